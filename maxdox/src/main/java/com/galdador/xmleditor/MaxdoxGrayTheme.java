package com.galdador.xmleditor;

import org.jvnet.substance.theme.SubstanceTheme;

/**
 * Maxdox Gray color theme
 */
public class MaxdoxGrayTheme extends SubstanceTheme {
	/**
	 * Display name of this theme.
	 */
    public static final String DISPLAY_NAME = "Maxdox Gray";

	/**
	 * Theme kind.
	 */
    public static final ThemeKind THEME_KIND = ThemeKind.COLD;

    /**
     * Creates a new instance of this theme.
     */
    public MaxdoxGrayTheme() {
        super(getGray(ThemeKind.BRIGHT), DISPLAY_NAME, THEME_KIND);
    }
}
