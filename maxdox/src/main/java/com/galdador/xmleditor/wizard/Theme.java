/*
 * Groups the device templates of one theme directory. createDevice builds a DeviceTemplate and
 * appends it to allDevices, and currentDevice is a holder that callers set.
 */
package com.galdador.xmleditor.wizard;

import java.awt.Image;
import java.util.ArrayList;

/**
 * Theme.java
 * 
 */
public class Theme extends HelpItem {

	public ArrayList allDevices = new ArrayList();
	private DeviceTemplate currentDevice = null;
	
	public Theme(String hp, Image hi, String name)  {
		super(hp, hi, name);
	}
	
	public DeviceTemplate createDevice(String top, String bottom, String hp, Image hi, String path, String name) {
		DeviceTemplate d = new DeviceTemplate(top, bottom, hp, hi, path,name);
		allDevices.add(d);
		return d;
	}
	
	public DeviceTemplate getDevice(int n) {
		// Only the upper bound is checked. An index at or past the end gives null, and a negative
		// index makes ArrayList throw.
		if(n >= allDevices.size() ) return null;
		
		return (DeviceTemplate)allDevices.get(n);
	}
	
	public DeviceTemplate getCurrentDevice() {
		return currentDevice;
	}
	public void setCurrentDevice(DeviceTemplate d) {
		currentDevice = d;
	}
	
	public int devicesSize() {
		return allDevices.size();
	}
	
}
