/*
 * Draws two cycles of a sampled wave supplied through reDraw, scaled to the panel height and
 * started at a rising zero crossing so each trace begins at the same point of the wave. reDraw
 * stores the array and frequency and asks for a repaint, and paintComponent does all the measuring
 * and drawing. setPanelEnabled only swaps the trace colour between red and light gray.
 */
package oop.j_moog.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

import oop.j_moog.model.Kernel;

public class WaveGraph extends JPanel {

    private static final long serialVersionUID = -8089193404555369824L;

    /**
     * Holds the caller's array itself; paintComponent rescales its values in place.
     */
    private double[] sines;
    private double frequency;

    private Color axisColor = Color.darkGray;
    private Color waveColor = Color.red;
    public WaveGraph() {
        setBorder(GUIFactory.getSimpleTitledLinedBorder("", Color.lightGray, 0));
        setMinimumSize(new Dimension(400, 100));
    }

    public void setEnable(boolean state)
    {
        setEnabled(state);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Until reDraw supplies values, only the background is painted.
        super.paintComponent(g);
        if (sines == null) return; // draw Nothing

        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int canvasHeight = getHeight();
        int canvasWidth = getWidth();
        // Number of samples in two periods: a rate of 44100 at 441 Hz gives 200. The array must
        // hold at least this many values.
        int pointsToDraw = (int) (Kernel.DEFAULT_SAMPLING_RATE / frequency * 2); // 2 cycles

        double max = sines[0], min = sines[0];
        double closestToZero = Double.MAX_VALUE;
        int phase = 0;
        final int border = 10;
        final int w = getWidth();
        final int h = canvasHeight / 2;

        // Starts at 2 so it can look back two samples. phase becomes the rising crossing (two
        // negative samples, then a positive one) with the smallest positive value, or stays 0 if
        // there is none.
        for (int i = 2; i < pointsToDraw; ++i) {

            if (max < sines[i]) max = sines[i];
            if (min > sines[i]) min = sines[i];
            if (Math.abs(sines[i]) < closestToZero
                    && sines[i] > 0 && sines[i-1] < 0 && sines[i-2] < 0) {
                closestToZero = Math.abs(sines[i]);
                phase = i;
            }
        }

        double range01 = max - min;
        // a silent or constant signal has no range and is drawn unscaled, as a flat trace
        if (range01 == 0) range01 = 1;
        // Peak to peak fills 70 percent of the height: a 200-pixel panel gives h 100 and a target
        // span of 140.
        double range02 = h * 0.7 * 2;

        for (int i = 0; i < pointsToDraw; ++i) {
            sines[i] = sines[i] * range02 / range01;
        }

        // Integer division happens before the assignment: width 400 and 200 points give 380 / 200
        // = 1, then 1.65. A step of at least 1 keeps more points than pixels from collapsing onto
        // the left border.
        double xInc = Math.max(1, (canvasWidth - border * 2) / pointsToDraw);
        xInc*=1.65;

        g2.setPaint(axisColor);
        g2.draw(new Line2D.Double(border, border, border, canvasHeight - border));
        g2.draw(new Line2D.Double(border, h, w - border, h));

        g2.setPaint(waveColor);
        for (int i = 1; i < pointsToDraw; ++i) {
            double x1 = border + (i - 1) * xInc;
            double x2 = border + i * xInc;
            // Indices wrap modulo pointsToDraw, so drawing starts at phase and runs round to the
            // start of the array.
            double y1 = h - sines[(i + phase - 1) % pointsToDraw];
            double y2 = h - sines[(i + phase) % pointsToDraw];
            g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        }


    }

    public void reDraw(double[] newWaveValues, double frequency) {
        this.sines = newWaveValues;
        this.frequency = frequency;
        repaint();
    }

    public JPanel getGraph() {
        return this;
    }

    public void setPanelEnabled(boolean state)
    {
        // Only the colour changes; the component itself stays enabled.
        waveColor = state ? Color.red : Color.lightGray;
        repaint();
    }
}
