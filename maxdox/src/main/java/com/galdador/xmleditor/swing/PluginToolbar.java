package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.plugin.Plugin;

import java.io.File;
import java.util.Arrays;

import javax.swing.JToolBar;

/**
 * The toolbar right of the main toolbar that holds the plugin buttons. Creating it loads the
 * plugins: every folder in user.dir/plugins holding a tool.py becomes a Plugin, whose script adds
 * its buttons and menu items. Plugin zips unpack into user.dir, so a zip keeps its plugin under
 * plugins/&lt;name&gt;/. The editor calls getInstance() first right after building its menu bar,
 * which the plugin menu functions need.
 */
public class PluginToolbar extends JToolBar {

	private static final String PLUGIN_DIR = "plugins";
	private static final String TOOL_SCRIPT = "tool.py";

	private static PluginToolbar instance = null;

	private PluginToolbar() {
		setFloatable(false);
	}

	public static PluginToolbar getInstance() {
		if (instance == null) {
			// set before loading: the plugins add their buttons through getInstance()
			instance = new PluginToolbar();
			instance.loadPlugins();
		}
		return instance;
	}

	/**
	 * A plugin that fails is reported and skipped; it must not stop the editor.
	 */
	private void loadPlugins() {
		File[] dirs = new File(System.getProperty("user.dir"), PLUGIN_DIR).listFiles();
		if (dirs == null)
			return;
		Arrays.sort(dirs);
		for (int i = 0; i < dirs.length; i++) {
			if (!new File(dirs[i], TOOL_SCRIPT).isFile())
				continue;
			try {
				new Plugin(dirs[i].getPath());
			} catch (Throwable t) {
				System.out.println("Plugin " + dirs[i].getName() + " failed: " + t);
			}
		}
	}
}
