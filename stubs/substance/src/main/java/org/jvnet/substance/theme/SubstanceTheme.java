/*
 * Stand-in for Substance's theme class: a Metal theme built from one base colour scheme, lighter
 * or darker by its kind.
 */
package org.jvnet.substance.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class SubstanceTheme extends DefaultMetalTheme {
    public enum ThemeKind { BRIGHT, COLD, DARK, INVERTED, MIXED, NEGATED }

    private final ColorUIResource base;
    private final String displayName;
    private final ThemeKind kind;

    public SubstanceTheme(ColorUIResource scheme, String displayName, ThemeKind kind) {
        this.base = scheme;
        this.displayName = displayName;
        this.kind = kind;
    }

    /** The gray colour scheme: a light gray for bright themes, a dark one for dark themes. */
    public static ColorUIResource getGray(ThemeKind kind) {
        return kind == ThemeKind.DARK || kind == ThemeKind.INVERTED
                ? new ColorUIResource(0x50, 0x50, 0x50) : new ColorUIResource(0xc0, 0xc0, 0xc0);
    }

    public String getName() {
        return displayName;
    }

    public ThemeKind getKind() {
        return kind;
    }

    private ColorUIResource shade(double factor) {
        int r = (int) Math.min(255, base.getRed() * factor);
        int g = (int) Math.min(255, base.getGreen() * factor);
        int b = (int) Math.min(255, base.getBlue() * factor);
        return new ColorUIResource(r, g, b);
    }

    protected ColorUIResource getPrimary1() { return shade(0.6); }
    protected ColorUIResource getPrimary2() { return shade(0.85); }
    protected ColorUIResource getPrimary3() { return shade(1.1); }
    protected ColorUIResource getSecondary1() { return shade(0.7); }
    protected ColorUIResource getSecondary2() { return shade(1.0); }
    protected ColorUIResource getSecondary3() { return shade(1.2); }
}
