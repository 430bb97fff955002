/*
 * Callback that receives a WizardEvent describing the project to open.
 */
package com.galdador.xmleditor.wizard;

/**
 * WizardListener.java
 */
public interface WizardListener {
	void openProject(WizardEvent e);
	
}
