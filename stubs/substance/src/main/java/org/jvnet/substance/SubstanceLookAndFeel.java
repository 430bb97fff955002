/*
 * Stand-in for the Substance look and feel, which no registry serves in the API the editor calls:
 * a Metal look and feel whose colours come from the current SubstanceTheme.
 */
package org.jvnet.substance;

import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jvnet.substance.theme.SubstanceTheme;

public class SubstanceLookAndFeel extends MetalLookAndFeel {
    public SubstanceLookAndFeel() {
    }

    public String getName() {
        return "Substance";
    }

    public static boolean setCurrentTheme(SubstanceTheme theme) {
        MetalLookAndFeel.setCurrentTheme(theme);
        return true;
    }
}
