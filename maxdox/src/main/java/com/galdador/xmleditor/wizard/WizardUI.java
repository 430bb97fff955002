/*
 * Runs a modal five-step dialog that builds a new project from a device template. The user picks a
 * theme, then one of its devices, then copies page templates into the device's pages, edits the
 * device's property values, and finally gives a folder and a name. The field step indexes both
 * titles and cards; next() checks and loads the data for the step being left before moving on. The
 * theme and device chosen in the first two steps are kept in fields that every later step relies
 * on. At the last step finish() writes the project, closes the dialog and passes a WizardEvent to
 * the listener.
 */
package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.common.EditorContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * WizardUI
 * Uuden projektin luonti laitepohjasta: teema, laite, sivut, laitteen arvot ja lopuksi
 * kansio ja nimi. Valmis projekti annetaan kuuntelijalle avattavaksi.
 */
public class WizardUI extends JDialog implements ActionListener, ListSelectionListener {

	/**
	 * Kept parallel with cards by step index, so both arrays must have the same length: showStep
	 * reads titles[step] and counts the steps with cards.length.
	 */
	private static String[] titles = {
		"Choose a theme",
		"Choose a device",
		"Choose the pages",
		"Device values",
		"Project folder and name"
	};
	
	/**
	 * Card names used as CardLayout keys, in step order; next() and showStep treat the last index
	 * as the finishing step.
	 */
	private static String[] cards = {"themes", "devices", "pages", "values", "project"};

	private WizardListener listener;
	private WizardManager manager = new WizardManager();
	/**
	 * Runs from 0 to cards.length - 1; only next() and the Back button change it.
	 */
	private int step = 0;
	
	/**
	 * theme is set when leaving step 0 and device when leaving step 1, so later steps never see
	 * them null.
	 */
	private Theme theme = null;
	private DeviceTemplate device = null;
	/**
	 * Holds the PropertyTextFields shown on the values step, in the same order as their rows.
	 */
	private Vector fields = new Vector();

	private JLabel titleLabel = new JLabel();
	private CardLayout cardLayout = new CardLayout();
	private JPanel cardPanel = new JPanel(cardLayout);
	
	private JList themeList = new JList();
	private JList deviceList = new JList();
	private JList templateList = new JList();
	private JList pageList = new JList();
	private JLabel pagesLabel = new JLabel();
	private JButton addButton = new JButton("Add >");
	private JButton removeButton = new JButton("< Remove");
	private JPanel valuesPanel = new JPanel(new GridBagLayout());
	private JTextField folderField = new JTextField(24);
	private JTextField nameField = new JTextField(24);
	private JButton browseButton = new JButton("Browse");

	private JLabel helpImage = new JLabel();
	private JTextArea helpText = new JTextArea();

	private JButton backButton = new JButton("< Back");
	private JButton nextButton = new JButton("Next >");
	private JButton cancelButton = new JButton("Cancel");

	/**
	 * Avaa wizardin ja odottaa, kunnes se suljetaan.
	 * 
	 * @param owner Ikkuna, jonka päälle wizard avataan
	 * @param listener Saa valmiin projektin
	 * @param templateDir Hakemisto, jonka alihakemistot ovat teemoja
	 */
	public static void showWizard(Frame owner, WizardListener listener, String templateDir) {
		WizardUI ui = new WizardUI(owner, listener, templateDir);
		// The dialog is modal, so setVisible blocks and showWizard returns only after the dialog
		// is disposed.
		ui.setVisible(true);
	}

	private WizardUI(Frame owner, WizardListener listener, String templateDir) {
		super(owner, "Maxdox Wizard", true);
		this.listener = listener;
		
		themeList.setListData(new Vector(manager.listThemes(templateDir)));
		
		initComponents();
		// Runs after initComponents so the first card, its title and the button states are in
		// place before the dialog is shown.
		showStep();
		EditorContext.centerWindow(this);
	}

	private void initComponents() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout(4, 4));
		
		titleLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().add(titleLabel, BorderLayout.NORTH);

		// All four lists send their selections to valueChanged, which casts the selected item to
		// HelpItem, so every item put in these lists must be a HelpItem.
		JList[] lists = {themeList, deviceList, templateList, pageList};
		for(int i = 0; i < lists.length; i++) {
			lists[i].setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			lists[i].addListSelectionListener(this);
		}
		cardPanel.add(new JScrollPane(themeList), cards[0]);
		cardPanel.add(new JScrollPane(deviceList), cards[1]);
		
		// sivupohjat vasemmalla, projektin sivut oikealla
		JPanel pagesPanel = new JPanel(new BorderLayout(4, 4));
		JPanel listsPanel = new JPanel(new GridLayout(1, 2, 4, 4));
		listsPanel.add(new JScrollPane(templateList));
		listsPanel.add(new JScrollPane(pageList));
		JPanel pageButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pageButtons.add(addButton);
		pageButtons.add(removeButton);
		pageButtons.add(pagesLabel);
		pagesPanel.add(listsPanel, BorderLayout.CENTER);
		pagesPanel.add(pageButtons, BorderLayout.SOUTH);
		cardPanel.add(pagesPanel, cards[2]);
		
		JPanel valuesTop = new JPanel(new BorderLayout());
		valuesTop.add(valuesPanel, BorderLayout.NORTH);
		cardPanel.add(new JScrollPane(valuesTop), cards[3]);

		JPanel projectPanel = new JPanel(new GridBagLayout());
		addRow(projectPanel, 0, new JLabel("Folder"), folderField);
		addRow(projectPanel, 1, new JLabel("Name"), nameField);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(2, 4, 2, 4);
		projectPanel.add(browseButton, c);
		JPanel projectTop = new JPanel(new BorderLayout());
		projectTop.add(projectPanel, BorderLayout.NORTH);
		cardPanel.add(projectTop, cards[4]);
		
		cardPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));
		cardPanel.setPreferredSize(new Dimension(420, 300));
		getContentPane().add(cardPanel, BorderLayout.CENTER);

		JPanel helpPanel = new JPanel(new BorderLayout(4, 4));
		helpPanel.setBorder(BorderFactory.createTitledBorder("Help"));
		helpPanel.setPreferredSize(new Dimension(220, 300));
		helpText.setEditable(false);
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);
		helpText.setOpaque(false);
		helpPanel.add(helpImage, BorderLayout.NORTH);
		helpPanel.add(helpText, BorderLayout.CENTER);
		getContentPane().add(helpPanel, BorderLayout.EAST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		JButton[] b = {addButton, removeButton, browseButton, backButton, nextButton, cancelButton};
		for(int i = 0; i < b.length; i++) {
			b[i].addActionListener(this);
		}
		// Enter advances the wizard, as if Next had been pressed.
		getRootPane().setDefaultButton(nextButton);
		pack();
	}
	
	private void addRow(JPanel p, int row, JLabel label, JTextField field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		p.add(label, c);
		
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 4, 2, 4);
		p.add(field, c);
	}
	
	private void showStep() {
		// For example, step 2 gives "3/5 Choose the pages".
		titleLabel.setText((step + 1) + "/" + cards.length + " " + titles[step]);
		cardLayout.show(cardPanel, cards[step]);
		backButton.setEnabled(step > 0);
		// On the last step the same button finishes the wizard, because next() calls finish()
		// there.
		if(step == cards.length - 1) nextButton.setText("Finish");
		else nextButton.setText("Next >");
	}
	
	private void showHelp(HelpItem item) {
		// The selection is null when a list is cleared or refilled; the previous help then stays
		// shown.
		if(item == null) return;
		helpImage.setIcon(item.getHelpImage());
		helpText.setText(item.getHelpText());
	}
	
	private void showPages() {
		pageList.setListData(device.getPages());
		// For example, two pages added to a device allowing five show "2 / 5 pages".
		pagesLabel.setText(device.getPages().size() + " / " + device.getMaximumPages() + " pages");
	}
	
	public void valueChanged(ListSelectionEvent e) {
		showHelp((HelpItem)((JList)e.getSource()).getSelectedValue());
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if(src == nextButton) {
			next();
		} else if(src == backButton) {
			// Back only changes the card. Choices and added pages are kept, and pressing Next
			// again reruns the loading for the step being left.
			step--;
			showStep();
		} else if(src == cancelButton) {
			dispose();
		} else if(src == addButton) {
			Page p = (Page)templateList.getSelectedValue();
			// jokainen lisäys on oma kopionsa pohjasta, jolla on omat arvonsa
			if(p != null && device.getPages().size() < device.getMaximumPages()) {
				// Adding is refused without a selection or when the device already holds its
				// maximum number of pages.
				device.addPage(new Page(p));
				showPages();
			}
		} else if(src == removeButton) {
			int n = pageList.getSelectedIndex();
			if(n >= 0) {
				// jäljelle jäävät sivut lisätään uudelleen, jotta numerointi pysyy järjestyksessä
				Vector old = device.getPages();
				old.remove(n);
				// old still holds the remaining pages after the device's list is replaced with an
				// empty one, so each can be added back in order.
				device.setContentPages(new Vector());
				for(int i = 0; i < old.size(); i++) {
					device.addPage((Page)old.get(i));
				}
				showPages();
			}
		} else if(src == browseButton) {
			// An empty folder field is passed as null, with no starting directory.
			File f = EditorContext.openFileChooser(null, folderField.getText().length() > 0 ? folderField.getText() : null, "Choose a directory", null, true);
			if(f != null) folderField.setText(f.getPath());
		}
	}
	
	private void next() {
		if(step == 0) {
			theme = (Theme)themeList.getSelectedValue();
			// Without a selection, Next does nothing and the step stays.
			if(theme == null) return;
			// The manager fills the theme's devices before they are read from it.
			manager.listDevices(theme);
			Vector v = new Vector();
			for(int i = 0; i < theme.devicesSize(); i++) {
				v.add(theme.getDevice(i));
			}
			deviceList.setListData(v);
		} else if(step == 1) {
			device = (DeviceTemplate)deviceList.getSelectedValue();
			if(device == null) return;
			// The theme records the chosen device before its page templates are listed.
			theme.setCurrentDevice(device);
			manager.listPages(device);
			Vector v = new Vector();
			for(int i = 0; i < device.pageTemplatesSize(); i++) {
				v.add(device.getPageTemplate(i));
			}
			templateList.setListData(v);
			showPages();
		} else if(step == 2) {
			// The project needs at least one page before the values step.
			if(device.getPages().size() == 0) {
				JOptionPane.showMessageDialog(this, "Add at least one page.");
				return;
			}
			// The value fields are built when leaving the pages step, so returning here and
			// pressing Next again rebuilds them.
			createFields();
		} else if(step == 3) {
			// arvot talteen myös kentästä, josta fokus ei vielä ole lähtenyt
			for(int i = 0; i < fields.size(); i++) {
				PropertyTextField f = (PropertyTextField)fields.get(i);
				device.setValue(f.getKey(), f.getText());
			}
		} else {
			// The last step returns here without incrementing step; finish() either disposes the
			// dialog or shows a message and stays.
			finish();
			return;
		}
		step++;
		showStep();
	}
	
	/**
	 * Laitteen values.properties -arvoille kentät, sivujen enimmäismäärää lukuun ottamatta.
	 */
	private void createFields() {
		// Old rows and fields are cleared so a repeated visit does not duplicate them.
		valuesPanel.removeAll();
		fields.clear();
		
		// kentät muokkaavat valitun laitteen arvoja, eivät viimeksi ladatun
		Properties p = device.getProperties();
		PropertyTextField.setProperties(p);
		// With no properties the values step stays empty, and step 3 then writes nothing back.
		if(p == null) return;

		ArrayList keys = new ArrayList(p.keySet());
		// Rows appear in alphabetical key order. The row index is fields.size(), so the skipped
		// maxpages key leaves no gap.
		Collections.sort(keys);
		for(int i = 0; i < keys.size(); i++) {
			String key = (String)keys.get(i);
			if(key.equals("maxpages")) continue;
			PropertyTextField f = new PropertyTextField(key);
			f.init();
			addRow(valuesPanel, fields.size(), new JLabel(key), f);
			fields.add(f);
		}
		// Tells the layout to place the rows that replaced the old ones.
		valuesPanel.revalidate();
	}
	
	private void finish() {
		String folder = folderField.getText().trim();
		String name = nameField.getText().trim();
		// Surrounding spaces are trimmed, so a blank entry counts as missing and the wizard stays
		// on its last step.
		if(folder.length() == 0 || name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Give a folder and a name for the project.");
			return;
		}
		WizardEvent e;
		try {
			e = createProject(device, folder, name);
		} catch (IOException ex) {
			// On a write failure the dialog stays open so the user can change the folder or name.
			JOptionPane.showMessageDialog(this, "Could not save the project: " + ex.getMessage());
			return;
		}
		// The dialog is closed before the listener opens the project.
		dispose();
		listener.openProject(e);
	}
	
	/**
	 * Kirjoittaa projektin kansioon ja palauttaa tapahtuman, jolla se avataan.
	 * 
	 * @param dt Laitepohja sivuineen ja arvoineen
	 * @param folder Projektin kansio, luodaan tarvittaessa
	 * @param name Tiedoston nimi, ".mxx" lisätään tarvittaessa
	 * @return Tapahtuma kuuntelijalle
	 */
	static WizardEvent createProject(DeviceTemplate dt, String folder, String name) throws IOException {
		// tallennettu projekti avataan uudelleen nimellä <nimi>.mxx_prj
		if(!name.endsWith(".mxx")) name = name + ".mxx";
		
		// tyhjä editor.py ei tee projektista maagista
		String script = dt.getEditorScript();
		// A script of only whitespace counts as no script; for example, "  \n" is replaced by
		// null.
		if(script != null && script.trim().length() == 0) dt.setEditorScript(null);
		
		// Missing parent folders are created first; an existing folder is left as it is.
		new File(folder).mkdirs();
		// The name already carries the .mxx ending here; for example, "demo" becomes "demo.mxx".
		dt.createProject(folder).createMaxdoxProject(name);
		
		// The event carries the device template with its pages and values.
		return new WizardEvent(dt);
	}
}
