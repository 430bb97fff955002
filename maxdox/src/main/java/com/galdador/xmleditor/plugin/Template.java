/*
 * Plugin-context subclass whose addTab takes a tab name but does nothing.
 */
package com.galdador.xmleditor.plugin;

public class Template extends PluginContext {


  public void addTab(String name) {
  }
}
