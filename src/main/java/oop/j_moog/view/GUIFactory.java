package oop.j_moog.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

public class GUIFactory {

	public enum SLIDER_STATES {MIN,MAX,MIDDLE};

	/**
	 * returns a set of JLabels/ JSliders arranged in a map data structure.
	 * On the sliders is set also a name equal to the index of the slider on the container
	 * @param equalizerSize
	 * @param sliderMin
	 * @param sliderMax
	 * @return
	 */
	public static Map<JSlider, JLabel> getEqualizerControlsMap (int equalizerSize, int sliderMin, int sliderMax) {
		Map<JSlider,JLabel> controlsMap = new HashMap<JSlider,JLabel>();
		// Each slider is vertical, paints ticks and starts at sliderMin. JSlider
		// keys compare by identity, so exactly equalizerSize entries are created. A size of zero
		// or less gives an empty map.
		IntStream.range(0, equalizerSize).forEach(i-> controlsMap.put(getSimpleSlider(JSlider.VERTICAL,sliderMin,sliderMax,sliderMin), new JLabel()));
		int c = 0;
		// Names follow HashMap iteration order, not creation order. That order stays fixed while
		// the map is unchanged, so a later walk over keySet() meets "0", "1", ... in the same
		// sequence.
		for (JSlider js : controlsMap.keySet()) {
			js.setName(Integer.toString(c++));
			js.setMinimumSize(new Dimension(50,50));
		}
		
		return (controlsMap);
	}

	/**
	 * creates a ButtonGroup filled with buttons without text
	 * @param nButtons
	 * @return
	 */

	public static ButtonGroup createButtonsGroup (int nButtons) {
		ButtonGroup bg = new ButtonGroup();
		IntStream.range(0, nButtons).forEach(i-> bg.add(new JButton()));
		return (bg);

	}

	public static List<AbstractButton> createAbstractButtonsList (Class<? extends AbstractButton> buttonClass, List<String> names) {

		List<AbstractButton> abL = new ArrayList<>();

		for (int i = 0; i < names.size(); i++) {

			// This placeholder is kept when reflection fails, so the list always holds one button
			// per name and indexes line up with names.
			AbstractButton ab = new JButton("failed");
			try {

				// buttonClass needs a public constructor taking one String. Otherwise the error is
				// printed and the placeholder is used.
				Constructor<?> ctor = buttonClass.getConstructor(String.class);
				ab = (AbstractButton) ctor.newInstance(names.get(i));
				// The button name equals its text, so it can be matched by getName().
				ab.setName(names.get(i));
			}
			catch (Exception ex) {
				System.err.println("can't create " + buttonClass);
			}
			abL.add(ab);
		}
		return (abL);

	}



	public static List<AbstractButton> createAbstractButtonsList (Class<? extends AbstractButton> buttonClass, int n) {

		List<AbstractButton> abL = new ArrayList<>();

		for (int i = 0; i < n; i++) {

			AbstractButton ab = new JButton("failed");
			try {

				Constructor<?> ctor = buttonClass.getConstructor(String.class);
				// The text is a single blank instead of a name, and unlike the other overload no
				// name is set.
				ab = (AbstractButton) ctor.newInstance(" ");
			}
			catch (Exception ex) {
				System.err.println("can't create " + buttonClass);
			}
			abL.add(ab);
		}
		return (abL);

	}

	public static ButtonGroup setButtonsGroup(List<AbstractButton> abL) {
		ButtonGroup bg = new ButtonGroup();			
		// A ButtonGroup lets at most one of these buttons be selected at a time.
		IntStream.range(0, abL.size()).forEach(i-> bg.add(abL.get(i)));	
		return (bg);
	}

	public static void setButtonsGroupInsets (List<AbstractButton> seqButtons, int margins[]) {
		// margins holds top, left, bottom, right, in java.awt.Insets order. Fewer than four
		// entries throws ArrayIndexOutOfBoundsException.
		seqButtons.stream().forEach(i -> i.setMargin(new Insets(margins[0],margins[1],margins[2],margins[3])));	
	}

	public static void setButtonInsets (AbstractButton button , int margins[]) {
		button.setMargin(new Insets(margins[0],margins[1],margins[2],margins[3]));	

	}	
	/**
	 * ButtonList is added to panel .
	 * 
	 * @param p
	 * @param abL
	 */

	public static <E> void addButtonListToPanel (JPanel p, Collection<AbstractButton> abL) {
		// Buttons are added in the collection's iteration order, which becomes their layout order.
		Iterator<AbstractButton> it = abL.iterator();
		while (it.hasNext()) {
			p.add(it.next());
		}		
	}

	/**
	 * A JSlider involving only a value and orientation
	 * @param orientation JSlider.HORIZONTAL or JSlider.VERTICAL
	 * @param min
	 * @param max
	 * @param pos
	 * @return
	 */

	public static  JSlider getSimpleSlider(int orientation, int min, int max, int pos) {	
		JSlider slider  = new JSlider(orientation,min,max,pos);
		slider.setPaintTicks(true);
		return(slider);
	}

	/**
	 * simple panel with a border and a layout
	 * @param b Border
	 * @param l LayoutManager
	 * @return
	 */
	public static JPanel getSimplePanel (LayoutManager l,  Border b) {
		JPanel jp = new JPanel(l);
		jp.setBorder(b);
		return(jp);
	}

	public static JPanel getSimpleGradientPanel () {
		GradientPanel jp = new GradientPanel();
		return(jp);
	}
	/**
	 * panel used to show midi file info
	 * @param text
	 * @param path
	 * @return
	 */
	public static JPanel getFileInfoPanel(String text, JLabel path) {
		JPanel fileInfoPanel = new JPanel();
		// The negative inset makes the border take less room than a plain empty border would.
		fileInfoPanel.setBorder(getSimpleTitledLinedBorder("", null ,-5));
		fileInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		fileInfoPanel.add(new JLabel(text));
		fileInfoPanel.add(path);					
		return(fileInfoPanel);
	}

	/**
	 * creates a JPanel containing an horizontal slider. Under slider are added info as for
	 * <ul>
	 * <li> names ( eg. synth info)
	 * <li> minimum and maximum values allowed
	 * <li> actual value (dynamically updated - ie. slider motion and value label are linked via change-listener)
	 * </ul>
	 * 
	 * @param min minimum slider value
	 * @param max maximum slider value
	 * @return
	 */

	public static JPanel createSlideHorizontalPanel(JSlider js, String text, int min, int max, int pos) {
		JPanel container = new JPanel();
		container.setBorder(getSimpleTitledLinedBorder("", Color.LIGHT_GRAY ,-5));
		container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));
		JPanel displayContainer = new JPanel(new FlowLayout(FlowLayout.LEADING));
		displayContainer.setBorder(getSimpleTitledLinedBorder("", null ,1));
		displayContainer.add(new JLabel(text + " : "));
		// This shows the slider's value at call time; the listener below keeps it in step
		// afterwards.
		JLabel valueDisplay = new JLabel(Integer.toString(js.getValue()));
		displayContainer.add(valueDisplay);
		container.add(displayContainer);		
		JPanel sliderContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		sliderContainer.setBorder(getSimpleTitledLinedBorder("", null ,1));
		sliderContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
		// min and max are only shown as text. The slider's real range comes from js itself.
		sliderContainer.add(new JLabel(Integer.toString(min)));
		sliderContainer.add(js);
		sliderContainer.add(new JLabel(Integer.toString(max)));
		js.addChangeListener((ChangeEvent ev) -> {valueDisplay.setText(Integer.toString(js.getValue()));});
		container.add(sliderContainer);
		return(container);

	}


	/**
	 * Recurses only into nested JPanels. Other components get setEnabled on themselves, which does
	 * not reach their own children.
	 */
	public static void setPanelEnabled(JPanel jp, boolean state) {
		
		jp.setEnabled(state);
		Component[] components = jp.getComponents();
		for (int i = 0; i < components.length; i++) {		
			if (components[i] instanceof JPanel) {
				setPanelEnabled( (JPanel) components[i], state);
			}
		// Nested panels are set twice, once inside the recursion and once here, both with the same
		// state.
		components[i].setEnabled(state);
		}	
	}
	
	/**
	 * Set custom labels for a JSlider 
	 * @param js
	 * @param values
	 * @param labels
	 */
	public static void setSliderLabels(JSlider js, int[] values, String[] labels) {
		
		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
		// values[i] is paired with labels[i], so labels needs at least values.length entries. A
		// repeated value keeps the last label. The table is drawn only once label painting is
		// switched on for js.
		Stream.iterate(0, i -> i + 1).limit(values.length).forEach(i -> labelTable.put(values[i], new JLabel(labels[i])));
		js.setLabelTable(labelTable);

	}
	
	/**
	 * A simple titled border
	 * @param title
	 */
	public static TitledBorder getSimpleTitledLinedBorder(String title ,Color color, int inset) {
		Border empty = BorderFactory.createEmptyBorder(inset, inset, inset, inset);
		LineBorder lb = null;
		// Without a colour the CompoundBorder gets a null outer border, so only the empty padding
		// remains.
		if (color != null)
			lb = new LineBorder(color, 1);
		
		CompoundBorder cb = new CompoundBorder(lb, empty);
		return new TitledBorder(cb,title);
		
	}
	
	public static TitledBorder getTitledBevelBorder(String title ,Color color, int inset) {
		BevelBorder bb = new BevelBorder(BevelBorder.RAISED);
		return new TitledBorder(bb,title);
	}

	public static TitledBorder getTitledLoweredBorder(String title ,Color color, int inset) {
		
		BevelBorder lb = new BevelBorder(BevelBorder.LOWERED);		
		return new TitledBorder(lb,title);
		
}

}
