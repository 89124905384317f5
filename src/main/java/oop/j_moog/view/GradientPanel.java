package oop.j_moog.view;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel whose background is a vertical gradient, from white at the top to light gray at the bottom.
 */
public class GradientPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public GradientPanel() {
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), Color.LIGHT_GRAY));
		g2.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
