/*
 * Loads plugin descriptions from a remote properties file and reads them through a cursor index,
 * using keys of the form plugin<index>.name, plugin<index>.about and plugin<index>.url.
 */
package com.galdador.xmleditor.update;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class UpdateProperties extends Properties {

	private int index = 0;
	
	public UpdateProperties() {
		// A download or parse failure is swallowed and leaves the table empty, so getName at index
		// 0 returns null and callers see no plugins.
		try {
			URL url = new URL("https://updates.example/plugins/plugin.properties");
			try (InputStream is = url.openStream()) {
				this.load(is);
			}
		}
		catch (Exception e) {}
	}
	
	public String getName() {
		return this.getProperty("plugin"+index+".name");
	}

	public String getAbout() {
		return this.getProperty("plugin"+index+".about");
	}

	public String getURL() {
		return this.getProperty("plugin"+index+".url");
	}

	public void next() {
		index++;
	}
	
	public void reset() {
		index = 0;
	}
	
	public void setIndex(int i) {
		index = i;
	}
	
	
}
