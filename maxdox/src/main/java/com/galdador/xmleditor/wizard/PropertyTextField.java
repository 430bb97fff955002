/*
 * Text field that edits one key of a single Properties object shared by all instances. init copies
 * the stored value into the field, and losing focus writes the text back. WizardManager replaces
 * the shared object each time it loads a device.
 */
package com.galdador.xmleditor.wizard;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Properties;

import javax.swing.JTextField;

/**
 * Tekstikenttä projektin asetuksia varten.
 */
public class PropertyTextField extends JTextField {

	private static Properties properties = null;

	private String key =  "";
	
	public PropertyTextField(String key) {
		super();
		this.key = key;

		this.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						// A temporary focus loss, such as switching windows, writes nothing.
						if (e.isTemporary()) return;
						PropertyTextField field = (PropertyTextField) e.getSource();
						Properties p = getProperties();
						if (p != null) {
							p.setProperty(field.getKey(), field.getText());
						}
					}
				   });
	}

	public static final void setProperties(Properties p) {
		properties = p;
	}

	public static final Properties getProperties() {
		return properties;
	}
	
	public String getKey() {
		return key;
	}
	
	public void init() {
		if(properties != null) {
			setText( properties.getProperty(key) );
		}
		updateUI();
	}
}
