/*
 * Builds the synthesizer's main Swing window and serves it to the controller through I_View. The
 * constructor lays out a BorderLayout frame and then shows it. The north holds an FFT placeholder
 * and the MIDI panel, the south holds the piano and the centre holds the wave-form toggle buttons.
 * The west stacks the wave graph over the equalizer, and the east holds the patch panel. The wave
 * buttons, equalizer, graph and patch panel start disabled until the enable methods switch them
 * on. registerObserver connects the controls to listeners made by a ViewObserver, matching buttons
 * by their order in a group or by their text, and the set and update methods push model state back
 * into the widgets.
 */
package oop.j_moog.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oop.j_moog.controller.FileOptions;
import oop.j_moog.controller.ViewObserver;
import oop.j_moog.model.MODE;
import oop.j_moog.model.MidiSettings;
import oop.j_moog.model.WaveType;

/**
 *
 *         The View implements the I_View interface, and handles the GUI For the
 *         End user.
 *
 */
public class View implements I_View {

    private final GraphicEqualizer equalizer;
    private final MidiOptionPanel midiPanel;
    private final PatchOptionPanel patchOptionPanel;
    private final JPanel waveFormButtonsPanel;
    private final Piano piano;
    private final WaveGraph waveGraph;
    /**
     * Holds the file and info menu items only so registerObserver can enumerate them; each item's
     * text decides which FileOptions listener it gets.
     */
    private final ButtonGroup fileMenuItems = new ButtonGroup();
    /**
     * Package-visible, like menuBar; getToolBar fills menuBar and returns it, and the constructor
     * installs it on this frame.
     */
    final JFrame main = new JFrame("J - Moog :-)");
    final JMenuBar menuBar = new JMenuBar();
    /**
     * Mode radio items in MODE.values() order; registerObserver gives each one its position in
     * this group as the index passed to the observer.
     */
    private final ButtonGroup modeRadioButtonMenuItems = new ButtonGroup();
    /**
     * Wave toggle buttons in WaveType.values() order, so a button's position in the group equals
     * its constant's ordinal when registerObserver numbers them.
     */
    private final ButtonGroup waveButtonsGroup = new ButtonGroup();

    /**
     * Constructor for the View() class. Initializes the GUI without Controller
     * and Model.
     * <p>
     * The getXXPanel methods prepare the appropriate panels.
     */
    public View() {

        piano = new Piano();
        main.setMinimumSize(new Dimension(1000, 700));
        main.getContentPane().setLayout(new BorderLayout());
        // Closing is left to the window listener registered by the observer
        main.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // ------------------------
        tempPlaceHolder();
        // ------------------------
        main.setJMenuBar(getToolBar());

        // North (contains two cells)
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.X_AXIS));

        // North (cell FFT)
        JPanel FFTPanel = new JPanel();
        // Empty bordered panel that reserves 400 by 200 pixels for an FFT display; nothing is
        // drawn into it here.
        FFTPanel.setPreferredSize(new Dimension(400, 200));
        FFTPanel.setBorder(GUIFactory.getSimpleTitledLinedBorder("FFT", Color.lightGray, -2));

        // North (cell MIDI)
        midiPanel = new MidiOptionPanel();

        // North cells added ...
        north.add(FFTPanel);
        // The X_AXIS box puts the FFT cell to the left of the MIDI panel.
        north.add(midiPanel);
        // ... to the parent panel north.
        main.add(north, BorderLayout.NORTH);

        // South (contains Piano only)
        JPanel pSouth = new JPanel();
        pSouth.add(piano);
        main.add(pSouth, BorderLayout.SOUTH);

        // Center (contains Wave buttons)
        waveFormButtonsPanel = getWaveFormButtonsPanel();
        main.add(waveFormButtonsPanel, BorderLayout.CENTER);

        // West (contains WaveGraph and Equalizer)
        JPanel westPanel = new JPanel();
        westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        westPanel.setBorder(GUIFactory.getTitledBevelBorder("equalizer", Color.lightGray, 0));
        westPanel.setPreferredSize(new Dimension(400, 200));

        // Created disabled; enableEqualizer switches it on.
        equalizer = new GraphicEqualizer();
        equalizer.setPanelEnabled(false);

        waveGraph = new WaveGraph();
        waveGraph.setPanelEnabled(false);

        // The Y_AXIS box stacks the graph above the equalizer.
        westPanel.add(waveGraph);
        westPanel.add(equalizer);
        main.add(westPanel, BorderLayout.WEST);

        // East (contains Patch Option Panel)
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
        eastPanel.setBorder(GUIFactory.getTitledBevelBorder("Patch Info and Effect", Color.lightGray, 0));

        patchOptionPanel = new PatchOptionPanel();
        patchOptionPanel.setPanelEnabled(false);
        eastPanel.add(patchOptionPanel);
        main.add(eastPanel, BorderLayout.EAST);

        // Set properties of main Frame.
        main.setLocationRelativeTo(null);
        // The frame is made visible only after every region has been added, so it first appears
        // fully laid out.
        main.setVisible(true);
    } // end constructor

    @Override
    public void enableEffectsControls(boolean state)
    {
        patchOptionPanel.setPanelEnabled(state);
    }

    @Override
    public void enableEqualizer(boolean state)
    {
        equalizer.setPanelEnabled(state);
    }

    @Override
    public void enableWaveFormButtons(boolean state)
    {
        // The wave panel is a plain JPanel, so the GUIFactory helper is used on it instead of a
        // setPanelEnabled method of its own.
        GUIFactory.setPanelEnabled(waveFormButtonsPanel, state);
    }

    @Override
    public void enableWaveGraph(boolean state)
    {
        waveGraph.setPanelEnabled(state);
    }

    /**
     * @return The main JFrame of the View
     */
    @Override
    public JFrame getMain()
    {
        return main;
    }

    /**
     * @return The value of the volume slider of the View
     */
    @Override
    public int getViewSliderVolumeValue()
    {
        // The global volume slider lives in the equalizer, so the volume is read from there.
        return equalizer.getVolume();
    }

    /**
     * Attaches all ActionListeners to their corresponding sources.
     * <p>
     * Uses Lambda expressions, so ... Java 8+ is necessary! :-)
     *
     * @param observer The ViewObserver that controls the View
     */
    @Override
    public void registerObserver(ViewObserver observer)
    {
        // The frame does nothing on close by itself, so this listener decides what closing the
        // window does.
        main.addWindowListener(observer.getWindowListener());

        // Observe waveFormButtons
        final Enumeration<AbstractButton> waveFormButtons = waveButtonsGroup.getElements();
        // Each enumeration is consumed in step with the index i, so the i-th button added to a
        // group gets the observer's listener for index i; for wave buttons that is the WaveType
        // ordinal. Every call attaches new listeners, so registering twice doubles them.
        IntStream.range(0, waveButtonsGroup.getButtonCount()).forEach(i -> waveFormButtons.nextElement().addActionListener(observer.getWaveFormButtonListener(i)));

        // Observe modeRadioButtons
        final Enumeration<AbstractButton> radioButtons = modeRadioButtonMenuItems.getElements();
        // Mode items get their index in MODE.values() order, and this view is passed along with
        // it.
        IntStream.range(0, modeRadioButtonMenuItems.getButtonCount()).forEach(i -> radioButtons.nextElement().addActionListener(observer.getToolBarRadioButtonListener(this, i)));

        // Observe menus
        final Enumeration<AbstractButton> menuFileOptions = fileMenuItems.getElements();
        // Each file item's text is compared with the MIDI and patch text of every FileOptions
        // constant, and a match attaches a listener keyed by that constant's name. For example,
        // the MIDI and patch open items both reach the OPEN listener. An item that matches no text
        // gets no listener.
        IntStream.range(0, fileMenuItems.getButtonCount()).forEach(i ->
        {
            AbstractButton ab = menuFileOptions.nextElement();
            IntStream.range(0, FileOptions.values().length).forEach(j ->
            {
                if (ab.getText().equals(FileOptions.values()[j].getMidiText()) || ab.getText().equals(FileOptions.values()[j].getPatchText()))
                {
                    ab.addActionListener(observer.getToolBarMenuListener(FileOptions.values()[j].name()));
                }
            });
        });

        // Observe Equalizer
        equalizer.getVolumeSlider().addChangeListener(observer.getGlobalVolumeSlidersChangeListener());
        // Phase and amplitude maps are keyed by slider; the observer receives the whole entry, so
        // its listener also gets the value mapped to that slider.
        equalizer.getPhasesSliders().entrySet().stream().forEach(e -> e.getKey().addChangeListener(observer.getEqualizerPhasesSlidersChangeListener(e)));
        equalizer.getAmplitudesSliders().entrySet().stream().forEach(e -> e.getKey().addChangeListener(observer.getEqualizerAmplitudeSlidersChangeListener(e)));

        // Observe Midi Panel
        midiPanel.getMidiSettingsList().stream().forEach(i -> i.addActionListener(observer.getMidiSettingsListener()));
        // Sequencer player buttons are told apart by their component name.
        midiPanel.getSeqPlayerButtonsList().stream().forEach(i -> i.addActionListener(observer.getSequencerPlayerButtonsListener(i.getName())));
        final Enumeration<AbstractButton> recTrackRadioButtons = midiPanel.getSeqRecTrackRadioButtonsGroup().getElements();
        // Record-track radio buttons and mute check boxes pass their position as the track index.
        IntStream.range(0, midiPanel.getSeqRecTrackRadioButtonsGroup().getButtonCount()).forEach(i -> recTrackRadioButtons.nextElement().addActionListener(observer.getSequencerRecTrackRadioButtonListener(i)));
        IntStream.range(0, midiPanel.getSeqMuteTrackCheckBoxesList().size()).forEach(i -> midiPanel.getSeqMuteTrackCheckBoxesList().get(i).addActionListener(observer.getSequencerMuteCheckBoxesListener(i)));
        midiPanel.getSeqMuteAllTracksControl().addActionListener(observer.getSequencerMuteAllListener());
        // Each MIDI control slider passes its name and its value at registration time; later moves
        // of the slider do not change that argument.
        midiPanel.getMidiControlsList().stream().forEach(i -> i.addChangeListener(observer.getMidiControlsSlidersChangeListener(i.getName(), i.getValue())));
        // The progress slider is watched through mouse events, and the setValue calls from
        // updateSeqProgressBar produce none, so only user clicks reach this listener.
        midiPanel.getSeqProgressBar().addMouseListener(observer.getSequencerProgressBarChangeListener());

        // Observe Patch Option Panel
        patchOptionPanel.getEffectsSliders().stream().forEach(js -> js.addChangeListener(observer.getEffectSlideChangeListener()));
    }

    @Override
    public void setEqualizerSliders(double[] phases, double[] amplitudes)
    {
        equalizer.setPhasesSlidersValues(phases);
        equalizer.setAmplitudesSlidersValues(amplitudes);
    }

    @Override
    public void setMidiFileInfo(String filePath)
    {
        midiPanel.setMidiFileInfo(filePath);
        // Setting a file also enables the sequencer buttons, so playback controls become usable
        // once a MIDI file is shown.
        midiPanel.enableSeqButtons(true);
    }

    @Override
    public void setPatchNameText(String filePath)
    {
        patchOptionPanel.setPatchNameText(filePath);
    }

    /**
     * Updates wave form buttons
     *
     * @param waveType Represents the desired or new waveform button to be
     * updated
     */
    @Override
    public void setWaveFormButton(WaveType waveType)
    {
        final Enumeration<AbstractButton> buttons = waveButtonsGroup.getElements();
        while (buttons.hasMoreElements())
        {
            AbstractButton button = buttons.nextElement();
            // A button matches when its action command or its component name equals the wave
            // type's string; the name set in getWaveFormButtonsPanel provides the match.
            if (button.getActionCommand().equals(waveType.toString()) || button.getName().equals(waveType.toString()))
            {
                // doClick fires the button's action listeners, including those from
                // registerObserver, as a user click would. The setSelected call after it marks the
                // button selected even when the click has no effect, for instance while the button
                // is disabled.
                button.doClick();
                button.setSelected(true);
            }
        }
    }

    /**
     * Observes combo box of midi instruments
     *
     * @param program The selected midi instrument's program number
     */
    @Override
    public void updateCBoxInstrument(int program)
    {
        midiPanel.getMidiSettingsList().stream().forEach(i ->
        {
            // Only the settings control named after INSTRUMENT changes; the program number is used
            // directly as the selected index, so entry n stands for program n.
            if (i.getName().equals(MidiSettings.INSTRUMENT.toString()))
            {
                i.setSelectedIndex(program);
            }
        });
    }

    @Override
    public void updateSeqProgressBar(long tickLength, long tickPosition)
    {
        final JSlider js = midiPanel.getSeqProgressBar();
        // The range is updated on the calling thread, while setValue is queued for the event
        // dispatch thread. Tick counts are narrowed to int for the slider, so a length of 960 and
        // a position of 480 put the knob halfway.
        js.setMinimum(0);
        js.setMaximum((int) (tickLength));
        SwingUtilities.invokeLater(() -> js.setValue((int) tickPosition));
    }

    /**
     * Updates Visual Wave Graph
     *
     * @param waveValues Represents a temporary non static array of wave values
     * @param frequency The desired frequency or pitch in Hertz
     * @see WaveGraph#reDraw(double[], double) 
     */
    @Override
    public void updateViewWaveGraph(double[] waveValues, double frequency)
    {
        waveGraph.reDraw(waveValues, frequency);
    }

    /**
     * Prepares the tool bar of the application and attaches corresponding
     * to their action commands ...
     * Some of this options are only enabled in particular mode
     *
     * @see oop.j_moog.model.MODE
     * @return The new toolbar
     */
    private JMenuBar getToolBar()
    {
        JMenu modeMenu = new JMenu("mode");
        JMenu fileMenu = new JMenu("file");
        JMenu aboutMenu = new JMenu("about...");
        MODE[] values = MODE.values();

        // Each MODE becomes a radio item whose action command is its string, which
        // disableOptionListener compares with MODE.MIDI.
        IntStream.range(0, MODE.values().length).forEach(i ->
        {
            String s = values[i].toString();
            JRadioButtonMenuItem modeMenuItem = new JRadioButtonMenuItem(s);
            modeMenu.add(modeMenuItem);
            modeRadioButtonMenuItems.add(modeMenuItem);
            modeMenuItem.setActionCommand(s);
        });

        // Load icons from resources
        ImageIcon iconOpen = new ImageIcon(View.class.getResource("/images/open_16.png"));
        ImageIcon iconSave = new ImageIcon(View.class.getResource("/images/save_16.png"));
        ImageIcon iconNew = new ImageIcon(View.class.getResource("/images/new_16.png"));
        ImageIcon iconInfo = new ImageIcon(View.class.getResource("/images/info_16.png"));

        // File items carry the FileOptions texts that registerObserver later matches to pick each
        // listener; the patch items use getPatchText.
        JMenuItem newFileMenuItem = new JMenuItem(FileOptions.NEW.getMidiText(), iconNew);
        newFileMenuItem.setMnemonic(KeyEvent.VK_N);
        fileMenuItems.add(newFileMenuItem);

        JMenuItem openFileMenuItem = new JMenuItem(FileOptions.OPEN.getMidiText(), iconOpen);
        fileMenuItems.add(openFileMenuItem);

        JMenuItem saveFileMenuItem = new JMenuItem(FileOptions.SAVE.getMidiText(), iconSave);
        fileMenuItems.add(saveFileMenuItem);

        JMenuItem demoFileMenuItem = new JMenuItem(FileOptions.DEMO.getMidiText());
        fileMenuItems.add(demoFileMenuItem);

        JMenuItem openPatchFileMenuItem = new JMenuItem(FileOptions.OPEN.getPatchText(), iconOpen);
        fileMenuItems.add(openPatchFileMenuItem);

        JMenuItem savePatchFileMenuItem = new JMenuItem(FileOptions.SAVE.getPatchText(), iconSave);
        fileMenuItems.add(savePatchFileMenuItem);

        JMenuItem demoPatchFileMenuItem = new JMenuItem(FileOptions.DEMO.getPatchText());
        fileMenuItems.add(demoPatchFileMenuItem);

        JMenuItem infoMenuItem = new JMenuItem(FileOptions.INFO.getMidiText(), iconInfo);
        fileMenuItems.add(infoMenuItem);

        // In MIDI mode only the four MIDI file items are enabled, and in any other mode only the
        // three patch items are; the info item is never changed.
        ActionListener disableOptionListener = src ->
        {
            boolean isMidi = MODE.MIDI.toString().equals(src.getActionCommand());
            newFileMenuItem.setEnabled(isMidi);
            openFileMenuItem.setEnabled(isMidi);
            saveFileMenuItem.setEnabled(isMidi);
            demoFileMenuItem.setEnabled(isMidi);

            openPatchFileMenuItem.setEnabled(!isMidi);
            savePatchFileMenuItem.setEnabled(!isMidi);
            demoPatchFileMenuItem.setEnabled(!isMidi);
        };

        // The listener is attached before item 0 is clicked, so the click selects the first mode
        // and applies its enablement at startup. The observer's mode listeners are not attached
        // yet, so this click reaches only disableOptionListener.
        IntStream.range(0, modeMenu.getItemCount()).forEach(i ->
        {
            modeMenu.getItem(i).addActionListener(disableOptionListener);
            if (i == 0)
            {
                modeMenu.getItem(i).doClick();
            }
        });

        // Menu order differs from creation order; registerObserver matches items by text, so the
        // order within fileMenuItems does not matter to it.
        fileMenu.add(openFileMenuItem);
        fileMenu.add(saveFileMenuItem);
        fileMenu.add(newFileMenuItem);
        fileMenu.add(demoFileMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(openPatchFileMenuItem);
        fileMenu.add(savePatchFileMenuItem);
        fileMenu.add(demoPatchFileMenuItem);
        aboutMenu.add(infoMenuItem);
        menuBar.add(modeMenu);
        menuBar.add(fileMenu);
        menuBar.add(aboutMenu);
        return menuBar;
    }

    /**
     * Prepares and adds the Wave buttons to the panel ...
     *
     * @return The prepared panel with its content
     */
    private JPanel getWaveFormButtonsPanel()
    {
        // One column with a row per WaveType, so the buttons stack in ordinal order.
        JPanel panel = new JPanel(new GridLayout(WaveType.values().length, 1));
        panel.setMaximumSize(new Dimension(100, 300));
        panel.setBorder(GUIFactory.getSimpleTitledLinedBorder("wave forms", null, -5));

        // Load appropriate icons and add them to the toggle buttons which are added to the panel ...
        IntStream.range(0, WaveType.values().length).forEach(i ->
        {
            String s = WaveType.values()[i].toString().toLowerCase();
            // The icon path is the constant's string in lower case inside /images/ with a .png
            // suffix.
            ImageIcon icon = new ImageIcon(View.class.getResource(new StringBuilder("/images/").append(s).append(".png").toString()));
            JToggleButton jb = new JToggleButton(icon);
            // Buttons start disabled; the name set next is what setWaveFormButton matches.
            jb.setEnabled(false);
            jb.setName(WaveType.values()[i].toString());
            panel.add(jb);
            waveButtonsGroup.add(jb);
        });

        return panel;
    }

    private void tempPlaceHolder()
    {
    }
}
