/*
 * Builds a fixed-size registration window as a two-column grid of labels and fields, with a
 * greeting row on top and OK and Cancel below. A shared row counter places components in the order
 * they are added. OK passes false to the logic's finishUI, while Cancel and the close box pass
 * true. The logic reads entries back through the getters, and can prefill the code with setCode or
 * drop the code row with hideCode.
 */
package com.galdador.xmleditor.license;

import com.galdador.xmleditor.swing.EmailTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registration form shown at start-up until a registration is saved. It only collects the user
 * information: OK and Cancel (or closing the window) go to RegistrationCodeLogic.finishUI,
 * which checks the fields and the code and decides.
 */
public class RegistrationUI extends JFrame {

  /**
   * Placeholder kept at index 0 of the country list; countrySelected counts only a later index as
   * a choice.
   */
  private static final String NO_COUNTRY = "Select your country";

  private RegistrationCodeLogic logic;

  private JTextField firstNameField = new JTextField(20);
  private JTextField lastNameField = new JTextField(20);
  private JTextField companyField = new JTextField(20);
  private EmailTextField emailField = new EmailTextField();
  private JTextField phoneField = new JTextField(20);
  private JComboBox countryCombo = new JComboBox();
  private JLabel codeLabel = new JLabel("Registration code (*)");
  private JTextField codeField = new JTextField(20);
  private JCheckBox newsletterBox = new JCheckBox("Send me the newsletter");
  private JCheckBox contactBox = new JCheckBox("You may contact me");
  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");

  private JPanel formPanel = new JPanel(new GridBagLayout());
  private int row = 0;

  public RegistrationUI(RegistrationCodeLogic registrationLogic) {
    logic = registrationLogic;
    setTitle("Registration");
    setResizable(false);
    // Closing is left to the listener below, so the close box reaches finishUI just as Cancel
    // does.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	logic.finishUI(true);
      }
    });

    // countries by their English names, after the placeholder
    String[] codes = Locale.getISOCountries();
    String[] countries = new String[codes.length];
    for (int i = 0; i < codes.length; i++)
      countries[i] = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
    // Sorting the display names rather than the codes puts the list in the alphabetical order the
    // user sees.
    Arrays.sort(countries);
    countryCombo.addItem(NO_COUNTRY);
    for (int i = 0; i < countries.length; i++)
      countryCombo.addItem(countries[i]);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(8, 8, 8, 8);
    formPanel.add(new JLabel("Please register. Fields marked (*) are required."), c);

    addRow(new JLabel("First name (*)"), firstNameField);
    addRow(new JLabel("Last name (*)"), lastNameField);
    addRow(new JLabel("Company"), companyField);
    addRow(new JLabel("E-mail (*)"), emailField);
    addRow(new JLabel("Phone"), phoneField);
    addRow(new JLabel("Country (*)"), countryCombo);
    // The code row keeps its label in a field so that hideCode can hide both parts.
    addRow(codeLabel, codeField);
    // A null label leaves column 0 empty, so the check box lines up under the fields.
    addRow(null, newsletterBox);
    addRow(null, contactBox);

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	logic.finishUI(false);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	logic.finishUI(true);
      }
    });
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.add(okButton);
    buttonsPanel.add(cancelButton);
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = row++;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(8, 4, 4, 4);
    formPanel.add(buttonsPanel, c);

    getContentPane().add(formPanel);
    pack();
  }

  /**
   * The label sits in column 0 at its preferred size; the field goes to column 1, where weightx
   * 1.0 and HORIZONTAL fill give it all extra width.
   */
  private void addRow(JLabel label, JComponent field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row++;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(2, 8, 2, 4);
    if (label != null) {
      c.gridx = 0;
      formPanel.add(label, c);
    }
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.insets = new Insets(2, 4, 2, 8);
    formPanel.add(field, c);
  }

  public void setCode(String code) {
    codeField.setText(code);
  }

  /**
   * GridBagLayout skips invisible components, so the row collapses and pack shrinks the window to
   * fit.
   */
  public void hideCode() {
    codeLabel.setVisible(false);
    codeField.setVisible(false);
    pack();
  }

  public String getFirstName() { return firstNameField.getText(); }
  public String getLastName() { return lastNameField.getText(); }
  public String getCompany() { return companyField.getText(); }
  public String getEmail() { return emailField.getText(); }
  public String getPhone() { return phoneField.getText(); }
  public String getCode() { return codeField.getText(); }

  /**
   * Returns the placeholder text itself when no country is chosen; check countrySelected first.
   */
  public String getCountry() { return (String)countryCombo.getSelectedItem(); }

  /**
   * Index 0 is the placeholder, so only a real country gives true; an index of -1 also gives
   * false.
   */
  public boolean countrySelected() {
    return countryCombo.getSelectedIndex() > 0;
  }

  public boolean newsletterBoxChecked() { return newsletterBox.isSelected(); }
  public boolean contactBoxChecked() { return contactBox.isSelected(); }
}
