/*
 * Builds a flat toolbar button that shows its border and background only while the pointer is over
 * it and the button is enabled. Every constructor runs setupButton, which registers the button as
 * its own mouse listener and sets the margin, font and text placement.
 */
package com.galdador.xmleditor.swing;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public final class ToolBarButton extends JButton implements MouseListener {
    private Border originalBorder = null;

    public ToolBarButton() {
        this.setupButton();
    }

    public ToolBarButton(Icon icon) {
        super(icon);
        this.setupButton();
    }

    public ToolBarButton(String text) {
        super(text);
        this.setupButton();
    }

    public final void mouseClicked(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
        if (this.isEnabled()) {
            this.setBorderPainted(true);
            this.setContentAreaFilled(true);
            this.setFocusPainted(true);
        }

    }

    public final void mouseExited(MouseEvent event) {
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(true);
    }

    public final void mousePressed(MouseEvent event) {
    }

    public final void mouseReleased(MouseEvent event) {
    }

    private void setupButton() {
        this.originalBorder = this.getBorder();
        new BorderWrapper(this.originalBorder);
        Insets margin = new Insets(1, 1, 1, 1);
        String osName = System.getProperty("os.name").toLowerCase();
        // When os.name contains "mac", the margin copies the current border's insets, which must
        // therefore be non-null; elsewhere it is 1 px on each side.
        if (osName.indexOf("mac") > -1) {
            margin = this.originalBorder.getBorderInsets(this);
        }

        this.setMargin(margin);
        this.addMouseListener(this);
        // A plain (style 0) 10-point Dialog font.
        this.setFont(new Font("Dialog", 0, 10));
        // 3 and 0 are SwingConstants.BOTTOM and CENTER, which center the text below the icon.
        this.setVerticalTextPosition(3);
        this.setHorizontalTextPosition(0);
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setRolloverEnabled(false);
    }
}
