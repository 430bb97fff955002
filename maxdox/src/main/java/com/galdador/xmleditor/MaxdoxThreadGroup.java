package com.galdador.xmleditor;

/**
 * MaxdoxThreadGroup is used to group threads
 * 
 */
public class MaxdoxThreadGroup {
	
	/*
	 * Single shared thread group instance, created lazily.
	 */
	private static ThreadGroup threadGroup;
	
	public static ThreadGroup getInstance() {
		if (threadGroup == null) {
			threadGroup = new ThreadGroup("Maxdox ThreadGroup");
		}
		
		return threadGroup;
	}
}
