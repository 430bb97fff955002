/*
 * Delegates insets and opacity to the border given to the constructor but paints nothing, so a
 * component keeps that border's spacing without showing it.
 */
package com.galdador.xmleditor.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public final class BorderWrapper implements Border {
    /**
     * Per instance, so each wrapper uses the border passed to its own constructor.
     */
    private Border wrappedBorder = null;

    /**
     * The border must be non-null, since both delegating methods call it directly.
     */
    public BorderWrapper(Border border) {
        wrappedBorder = border;
    }

    public final Insets getBorderInsets(Component component) {
        return wrappedBorder.getBorderInsets(component);
    }

    public final boolean isBorderOpaque() {
        return wrappedBorder.isBorderOpaque();
    }

    public final void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height) {
    }
}
