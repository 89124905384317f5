/*
 * Builds a Swing equalizer panel with a global volume slider and a reset button on the left. On
 * the right, a phases row sits above an amplitudes row, each with one vertical slider and value
 * label per band. The slider and label pairs come from GUIFactory as HashMaps. The layout code,
 * the bulk setters and the reset all walk those same unchanged maps, so array index i reaches the
 * slider shown at grid position i.
 */
package oop.j_moog.view;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class GraphicEqualizer extends JPanel implements Equalizer {


	/**
	 * Amplitude sliders span 1 to 10, and start and reset at the minimum, 1.
	 */
	private static final int AMPLITUDES_SLIDERS_MAX = 10;

	private static final int AMPLITUDES_SLIDERS_MIN = 1;

	private static final int GLOBAL_MAX = 32767;
	private static final int GLOBAL_MIN = 0;

	private int nSliders;

	private static final int DEFAULT_N_SLIDERS = 8;

	/**
	 * Phase sliders use the same 1 to 10 range and reset value as the amplitudes.
	 */
	private static final int PHASES_SLIDERS_MAX = 10;
	private static final int PHASES_SLIDERS_MIN = 1;
	private static final long serialVersionUID = 1L;
	private Map<JSlider, JLabel> phasesSliders;
	private Map<JSlider, JLabel> amplitudesSliders;
	private final JButton reset = new JButton("reset   ");
	private JSlider volumeSlider;



	public GraphicEqualizer() {
		this(DEFAULT_N_SLIDERS);

	}

	public GraphicEqualizer(int bands) {

		// Assigned first because the LabelSlidersContainer constructors below read nSliders to
		// size their 1-by-nSliders grids.
		nSliders = bands;
		setBorder(GUIFactory.getSimpleTitledLinedBorder("",Color.LIGHT_GRAY,0));
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		JPanel slidersPanel = GUIFactory.getSimplePanel(null,null);
		slidersPanel.setLayout(new BoxLayout(slidersPanel,BoxLayout.X_AXIS));
		JPanel globalAndResetButtonPanel = new JPanel();
		globalAndResetButtonPanel.setLayout(new BoxLayout(globalAndResetButtonPanel,BoxLayout.Y_AXIS));
		// Vertical slider starting at 32767 / 2 = 16383 by integer division.
		volumeSlider = GUIFactory.getSimpleSlider(JSlider.VERTICAL, GLOBAL_MIN, GLOBAL_MAX, GLOBAL_MAX /2);
		volumeSlider.setBorder(GUIFactory.getSimpleTitledLinedBorder("Global",Color.LIGHT_GRAY,2));
		// Reset returns only the phase and amplitude sliders to their minimum; the volume slider
		// keeps its position.
		reset.addActionListener((ActionEvent ev) -> {resetEqualizerSliders();});
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(reset);
		globalAndResetButtonPanel.add(volumeSlider);
		globalAndResetButtonPanel.add(p);
		slidersPanel.add(globalAndResetButtonPanel);
		JPanel phasesAndAmplitudesPanel = new JPanel();
		phasesAndAmplitudesPanel.setLayout(new BoxLayout(phasesAndAmplitudesPanel,BoxLayout.Y_AXIS));
		LabelSlidersContainer phasesPanel = new LabelSlidersContainer("phases");
		phasesSliders = GUIFactory.getEqualizerControlsMap(nSliders,PHASES_SLIDERS_MIN, PHASES_SLIDERS_MAX);
		composeSliderPanel(phasesSliders,phasesPanel);	

		LabelSlidersContainer amplitudesPanel = new LabelSlidersContainer("amplitudes");
		amplitudesSliders = GUIFactory.getEqualizerControlsMap(nSliders,AMPLITUDES_SLIDERS_MIN, AMPLITUDES_SLIDERS_MAX);
		composeSliderPanel(amplitudesSliders,amplitudesPanel);	
		phasesAndAmplitudesPanel.add(phasesPanel);
		phasesAndAmplitudesPanel.add(amplitudesPanel);
		slidersPanel.add(phasesAndAmplitudesPanel);
		add(slidersPanel);

	}

	@Override
	public Map<JSlider, JLabel> getAmplitudesSliders() {
		return amplitudesSliders;
	}

	@Override
	public Map<JSlider, JLabel> getPhasesSliders() {
		return phasesSliders;
	}

	@Override
	public int getVolume() {
		return volumeSlider.getValue();
	}

	@Override
	public JSlider getVolumeSlider() {
		return volumeSlider;
	}
	
	/**
	 * Each value is truncated by the int cast, so 3.9 becomes 3, and is assigned in the map's
	 * iteration order, which matches the on-screen order. An array shorter than the band count
	 * throws ArrayIndexOutOfBoundsException; extra entries are ignored.
	 */
	@Override
	public void setAmplitudesSlidersValues(double amplitudes[]) {
		int pos = 0;
		for (JSlider js : amplitudesSliders.keySet()) {
			js.setValue((int)amplitudes[pos]);
			pos++;
		}
	}

	@Override
	public void setPhasesSlidersValues(double phasesValues[]) {
		int pos = 0;
		for (JSlider js : phasesSliders.keySet())
			js.setValue((int) phasesValues[pos++]);
	}
	/**
	 * Composes a slider panel 
	 * @param map sliders and their value labels
	 * @param p container receiving labels and sliders
	 */

	private void composeSliderPanel(Map<JSlider,JLabel> map, LabelSlidersContainer p) {
		// Each label's text is set once from its slider's value, which is the minimum 1 at this
		// point. Labels and sliders go into parallel grids in the same iteration order, so each
		// label sits above its own slider.
		map.forEach((k,v) -> {v.setText(Integer.toString(k.getValue()));
		v.setAlignmentX(1f);
		v.setSize(10,10);
		p.getLabelsPanel().add(v);
		p.getSlidersPanel().add(k);
		});

	}

	private void resetEqualizerSliders() {
		amplitudesSliders.keySet().stream().forEach(js -> js.setValue(AMPLITUDES_SLIDERS_MIN));
		phasesSliders.keySet().stream().forEach(js -> js.setValue(PHASES_SLIDERS_MIN));
	}

	/**
	 * The inherited setEnabled fulfils the Equalizer method but affects only this panel. This
	 * method instead sets the state on every nested JPanel and on each of its components.
	 */
	public void setPanelEnabled(boolean isEnabled) {
		GUIFactory.setPanelEnabled(this, isEnabled);
	}

	/**
	 * Non-static inner class so it can read the enclosing nSliders; it stacks a labels row over a
	 * sliders row.
	 */
	private class LabelSlidersContainer extends JPanel {
		
		private static final long serialVersionUID = 1L;
		private final JPanel labelsPanel = new JPanel();
		private final JPanel slidersPanel = new JPanel();		
		
		public LabelSlidersContainer(String title) {
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(GUIFactory.getSimpleTitledLinedBorder(title,Color.LIGHT_GRAY,2));
			labelsPanel.setLayout(new GridLayout(1,nSliders));					
			slidersPanel.setLayout(new GridLayout(1,nSliders));
			add(labelsPanel);
			add(slidersPanel);
		}
		
		public JPanel getLabelsPanel() {
			return labelsPanel;
		}
		
		public JPanel getSlidersPanel() {
			return slidersPanel;
		}	
		
	}


}
