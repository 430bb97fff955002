/*
 * Builds a two-tab options window for the editor and its viewer, and moves preference values
 * between EditorPreferences and Swing controls. A constructor reads the preferences into the
 * static prefs field, and initComponents copies each stored value into a control.
 * OkButtonActionPerformed copies every control back, saves, and closes; Cancel and the window's
 * close box close without writing. getOptionsDialog keeps one dialog in a static field and
 * closeOptionsDialog clears it, so reopening after a close rebuilds all controls from the current
 * preferences. The two font lists and the screen-size list are static models built once and shared
 * by every dialog.
 */
package com.galdador.xmleditor;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.EditorPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits stay in the controls until Ok is pressed; nothing reaches prefs while the dialog is open.
 */
public class OptionsDialog extends javax.swing.JDialog {
	/**
	 * Shared by instance code and by the static model builders, which each refresh it from
	 * EditorContext before use.
	 */
	private static EditorPreferences prefs = null;
	/**
	 * Set by getOptionsDialog and also by every constructor, so the most recently built dialog is
	 * the one closeOptionsDialog disposes.
	 */
	private static OptionsDialog optionsdialog = null;
	private int chooserReturnValue;
	/**
	 * Must be set before initComponents runs, because initComponents reads it to hide the WTK path
	 * row.
	 */
	private boolean macos = false;
	/**
	 * Stays null until Browse returns a directory that prefs.pathMatches accepts; Ok writes the
	 * WTK path only when this is non-null.
	 */
	private String newWtkPath = null;
	/**
	 * Built once by getScreenSizes and shared by all dialogs, so its selection can carry over from
	 * an earlier dialog.
	 */
	private static DefaultComboBoxModel scdcbm = null;

	/** Creates new form OptionsDialog */
	public OptionsDialog(String title) {
		// Non-modal, owned by the editor frame from EditorContext.
		super(EditorContext.getFrame(), false);
		prefs = EditorContext.getEditorPreferences();
		// The static field is assigned through the instance, so this replaces any dialog stored
		// earlier.
		this.optionsdialog = this;
		setTitle(title);
		// Any os.name whose lower-case form contains "mac" counts as macOS.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") > -1) {
			macos = true;
		}
		// Runs after prefs and macos are set, since the control setup reads both.
		initComponents();
		// initComponents sets the title to "Options", so this second call restores the caller's
		// title; the call before initComponents alone would be overwritten.
		setTitle(title);
	}

	public OptionsDialog(boolean modal) {
		// Modal variant; its title stays the "Options" set in initComponents.
		super(EditorContext.getFrame(), modal);
		prefs = EditorContext.getEditorPreferences();
		this.optionsdialog = this;
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") > -1) {
			macos = true;
		}
		initComponents();
	}

	/**
	 * Creates every control, fills each from prefs, and places it in a GridBag cell; only pack()
	 * at the end fixes the window size.
	 */
	private void initComponents() {
		jFileChooser1 = new JFileChooser();
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		MIDPversion = new JComboBox();
		setMidpVersions();
		jLabel2 = new JLabel();
		FontSelectorCombo = new JComboBox();
		SyntaxToggle = new JCheckBox();
		WTKpathTextField = new JTextField();
		AutovalidateToggle = new JCheckBox();
		jLabel4 = new JLabel();
		jLabel1 = new JLabel();
		jLabel3 = new JLabel();
		TabSizeField = new JTextField();
		FontSizeSpinner = new JSpinner();
		IndentToggle = new JCheckBox();
		jSeparator1 = new JSeparator();
		PathButton = new JButton();
		MIDPVersionLabel = new JLabel();
		jPanel2 = new JPanel();
		smallLabel = new JLabel();
		mediumLabel = new JLabel();
		largeLabel = new JLabel();
		smallSpinner = new JSpinner();
		mediumSpinner = new JSpinner();
		largeSpinner = new JSpinner();
		sizeLabel = new JLabel();
		jSlider1 = new JSlider();
		jLabel6 = new JLabel();
		jSeparator2 = new JSeparator();
		millisLabel = new JLabel();
		speedLabel = new JLabel();
		jLabel5 = new JLabel();
		jSeparator3 = new JSeparator();
		screenSizeCombo = new JComboBox();
		viewerFontCombo = new JComboBox();
		jLabel7 = new JLabel();
		OkButton = new JButton();
		CancelButton = new JButton();

		// Only folders can be chosen, since the WTK path is a directory.
		jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		getContentPane().setLayout(new GridBagLayout());

		// Besides the default dispose, the listener calls closeOptionsDialog so the static
		// reference is also cleared.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Options");
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		getAccessibleContext().setAccessibleName("");
		jTabbedPane1.setName("tabs");
		jPanel1.setLayout(new GridBagLayout());

		jPanel1.setToolTipText("Options for Editor");
		jPanel1.setName("editorpane");
		MIDPversion.setToolTipText("Select MIDP version");
		MIDPversion.setMinimumSize(new Dimension(128, 24));
		MIDPversion.setPreferredSize(new Dimension(128, 24));
		// Editor tab rows: 0 MIDP version, 2 syntax, 3 indent, 4 autovalidate, 5 separator, 6 WTK
		// path, 7 tab size, 8 font, 9 font size; row 1 is left empty.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(MIDPversion, gridBagConstraints);
		jLabel2.setText("Tab size");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(jLabel2, gridBagConstraints);
		// The model is static, so the selected font is shared with every other dialog using it.
		FontSelectorCombo.setModel(getFontModel());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(FontSelectorCombo, gridBagConstraints);
		// Checked only when the stored text equals "true" exactly; "TRUE" leaves it unchecked.
		SyntaxToggle.setSelected(prefs.getProperty("highlight").equals("true"));
		SyntaxToggle.setText("Syntax highlighting");
		SyntaxToggle.addAncestorListener(new AncestorListener() {
			public void ancestorMoved(AncestorEvent evt) {
			}

			public void ancestorAdded(AncestorEvent evt) {
				SyntaxToggleAncestorAdded(evt);
			}

			public void ancestorRemoved(AncestorEvent evt) {
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		jPanel1.add(SyntaxToggle, gridBagConstraints);

		WTKpathTextField.setText(prefs.getWTKPath());
		// On macOS the label, text field and Browse button of row 6 are all hidden.
		if (macos) {
			WTKpathTextField.setVisible(false);
		}
		WTKpathTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WTKpathTextFieldActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(WTKpathTextField, gridBagConstraints);

		AutovalidateToggle.setSelected(prefs.getProperty("autovalidate").equals("true"));
		AutovalidateToggle.setText("Autovalidate");
		AutovalidateToggle.setToolTipText("Automatic validation of the maxdox file during editing");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(AutovalidateToggle, gridBagConstraints);

		jLabel4.setText("Font Size");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// weighty 1 on the last row gives it all spare height, keeping the rows above packed at
		// the top.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(jLabel4, gridBagConstraints);

		jLabel1.setText("Current font");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(jLabel1, gridBagConstraints);

		jLabel3.setText("WTK path");
		if (macos) {
			jLabel3.setVisible(false);
		}
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(jLabel3, gridBagConstraints);

		// Shows the raw stored text, which need not be a number.
		TabSizeField.setText(prefs.getProperty("tabsize"));
		TabSizeField.setToolTipText("Size of the tab");
		// Parses the whole text; "4" passes, while "4a" or "" fails. By Swing's default
		// shouldYieldFocus, a failing check keeps focus in the field, and Ok calls this same check
		// before saving.
		TabSizeField.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				JTextField tf = (JTextField) input;
				try {
					Integer.parseInt(tf.getText());
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
		// Colours the field per typed key, separately from the whole-text check above.
		TabSizeField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				TabSizeFieldKeyTyped(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(TabSizeField, gridBagConstraints);

		// Shared per-instance model that limits stepping to 4 through 24.
		FontSizeSpinner.setModel(getSpinnerModel());
		FontSizeSpinner.setToolTipText("Font size");
		FontSizeSpinner.setValue(new Integer(prefs.getFontSize()));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(FontSizeSpinner, gridBagConstraints);

		IndentToggle.setSelected(prefs.getProperty("indent").equals("true"));
		IndentToggle.setText("Simple indenting");
		IndentToggle.setToolTipText("Indenting of the maxdox source while editing on/off");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		jPanel1.add(IndentToggle, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		// Spans four columns so the line also covers the Browse button in column 3.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 3;
		gridBagConstraints.ipady = 10;
		gridBagConstraints.weightx = 1.0;
		jPanel1.add(jSeparator1, gridBagConstraints);

		PathButton.setText("Browse");
		if (macos) {
			PathButton.setVisible(false);
		}
		PathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PathButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(PathButton, gridBagConstraints);

		MIDPVersionLabel.setText("MIDP version");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel1.add(MIDPVersionLabel, gridBagConstraints);

		jTabbedPane1.addTab("Editor", null, jPanel1, "Options for the Editor");

		// Viewer tab rows: 0 screen size, 2 separator, 3 viewer font, 4 heading, 5 to 7
		// small/medium/large sizes, 8 separator, 9 and 10 paint delay, 11 speed hint.
		jPanel2.setLayout(new GridBagLayout());

		smallLabel.setHorizontalAlignment(SwingConstants.CENTER);
		smallLabel.setText("small");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel2.add(smallLabel, gridBagConstraints);

		mediumLabel.setText("medium");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel2.add(mediumLabel, gridBagConstraints);

		largeLabel.setText("large");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel2.add(largeLabel, gridBagConstraints);

		// Each size gets its own fresh model read from fontsize1, fontsize2 or fontsize3.
		smallSpinner.setModel(getSpinnerModel(1));
		// Clicking this spinner does not move the keyboard focus to it.
		smallSpinner.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.ipadx = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		jPanel2.add(smallSpinner, gridBagConstraints);

		mediumSpinner.setModel(getSpinnerModel(2));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.ipadx = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		jPanel2.add(mediumSpinner, gridBagConstraints);

		largeSpinner.setModel(getSpinnerModel(3));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.ipadx = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		jPanel2.add(largeSpinner, gridBagConstraints);

		sizeLabel.setText("Font Sizes :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel2.add(sizeLabel, gridBagConstraints);

		// Major ticks every 100 and minor every 25 across the 10 to 500 range set next.
		jSlider1.setMajorTickSpacing(100);
		jSlider1.setMaximum(500);
		jSlider1.setMinimum(10);
		jSlider1.setMinorTickSpacing(25);
		jSlider1.setPaintTicks(true);
		jSlider1.setToolTipText("Delay of the viewer paint in milliseconds");
		// Set before the change listener is added, so no event fires here; the slider's model
		// keeps the value inside 10 to 500, so a stored 1000 shows as 500.
		jSlider1.setValue(getIntPaintDelay());
		jSlider1.setMaximumSize(new Dimension(160, 27));
		jSlider1.setMinimumSize(new Dimension(160, 27));
		jSlider1.setPreferredSize(new Dimension(160, 27));
		jSlider1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSlider1StateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		jPanel2.add(jSlider1, gridBagConstraints);

		jLabel6.setText("Viewer painting delay");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(jLabel6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		jPanel2.add(jSeparator2, gridBagConstraints);

		// Placeholder only; the explicit handler call below replaces it with the slider value plus
		// " ms".
		millisLabel.setText(prefs.getProperty("paintdelay", "200"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		jPanel2.add(millisLabel, gridBagConstraints);

		// Uses the look-and-feel's disabled text colour so the hint reads as secondary.
		speedLabel.setForeground(UIManager.getDefaults().getColor("Button.disabledText"));
		speedLabel.setText("Average speed of an old handset,7 fps");
		// The handler reads only the slider, so a null event is fine; a delay of 200 yields "200
		// ms" and the mode 2 text.
		jSlider1StateChanged(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1;
		jPanel2.add(speedLabel, gridBagConstraints);

		jLabel5.setText("Screen Size");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel2.add(jLabel5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		jPanel2.add(jSeparator3, gridBagConstraints);

		screenSizeCombo.setModel(getScreenSizes());
		// Clears any selection left in the shared model by an earlier dialog before matching the
		// stored size.
		screenSizeCombo.setSelectedIndex(-1);
		screenSizeCombo.setMaximumSize(new Dimension(200, 24));
		screenSizeCombo.setMinimumSize(new Dimension(200, 24));
		screenSizeCombo.setPreferredSize(new Dimension(200, 24));
		String screensize = prefs.getScreenSize();
		// Exact string match; if the stored size is not in the list nothing stays selected, and Ok
		// then leaves the stored size unchanged.
		for (int i = 0; i < screenSizeCombo.getItemCount(); i++) {
			if (((String) screenSizeCombo.getItemAt(i)).equals(screensize)) {
				screenSizeCombo.setSelectedIndex(i);
				break;
			}
		}
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		jPanel2.add(screenSizeCombo, gridBagConstraints);

		// A separate model from the editor font combo, since a combo's selection lives in its
		// model and sharing one would tie the two choices together.
		viewerFontCombo.setModel(getViewerFontModel());
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel2.add(viewerFontCombo, gridBagConstraints);

		jLabel7.setText("Viewer Font");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		jPanel2.add(jLabel7, gridBagConstraints);

		jTabbedPane1.addTab("Maxdox Viewer", null, jPanel2, "Options for the Viewer");

		// Tabs fill row 1 of the content pane and take all spare space; row 0 is empty.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(jTabbedPane1, gridBagConstraints);

		OkButton.setText("Ok");
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OkButtonActionPerformed(evt);
			}
		});

		// Ok and Cancel share cell (0,2); the SOUTHEAST and SOUTHWEST anchors push them to
		// opposite corners of it.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(OkButton, gridBagConstraints);

		CancelButton.setText("Cancel");
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				CancelButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		getContentPane().add(CancelButton, gridBagConstraints);

		// Sizes the window to its contents; with resizing off, this size stays.
		pack();
	}

	/**
	 * Closing by the window frame acts like Cancel: no preference is written.
	 */
	private void exitForm(WindowEvent evt) {
		closeOptionsDialog();
	}

	private void CancelButtonActionPerformed(ActionEvent evt) {
		closeOptionsDialog();
	}

	/**
	 * Also called directly with a null event during setup, which is why the event is never read.
	 */
	private void jSlider1StateChanged(ChangeEvent evt) {
		int val = jSlider1.getValue();
		millisLabel.setText(val + " ms");
		// The slider runs from 10 to 500, giving modes 0 to 5; for example, 250 ms gives mode 2.
		// Mode 5 is reached only at exactly 500 and shares the text of mode 4.
		int mode = val / 100;
		switch (mode) {
			case 0:
				speedLabel.setText("Realtime, CPU heavy, more than 10 fps");
				break;
			case 1:
				speedLabel.setText("Almost realtime, about 10 fps");
				break;
			case 2:
				speedLabel.setText("Average speed of an old handset,7 fps");
				break;
			case 3:
				speedLabel.setText("Quick fox not so quick, 5fps");
				break;
			case 4:
			case 5:
				speedLabel.setText("Slow paints, good for slower setups, 2 fps");
				break;
		}
	}

	/**
	 * The order of the three items matters: Ok maps index 0, 1 and 2 back to versions 1, 2 and 0.
	 * Any stored version other than 1 or 2, such as 0, selects the combined entry.
	 */
	private void setMidpVersions() {
		MIDPversion.addItem("MIDP1");
		MIDPversion.addItem("MIDP2");
		MIDPversion.addItem("MIDP1 + MIDP2");
		int ver = prefs.getMidpVersion();
		if (ver == 1) {
			this.MIDPversion.setSelectedIndex(0);
		} else if (ver == 2) {
			this.MIDPversion.setSelectedIndex(1);
		} else {
			this.MIDPversion.setSelectedIndex(2);
		}
	}

	private void SyntaxToggleAncestorAdded(AncestorEvent evt) {
	}

	/**
	 * The chosen folder is only staged in newWtkPath; prefs change when Ok is pressed.
	 */
	private void PathButtonActionPerformed(ActionEvent evt) {
		this.chooserReturnValue = this.jFileChooser1.showOpenDialog(this);
		if (chooserReturnValue == JFileChooser.APPROVE_OPTION) {
			String wtkpath = jFileChooser1.getSelectedFile().getPath();
			// A rejected folder leaves both the text field and newWtkPath as they were.
			if (prefs.pathMatches(wtkpath)) {
				this.WTKpathTextField.setText(wtkpath);
				newWtkPath = wtkpath;
			} else {
				JOptionPane.showMessageDialog(jFileChooser1, "Not Correct WTK directory!", "WTK error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void WTKpathTextFieldActionPerformed(ActionEvent evt) {
	}

	/**
	 * Any parse failure returns false: "7" is true, "x" and "" are false.
	 */
	private boolean checkNumber(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void TabSizeFieldKeyTyped(KeyEvent evt) {
		((JTextField) evt.getComponent()).getDocument();
		// Only the typed character is checked: a digit turns the text black, anything else red, so
		// typing "-" turns it red even though "-3" would parse.
		if (checkNumber("" + evt.getKeyChar())) {
			((JTextField) evt.getComponent()).setForeground(new Color(0));
		} else
			((JTextField) evt.getComponent()).setForeground(new Color(0xff0000));
	}

	/**
	 * Copies every control into prefs, saves once, asks the editor instance to validate, then
	 * closes the dialog.
	 */
	private void OkButtonActionPerformed(ActionEvent evt) {
		// verify input
		if (TabSizeField.getInputVerifier().verify(TabSizeField)) {
			// A failing tab size is dropped silently and the stored value stays as it was.
			prefs.setProperty("tabsize", TabSizeField.getText());
		}
		String version = (String) MIDPversion.getSelectedItem();
		// Reverse of setMidpVersions: the combined entry is stored as version 0.
		if (version.equals("MIDP1")) {
			prefs.setMidpVersion(1);
		} else if (version.equals("MIDP2")) {
			prefs.setMidpVersion(2);
		} else {
			prefs.setMidpVersion(0);
		}

		prefs.setProperty("fontname", (String) FontSelectorCombo.getSelectedItem());
		// The spinner value was set as an Integer, which this cast relies on.
		prefs.setProperty("fontsize", ((Integer) this.FontSizeSpinner.getValue()).toString());
		// paint delay
		prefs.setProperty("paintdelay", "" + this.jSlider1.getValue());

		// user fonts
		prefs.setProperty("viewerfontname", (String) viewerFontCombo.getSelectedItem());
		// These keys are the ones getSpinnerModel(int) reads, so the next dialog shows the saved
		// sizes.
		prefs.setProperty("fontsize1", ((Integer) smallSpinner.getValue()).toString());
		prefs.setProperty("fontsize2", ((Integer) mediumSpinner.getValue()).toString());
		prefs.setProperty("fontsize3", ((Integer) largeSpinner.getValue()).toString());
		// screensizes; nothing may be selected when the stored size is not in the list
		if (screenSizeCombo.getSelectedItem() != null) {
			// Skipped when nothing is selected, which happens when the stored size was not in the
			// list.
			prefs.setProperty("screensize", screenSizeCombo.getSelectedItem().toString());
		}
		if (SyntaxToggle.isSelected()) {
			prefs.highlight(true);
		} else {
			prefs.highlight(false);
		}
		// autoval
		if (AutovalidateToggle.isSelected()) {
			prefs.autovalidate(true);
		} else {
			prefs.autovalidate(false);
		}
		// indent
		if (IndentToggle.isSelected()) {
			prefs.indent(true);
		} else {
			prefs.indent(false);
		}
		// wtk path
		if (newWtkPath != null) {
			// Only a path picked through Browse and accepted is saved; text typed into the field
			// is not read here.
			prefs.setWTKPath(newWtkPath);
		}

		// save props
		prefs.save();
		// validate mainframe
		XmlEditor.getInstance().validate();
		// Closing last clears the static reference, so the next getOptionsDialog rebuilds from the
		// saved values.
		closeOptionsDialog();
	}

	public static void main(String args[]) {
		// Needs EditorContext to supply a frame and preferences, since the constructor and
		// initComponents read both.
		new OptionsDialog(true).show();
	}

	// getters and misc
	public int getIntPaintDelay() {
		// Any failure, such as a missing property or text like "fast", falls back to 200 ms.
		int sp = 200;
		try {
			sp = Integer.valueOf(prefs.getProperty("paintdelay")).intValue();
		} catch (Exception e) {
			sp = 200;
		}
		return sp;
	}

	/**
	 * Built once per JVM and reused by every dialog; the preferred font is matched only when the
	 * model is first built.
	 */
	private static DefaultComboBoxModel dcm = null;

	public static ComboBoxModel getFontModel() {
		if (dcm == null) {
			prefs = EditorContext.getEditorPreferences();
			dcm = new DefaultComboBoxModel();
			// getAllFonts returns one Font per face, so each face name is listed once.
			Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			String selectedfont = prefs.getFontName();

			for (int i = 0; i < fonts.length; i++) {
				Font fona = fonts[i];
				dcm.addElement(fona.getFontName());
				// Case-insensitive match against the stored name; if none matches,
				// DefaultComboBoxModel keeps the first added name selected, since adding to an
				// empty model with no selection selects that element.
				if (fona.getFontName().toLowerCase().equals(selectedfont.toLowerCase()))
					dcm.setSelectedItem(fona.getFontName());
			}
		}
		return dcm;
	}

	/**
	 * Same once-per-JVM caching as dcm, but matched against the viewer font name.
	 */
	private static DefaultComboBoxModel dcm2 = null;

	public static ComboBoxModel getViewerFontModel() {
		if (dcm2 == null) {
			prefs = EditorContext.getEditorPreferences();
			dcm2 = new DefaultComboBoxModel();
			Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
			String selectedfont = prefs.getViewerFontName();

			for (int i = 0; i < fonts.length; i++) {
				Font fona = fonts[i];
				dcm2.addElement(fona.getFontName());
				if (fona.getFontName().toLowerCase().equals(selectedfont.toLowerCase()))
					dcm2.setSelectedItem(fona.getFontName());
			}
		}
		return dcm2;
	}

	// Variables declaration - do not modify
	private javax.swing.JCheckBox AutovalidateToggle;
	private javax.swing.JButton CancelButton;
	private javax.swing.JComboBox FontSelectorCombo;
	private javax.swing.JSpinner FontSizeSpinner;
	private javax.swing.JCheckBox IndentToggle;
	private javax.swing.JLabel MIDPVersionLabel;
	private javax.swing.JComboBox MIDPversion;
	private javax.swing.JButton OkButton;
	private javax.swing.JButton PathButton;
	private javax.swing.JCheckBox SyntaxToggle;
	private javax.swing.JTextField TabSizeField;
	private javax.swing.JTextField WTKpathTextField;
	private javax.swing.JFileChooser jFileChooser1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSlider jSlider1;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JLabel largeLabel;
	private javax.swing.JSpinner largeSpinner;
	private javax.swing.JLabel mediumLabel;
	private javax.swing.JSpinner mediumSpinner;
	private javax.swing.JLabel millisLabel;
	private javax.swing.JComboBox screenSizeCombo;
	private javax.swing.JLabel sizeLabel;
	private javax.swing.JLabel smallLabel;
	private javax.swing.JSpinner smallSpinner;
	private javax.swing.JLabel speedLabel;
	private javax.swing.JComboBox viewerFontCombo;

	// End of variables declaration
	private SpinnerNumberModel snm = null;

	/**
	 * The range 4 to 24 is set once, when the model is first built.
	 */
	public SpinnerNumberModel getSpinnerModel() {
		if (snm == null) {
			snm = new SpinnerNumberModel();
			snm.setMaximum(new Integer(24));
			snm.setMinimum(new Integer(4));
		}
		return snm;
	}

	public static DefaultComboBoxModel getScreenSizes() {
		// Built on first call and shared by all callers afterwards.
		if (scdcbm == null) {
			scdcbm =
					new DefaultComboBoxModel(new String[] { "96x65 (series 30)", "128x128 (series 40)", "176x208 (series 60)",
							"640x200 (Series 90)", "640x320 (Nokia 7700)", "240x320 (Samsung D600)", "352x416 (N90)",
							"176x220 (Motorola)", "128x160 (Samsung)", "208x320 (SonyEricsson)", "176x188 (LG M441)",
							"208x208 (P910 / Nokia 6230i)" });
		}
		return scdcbm;
	}

	public void addResolution(int width, int height, String device, int small, int med, int large) {
		String cd = "" + width + "x" + height + " (" + device + ")";
	}

	/**
	 * Returns the single open dialog, creating it first if none exists.
	 */
	public static OptionsDialog getOptionsDialog() {
		if (optionsdialog == null) {
			optionsdialog = new OptionsDialog("Options");
			// These interim bounds are replaced right away by pack() and the centring below.
			optionsdialog.setBounds(EditorContext.getFrame().getX() + (EditorContext.getFrame().getWidth() / 2),
					EditorContext.getFrame().getY() + (EditorContext.getFrame().getHeight() / 2), 100, 50);
			optionsdialog.setResizable(false);
			optionsdialog.pack();
			//			Center the window
			Rectangle r = optionsdialog.getGraphicsConfiguration().getBounds();
			// Centres on the screen bounds: a 1920x1080 screen and a 400x300 dialog give (960 -
			// 200, 540 - 150) = (760, 390).
			optionsdialog.setLocation((int) (r.getWidth() / 2.0) - (optionsdialog.getWidth() / 2),
					(int) (r.getHeight() / 2.0) - (optionsdialog.getHeight() / 2));

			optionsdialog.setVisible(true);
		}
		// An existing dialog is shown again with its controls as they were, without re-reading
		// prefs.
		optionsdialog.setVisible(true);
		return optionsdialog;
	}

	/**
	 * Disposes the dialog held in the static field and clears it, so the next getOptionsDialog
	 * builds a fresh one.
	 */
	public void closeOptionsDialog() {
		optionsdialog.dispose();

		optionsdialog = null;
	}

	/**
	 * Gives other code direct access to the screen-size combo.
	 */
	public JComboBox getScreenSizeCombo() {
		return screenSizeCombo;
	}

	/**
	 * Reads "fontsize" plus the index; a missing or non-numeric value falls back to 7 + 3 × index,
	 * so 1, 2 and 3 give 10, 13 and 16. Each call returns a new model, unlike the cached
	 * no-argument one.
	 */
	public SpinnerNumberModel getSpinnerModel(int font) {
		String fontsize = prefs.getProperty("fontsize" + font);
		int size = 7 + (font * 3);
		try {
			size = Integer.parseInt(fontsize);
		} catch (Exception e) {

		}
		SpinnerNumberModel snm = new SpinnerNumberModel();
		snm.setMaximum(new Integer(24));
		snm.setMinimum(new Integer(4));
		snm.setValue(new Integer(size));
		return snm;
	}

}
