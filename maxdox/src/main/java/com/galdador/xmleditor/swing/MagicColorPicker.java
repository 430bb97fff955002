/*
 * Edits a single RGB color in a titled panel, keeping the color field, a preview swatch and two
 * hidden groups of numeric fields consistent with one another. The first group is red/green/blue
 * at 0-255 and the second is hue 0-360 with saturation and brightness 0-100. A value arrives
 * through setValue or setColor, through the color chooser dialog, or through Enter or focus loss
 * in a field. Each of these paths rebuilds color, repaints the swatch and rewrites both field
 * groups. updateFields also stores the value, formatted by getValue as 0xrrggbb, into the panel's
 * variable. Every field-group write calls the single registered ActionListener.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.ColorEditor;
import com.galdador.xmleditor.plugin.TemplatePage;
import com.galdador.xmleditor.plugin.TemplateProject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A panel for choose a color
 */
public class MagicColorPicker extends MagicPanel implements ColorEditor {
    /**
     * The value the swatch, the value string and both field groups are built from; init sets it to
     * black before any component exists.
     */
    private Color color = null;
    /**
     * Only one listener is kept: addListener replaces it, and notifyChanges calls it whenever
     * either field group is rewritten.
     */
    private ActionListener listener = null;

    /**
     * Formats each channel as two lowercase hex digits, padding a single digit with a leading
     * zero, so red 255, green 8, blue 0 gives 0xff0800. setColor(String) accepts this form, so a
     * stored value reads back as the same color.
     */
    public String getValue() {
        if (color == null) return "";
        String r = Integer.toHexString(color.getRed());
        String g = Integer.toHexString(color.getGreen());
        String b = Integer.toHexString(color.getBlue());
        if (r.length() == 1) r = "0"+r;
        if (g.length() == 1) g = "0"+g;
        if (b.length() == 1) b = "0"+b;
        return "0x"+r+g+b;
    }

    /**
     * Goes through setColor(String), so the value must be #rrggbb, 0xrrggbb or six bare hex
     * digits; shorter or non-hex input throws.
     */
    public void setValue(String value) {
        setColor(value);
    }

    /** Creates new form MagicColorPicker */
    public MagicColorPicker(String variable, TemplatePage tp) {
        // The variable is bound before init because updateFields, at the end of init, writes the
        // starting value into it.
        setVariable(variable, tp);
        init();
    }

    /** Creates new form MagicColorPicker */
    public MagicColorPicker(String variable, TemplateProject tp) {
        setVariable(variable, tp);
        init();
    }

    /**
     * Hides the numeric fields and their labels after building the form, so only the info label,
     * swatch and button show. The hidden fields still carry the values that setColor and
     * getInitCode depend on. The closing drawBox and updateFields paint black and store 0x000000
     * as the starting value.
     */
    private void init() {
        color = new Color(0, 0, 0);
        initComponents();
        rTextField.setVisible(false);
        gTextField.setVisible(false);
        bTextField.setVisible(false);
        hTextField.setVisible(false);
        sTextField.setVisible(false);
        vTextField.setVisible(false);
        rLabel.setVisible(false);
        gLabel.setVisible(false);
        bLabel.setVisible(false);
        hLabel.setVisible(false);
        sLabel.setVisible(false);
        vLabel.setVisible(false);
        drawBox();
        updateFields();
    }

    /** Set a RGB color */
    public void setColor(int r, int g, int b) {
        // Values pass through the R/G/B text fields instead of going straight into color, so
        // RGBValueChanged applies the same parsing and clamping as typed input: setColor(300, -5,
        // 10) ends as 255, 0, 10.
        rTextField.setText(""+r);
        gTextField.setText(""+g);
        bTextField.setText(""+b);
        RGBValueChanged();
        // RGBValueChanged does not store the variable, so this call does. It also rewrites both
        // field groups again, so the listener is called four times for one setColor.
        updateFields();
    }

    /** Set a RGB color from a HTML hexadecimal format ie. #FFFFFF or 0xFFFFFF */
    public void setColor(String rgb) {
        // A '#' prefix keeps the next six characters and a '0x' prefix the six after it, and
        // anything beyond them is ignored. Shorter strings throw StringIndexOutOfBoundsException,
        // and non-hex pairs throw NumberFormatException, before any state changes.
        if (rgb.startsWith("#")) rgb = rgb.substring(1,7);
        if (rgb.startsWith("0x")) rgb = rgb.substring(2,8);
        // Each pair is read in base 16, so #FF8000 gives r=255, g=128, b=0.
        int r = Integer.parseInt(rgb.substring(0,2),16);
        int g = Integer.parseInt(rgb.substring(2,4),16);
        int b = Integer.parseInt(rgb.substring(4,6),16);
        setColor(r, g, b);
    }

    public String getInitCode() {
        // Builds a call that recreates the current color, such as setColor(0, 128, 128). It reads
        // the R/G/B fields, which every color change rewrites with the clamped channel values.
        return "setColor("+rTextField.getText()+", "+gTextField.getText()+", "+bTextField.getText()+")";
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Lays out a GridBag grid. The info label spans row 0. The color label, swatch and button
        // sit in columns 4 to 6 of row 1. The R/G/B labels and fields occupy columns 0 and 1 of
        // rows 1 to 3, and the H/S/B labels (with a wider left inset) and fields occupy columns 2
        // and 3.
        infoLabel = new JLabel();
        colorLabel = new JLabel();
        pickButton = new JButton();
        colorBox = new JLabel();
        rLabel = new JLabel();
        gLabel = new JLabel();
        bLabel = new JLabel();
        hLabel = new JLabel();
        sLabel = new JLabel();
        vLabel = new JLabel();
        rTextField = new JTextField();
        gTextField = new JTextField();
        bTextField = new JTextField();
        hTextField = new JTextField();
        sTextField = new JTextField();
        vTextField = new JTextField();

        setLayout(new GridBagLayout());

        // A titled border with no title text over an empty 1-pixel border; getTitledBorder casts
        // the border, so it must stay a TitledBorder.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        setMinimumSize(new Dimension(100, 70));
        setPreferredSize(new Dimension(100, 70));
        infoLabel.setText("Select a color");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(infoLabel, gridBagConstraints);

        colorLabel.setText("Color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(colorLabel, gridBagConstraints);

        pickButton.setText("Pick Color");
        pickButton.setToolTipText("Pick a color");
        pickButton.setMargin(new Insets(2, 7, 2, 7));
        pickButton.setMaximumSize(new Dimension(85, 20));
        pickButton.setMinimumSize(new Dimension(85, 20));
        pickButton.setNextFocusableComponent(bLabel);
        pickButton.setPreferredSize(new Dimension(85, 20));
        pickButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pickButtonHandler(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(pickButton, gridBagConstraints);

        // The swatch is a fixed 40x20 opaque label, so setting its background in drawBox is enough
        // to show the color.
        colorBox.setMaximumSize(new Dimension(40, 20));
        colorBox.setMinimumSize(new Dimension(40, 20));
        colorBox.setPreferredSize(new Dimension(40, 20));
        colorBox.setOpaque(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(colorBox, gridBagConstraints);

        rLabel.setText("R");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(rLabel, gridBagConstraints);

        gLabel.setText("G");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(gLabel, gridBagConstraints);

        bLabel.setText("B");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        // Row 3 has weighty 1.0 against 0.1 in the other rows, so most spare vertical height goes
        // to the last row.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(bLabel, gridBagConstraints);

        hLabel.setText("H");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 12, 4, 4);
        add(hLabel, gridBagConstraints);

        sLabel.setText("S");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 12, 4, 4);
        add(sLabel, gridBagConstraints);

        // This label reads "B" for brightness and belongs to the third HSB field, vTextField.
        vLabel.setText("B");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 12, 4, 4);
        add(vLabel, gridBagConstraints);

        rTextField.setMinimumSize(new Dimension(30, 19));
        rTextField.setPreferredSize(new Dimension(30, 19));
        // Both Enter and focus loss re-read all three R/G/B fields, so a typed value takes effect
        // when the user presses Enter or leaves the field.
        rTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RGBActionPerformed(evt);
            }
            });
        rTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                RGBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(rTextField, gridBagConstraints);

        gTextField.setMinimumSize(new Dimension(30, 19));
        gTextField.setPreferredSize(new Dimension(30, 19));
        gTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RGBActionPerformed(evt);
            }
            });
        gTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                RGBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(gTextField, gridBagConstraints);

        bTextField.setMinimumSize(new Dimension(30, 19));
        bTextField.setPreferredSize(new Dimension(30, 19));
        bTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RGBActionPerformed(evt);
            }
            });
        bTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                RGBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(bTextField, gridBagConstraints);

        hTextField.setMinimumSize(new Dimension(30, 19));
        hTextField.setPreferredSize(new Dimension(30, 19));
        // The H/S/B fields use the same two triggers but go through HSBValueChanged.
        hTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HSBActionPerformed(evt);
            }
            });
        hTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                HSBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(hTextField, gridBagConstraints);

        sTextField.setMinimumSize(new Dimension(30, 19));
        sTextField.setPreferredSize(new Dimension(30, 19));
        sTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HSBActionPerformed(evt);
            }
            });
        sTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                HSBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(sTextField, gridBagConstraints);

        vTextField.setMinimumSize(new Dimension(30, 19));
        vTextField.setPreferredSize(new Dimension(30, 19));
        vTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HSBActionPerformed(evt);
            }
            });
        vTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                HSBFocusLost(evt);
            }
            });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        add(vTextField, gridBagConstraints);

    }
    
    
    private void HSBActionPerformed(ActionEvent evt) {
        HSBValueChanged();
    }
    
    private void RGBActionPerformed(ActionEvent evt) {
        RGBValueChanged();
    }
    
    private void HSBFocusLost(FocusEvent evt) {
        HSBValueChanged();
    }
    
    private void RGBFocusLost(FocusEvent evt) {
        RGBValueChanged();
    }
    
    private void RGBValueChanged() {
        // Parses the three R/G/B fields together. If any of them is blank or not an integer, the
        // fields are rewritten from the unchanged color and nothing else happens.
        int red = 0, green = 0, blue = 0;
        try {
            red = Integer.parseInt(rTextField.getText());
            green = Integer.parseInt(gTextField.getText());
            blue = Integer.parseInt(bTextField.getText());
        } catch(Exception e) {
            updateRGBFields();
            return;
        }
        // Out-of-range numbers are clamped rather than rejected: 300 becomes 255 and -5 becomes 0.
        if (red < 0) red = 0;
        if (red > 255) red = 255;
        if (green < 0) green = 0;
        if (green > 255) green = 255;
        if (blue < 0) blue = 0;
        if (blue > 255) blue = 255;
        color = new Color(red, green, blue);
        drawBox();
        // Writes the clamped numbers back so the fields show what was applied, then derives the
        // HSB fields from the new color. The bound variable is not updated here.
        setRGBFields(red, green, blue);
        updateHSBFields();
     }
    
     private void HSBValueChanged() {
        // Parses hue, saturation and brightness as whole numbers; on any parse failure the HSB
        // fields are restored from color.
        int hue = 0, saturation = 0, brightness = 0;
        try {
            hue = Integer.parseInt(hTextField.getText());
            saturation = Integer.parseInt(sTextField.getText());
            brightness = Integer.parseInt(vTextField.getText());
        } catch(Exception e) {
            updateHSBFields();
            return;
        }
        // Hue is clamped to 0-360 and the other two to 0-100, and each is then scaled to the 0-1
        // range that getHSBColor expects. A hue of 360 scales to 1.0, which gives the same color
        // as 0.
        if (hue < 0) hue = 0;
        if (hue > 360) hue = 360;
        if (saturation < 0) saturation = 0;
        if (saturation > 100) saturation = 100;
        if (brightness < 0) brightness = 0;
        if (brightness > 100) brightness = 100;
        // For example, 180, 100, 50 becomes getHSBColor(0.5, 1.0, 0.5), which is RGB 0, 128, 128.
        color = Color.getHSBColor(hue/360f, saturation/100f, brightness/100f);
        drawBox();
        updateRGBFields();
        // The HSB fields get the clamped input back, not values recomputed from the new color, so
        // rounding in the RGB conversion does not alter what was typed.
        setHSBFields(hue, saturation, brightness);
    }
    
    
    private void pickButtonHandler(ActionEvent evt) {
        JColorChooser jCChooser = new JColorChooser(color);
        // showDialog is modal and returns null on cancel, in which case nothing changes. An
        // accepted color goes through updateFields, which also stores it as the variable value.
        Color newColor = JColorChooser.showDialog(this, "Pick a color", color);
        if (newColor != null) {
            color = newColor;
            drawBox();
            updateFields();
        }
    }
    
    public JLabel getInfoLabel() {
        return infoLabel;
    }

    public TitledBorder getTitledBorder() {
        return (TitledBorder) getBorder();
    }
    
    /**
     * Must follow each change to color, because the swatch shows only the background that was last
     * set.
     */
    public void drawBox() {
        colorBox.setBackground(color);
        colorBox.repaint();
    }
    
    /**
     * The only place in this class that writes the formatted value to the bound variable, so any
     * path that should persist a color change has to end here.
     */
    public void updateFields() {
        updateRGBFields();
        updateHSBFields();
	setVariableValue(getValue());
    }
    
    public void updateRGBFields() {
        setRGBFields(color.getRed(), color.getGreen(), color.getBlue());
    }
    
    public void updateHSBFields() {
        float[] hsb = new float[3];
        Color color = this.color;
        // RGBtoHSB returns fractions in 0-1, which are scaled and truncated. For RGB 0, 128, 128
        // it gives hue 0.5, saturation 1.0 and brightness 128/255 ≈ 0.502, which become 180, 100
        // and 50.
        hsb = Color.RGBtoHSB(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), null);
        setHSBFields((int) (hsb[0]*360), (int) (hsb[1]*100), (int) (hsb[2]*100));
    }
    
    public void setRGBFields(int r, int g, int b) {
        rTextField.setText(""+r);
        gTextField.setText(""+g);
        bTextField.setText(""+b);
	// Called on every field rewrite, so the listener hears about intermediate updates as well as
	// finished color changes.
	notifyChanges();
    }
    
    public void setHSBFields(int h, int s, int b) {
        hTextField.setText(""+h);
        sTextField.setText(""+s);
        vTextField.setText(""+b);
	notifyChanges();
    }
    
    private JButton pickButton;
    private JLabel rLabel;
    private JLabel sLabel;
    private JLabel gLabel;
    private JTextField hTextField;
    private JTextField gTextField;
    private JLabel infoLabel;
    private JTextField rTextField;
    private JLabel hLabel;
    private JTextField sTextField;
    private JLabel colorBox;
    private JTextField bTextField;
    private JLabel bLabel;
    private JTextField vTextField;
    private JLabel colorLabel;
    private JLabel vLabel;
    
    public void addListener(ActionListener listener) {
	// Replaces any listener already set.
	this.listener = listener;
    }

    public void removeListener(ActionListener listener) {
	// Clears the slot only if it holds this same instance; a different listener stays in place.
	if (this.listener == listener) this.listener = null;
    }

    public void notifyChanges() {
	// The event has id 1, command "Color value changed" and this picker as its source.
	if (listener != null) listener.actionPerformed(new ActionEvent(this, 1, "Color value changed"));
    }
}
