/*
 * An option held by a selection list or combo that records variable assignments, resource copies,
 * an optional page switch and an optional script function. executeActions applies all of them
 * through its parent when the option is run. The constructor that ran fixes the parent's type, and
 * executeActions casts the parent according to the magicSelectionList flag set there.
 */
package com.galdador.xmleditor.swing;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.plugin.Selectable;
import com.galdador.xmleditor.plugin.TemplatePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ListSelection implements Selectable {

	private String name = null;
	private String help = null;
	private String function = null;
	private String imagePath;
	private Hashtable variables = null;
	private Object parent = null;
	private boolean magicCombo = false;
	private boolean magicSelectionList = false;
	/**
	 * copyFrom and copyTo are parallel lists: the entries at one index form a single source/target
	 * pair, each prefixed with "res" and the platform separator.
	 */
	private ArrayList copyFrom = null;
	private ArrayList copyTo = null;
	private TemplatePage page = null;
	private String pageName = null;

	public ListSelection(MagicSelectionList list, String listName) {
		variables = new Hashtable();
		copyFrom = new ArrayList();
		copyTo = new ArrayList();
		name = listName;
		parent = list;
		magicSelectionList = true;
	}

	public ListSelection(MagicCombo combo, String comboName) {
		variables = new Hashtable();
		copyFrom = new ArrayList();
		copyTo = new ArrayList();
		name = comboName;
		parent = combo;
		magicCombo = false;
	}

	public void switchXML(TemplatePage p, String name) {
		page = p;
		pageName = name;
	}

	public void setHelp(String h) {
		help = h;
	}

	public String getHelp() {
		return help;
	}

	public void setImage(String path) {
		imagePath = path;
	}

	public void setEventFunction(String functionName) {
		function = functionName;
	}

	public void addVariable(String name, String value) {
		variables.put(name, value);
	}

	public void copyResource(String from, String to) {
		copyFrom.add("res" + File.separatorChar + from);
		copyTo.add("res" + File.separatorChar + to);
	}

	/**
	 * The page switch happens first, then variables are set on the parent, then resources are
	 * copied, then the function runs, and the viewer refreshes last.
	 */
	public void executeActions() {
		if (page != null) {
			page.switchXML(pageName);
		}
		MagicCombo combo = null;
		MagicSelectionList list = null;
		if (magicSelectionList) {
			list = (MagicSelectionList) parent;
		} else {
			combo = (MagicCombo) parent;
		}
		// Hashtable enumeration order is unspecified, so the variables are set in no fixed order.
		Enumeration e = variables.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = (String) variables.get(name);
			if (magicSelectionList) {
				list.setVariableValue(name, value);
			} else {
				combo.setVariableValue(name, value);
			}
		}
		Iterator from = copyFrom.iterator();
		Iterator to = copyTo.iterator();
		while (from.hasNext()) {
			String f = null;
			String t = null;
			if (magicSelectionList) {
				// The source resolves under the project's template path and the target under its
				// project path, e.g. copyResource("a.png", "b.png") copies templatePath + "res" +
				// separator + "a.png".
				f = list.getProject().getTemplatePath() + (String) from.next();
				t = list.getProject().getProjectPath() + (String) to.next();
			} else {
				f = combo.getProject().getTemplatePath() + (String) from.next();
				t = combo.getProject().getProjectPath() + (String) to.next();
			}
			try {
				EditorContext.copy(f, t);
			} catch (Exception ex) {
				System.out.println("Could not copy file: " + f + " to " + t);
			}
		}
		if (function != null) {
			if (magicSelectionList) {
				list.getTemplateEditor().executeFunction(function);
			} else {
				combo.getTemplateEditor().executeFunction(function);
			}
		}
		EditorContext.refreshViewer();
	}

	public String toString() {
		return name;
	}

}
