/*
 * Builds a vertically stacked panel with a label for the current patch name, followed by one
 * titled horizontal slider for each Effects constant in enum order. The constructor chooses each
 * slider's minimum, maximum and starting value from EffectParametersManager constants according to
 * the effect. It names the slider after its constant, stores it in effectListSliders, and adds it
 * wrapped between labels showing its bounds. Callers read the sliders through getEffectsSliders,
 * update the label with setPatchNameText and enable or disable the whole panel with
 * setPanelEnabled.
 */
package oop.j_moog.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import oop.j_moog.effects.EffectParametersManager;
import oop.j_moog.effects.Effects;

/**
 * Class representing a JPanel in which you can make changes to some effects.
 * The panel is composed by a different JSlider for each entry of the Effects enum;
 * the range and initial value of each slider are chosen per effect in the constructor.
 */
public class PatchOptionPanel extends JPanel {

	private static final long serialVersionUID = -6906570146485861630L;
	
	/**
	 * These are scratch values rewritten on every constructor iteration. They are fields rather
	 * than locals because the lambda cannot assign captured local variables.
	 */
	private int sliderMinValue;
	private int sliderMaxValue;
	private int sliderInitValue;
	
	private static final String FILE_PLACEHOLDER = "current Patch:";
	
	private JLabel pathNameText = new JLabel();
	/**
	 * Holds one slider per Effects constant, at the same index as in Effects.values(), so callers
	 * can match sliders to effects by position or by slider name.
	 */
	private List<JSlider> effectListSliders = new ArrayList<JSlider>();
	
	public PatchOptionPanel() {
		setBorder(GUIFactory.getSimpleTitledLinedBorder("", Color.lightGray, 0));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setPreferredSize(new Dimension(400, 200));
		
		add(GUIFactory.getFileInfoPanel(FILE_PLACEHOLDER, pathNameText));
		
		IntStream.range(0, Effects.values().length).forEach(i -> {
			switch (Effects.values()[i]) {
			case ATTACK_SMOOTER:
			case RELEASE_SMOOTER:
				sliderMinValue = EffectParametersManager.SMOOTHER_MIN;
				sliderMaxValue = EffectParametersManager.SMOOTHER_MAX;
				sliderInitValue = EffectParametersManager.SMOOTHER_MIN;
				break;
			case LADDER_CUT_OFF:
				// The cut-off and resonance bounds are cast to int, which drops any fractional
				// part. Cut-off starts at its maximum, while the other effects start at their
				// minimum.
				sliderMinValue = (int) EffectParametersManager.LADDER_CUT_OFF_MIN;
				sliderMaxValue = (int) EffectParametersManager.LADDER_CUT_OFF_MAX;
				sliderInitValue = (int) EffectParametersManager.LADDER_CUT_OFF_MAX;
				break;
			case LADDER_RESONANCE:
				sliderMinValue = (int) EffectParametersManager.LADDER_RESONANCE_MIN;
				sliderMaxValue = (int) EffectParametersManager.LADDER_RESONANCE_MAX;
				sliderInitValue = (int) EffectParametersManager.LADDER_RESONANCE_MIN;
				break;
			// Any other constant keeps whatever range and start value the previous iteration left,
			// or zero for all three on the first iteration.
			default:
				break;
			}
		
			JSlider js = GUIFactory.getSimpleSlider(JSlider.HORIZONTAL, sliderMinValue, sliderMaxValue, sliderInitValue);
			js.setName(Effects.values()[i].toString());
			effectListSliders.add(js);
			add(getsmooterPanel(Effects.values()[i].getDescription(), js));
		});
	}
	
	public void setPanelEnabled(boolean isEnabled) {
		GUIFactory.setPanelEnabled(this, isEnabled);
	}

	public List<JSlider> getEffectsSliders() {
		return this.effectListSliders;
	}

	public void setPatchNameText(String filePath) {
		this.pathNameText.setText(filePath);
	}

	private JPanel getsmooterPanel(String panelTitle, JSlider jSlider) {
		JPanel smooterPanel = new JPanel();
		smooterPanel.setLayout(new BoxLayout(smooterPanel, BoxLayout.Y_AXIS));
		smooterPanel.setBorder(GUIFactory.getSimpleTitledLinedBorder(panelTitle, Color.lightGray, 0));
		
		JPanel sliderContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Lays out the minimum label, the slider and the maximum label left to right, centred in
		// one row, under the effect's titled border.
		sliderContainer.add(new JLabel(Integer.toString(jSlider.getMinimum())));
		
		sliderContainer.add(jSlider);
		
		sliderContainer.add(new JLabel(Integer.toString(jSlider.getMaximum())));
		smooterPanel.add(sliderContainer);
		return smooterPanel;
	}
}
