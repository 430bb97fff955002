package com.galdador.xmleditor.wizard;

import com.galdador.xmleditor.plugin.TemplateProject;

/**
 * Wizardin tapahtuma, joka kertoo avattavan projektin tiedot.
 */
public class WizardEvent {

	private DeviceTemplate templates = null;
	
	public WizardEvent(DeviceTemplate dt) {
		this.templates =dt;
	}

	public TemplateProject getTemplates() {
		return templates;
	}
	
	/**
	 * @return Projektin polku
	 */
	public String getProjectPath() {
		
		// The device's project must have been created first.
		return templates.getProjectPath();
	}

	/**
	 * @return Projektin tiedoston polku
	 */
	public String getProjectFile() {
		return templates.getProjectFile();
	}

	/**
	 * This is true only when the device template holds a non-null editor script.
	 */
	public boolean isMagicProject() {
		// projekti on maaginen, jos laitepohjalla on editoriskripti
		if(templates.getEditorScript() == null) return false;
		
		return true;
	}
}
