package com.galdador.xmleditor;

import com.jgoodies.plaf.plastic.theme.Silver;

import javax.swing.plaf.ColorUIResource;

/**
 * Maxdox color theme.
 */
public class MaxdoxTheme extends Silver {
	public static final ColorUIResource HIGLIGHT_GRAY = new ColorUIResource(210, 210, 210);
	public static final ColorUIResource LOWLIGHT_GRAY = new ColorUIResource(130, 130, 130);

    public static final ColorUIResource MAX_ORANGE = new ColorUIResource(240, 78, 17);
    public static final ColorUIResource MAX_GRAY = new ColorUIResource(29, 29, 29);
	public static final ColorUIResource MAX_ORANGE_LIGHT = new ColorUIResource(255, 160, 96);
	public static final ColorUIResource MAX_ORANGE_DARK = new ColorUIResource(153, 60, 19);
	public static final ColorUIResource MAX_ORANGE_DARK1 = new ColorUIResource(250, 0, 0);
	public static final ColorUIResource MAX_ORANGE_DARK2 = new ColorUIResource(0, 0, 250);
    public static final ColorUIResource MAX_TEXT_HIGHLIGHT = new ColorUIResource(208, 208, 208);
	public static final ColorUIResource BLACK = new ColorUIResource(0, 0, 0);
	public static final ColorUIResource WHITE = new ColorUIResource(255, 255, 255);
	
	
	public MaxdoxTheme() {
		super();
	}
	
	public String getName() {
		return "MaxdoxTheme";
	}
	
	public ColorUIResource getMenuSelectedForeground() {
		return LOWLIGHT_GRAY;
	}
	
	public ColorUIResource getMenuSelectedBackground() {
		return HIGLIGHT_GRAY;
	}
	
}
