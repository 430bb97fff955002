/*
 * Shows a fixed 600x400 window, centered on its screen, holding a read-only text pane and a Close
 * button, and makes it visible from the constructor. Callers put text in with showErrors and poll
 * isOpen to learn whether Close was pressed. Closing the window through the window system ends the
 * whole JVM instead.
 */
package com.galdador.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;

/**
 * A simple centered window that shows a text in an editor pane with a Close button.
 */

public class OutputWindow extends JWindow {
    private JButton jButton1;
    private JEditorPane jEditorPane1;
    private JLayeredPane jLayeredPane1;

    /**
     * Starts true and is cleared only by the Close button. Nothing here hides or disposes the
     * window, so callers must check isOpen themselves.
     */
    private boolean isshown = true;

    // Just a main seeding here for testing.
    public static void main(String[] args)
    {
        OutputWindow ow = new OutputWindow();
        ow.showErrors("KAPALANGA!");
        ow.validate();
        ow.validateTree();
        ow.show();
        // Keeps the test window on screen for about 1.5 seconds before the process ends.
        try {Thread.sleep(1500);} catch (Exception e) {}
        System.exit(0);
    }

    public OutputWindow()
    {
        isshown = true;

        // initComponents finishes with pack(), so this setSize must come after it to force the
        // window back to 600x400 whatever size pack chose.
        initComponents();
        setSize(600, 400);

        Rectangle r = this.getGraphicsConfiguration().getBounds();

        // Centers the window on its screen's bounds; on a 1024x768 screen the location is
        // (512-300, 384-200) = (212, 184).
        setLocation( (int)((r.getWidth()/2))-getWidth()/2, (int)((r.getHeight()/2))-getHeight()/2);
        validate();
        show();
    }

    public boolean isOpen() {return isshown;}

    public void showErrors(String errors) {
        jEditorPane1.setText(errors);
    }

    /**
     * Any window-closing event exits the JVM with status 0.
     */
    private void exitForm(WindowEvent evt)
    {
        System.exit(0);
    }

    private void initComponents() {
        jLayeredPane1 = new JLayeredPane();
        jEditorPane1 = new JEditorPane();
        jButton1 = new JButton();

        // A 1x1 grid stretches the single layered pane over the whole content pane.
        getContentPane().setLayout(new GridLayout(1, 1));

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        getAccessibleContext().setAccessibleName("");
        jLayeredPane1.setBackground(new Color(0, 153, 153));
        jLayeredPane1.setDoubleBuffered(true);
        jLayeredPane1.setMaximumSize(new Dimension(600, 400));
        jLayeredPane1.setMinimumSize(new Dimension(600, 400));
        jLayeredPane1.setOpaque(true);
        jEditorPane1.setEditable(false);
        jEditorPane1.setText("Goddammit\n\ngimme some tedxt!");
        jEditorPane1.setMinimumSize(new Dimension(510, 266));
        jEditorPane1.setPreferredSize(new Dimension(510, 266));
        // The layered pane has no layout manager, so each child shows only at the bounds set on
        // it; the editor sits at (44,74), sized 510x266.
        jEditorPane1.setBounds(44, 74, jEditorPane1.getPreferredSize().width, jEditorPane1.getPreferredSize().height);
        jLayeredPane1.add(jEditorPane1, JLayeredPane.DEFAULT_LAYER);

        jButton1.setText("Close");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Places the button below the editor at (270,360) with its preferred size.
        jButton1.setBounds(270, 360, jButton1.getPreferredSize().width, jButton1.getPreferredSize().height);
        jLayeredPane1.add(jButton1, JLayeredPane.DEFAULT_LAYER);

        getContentPane().add(jLayeredPane1);

        pack();
    }

    /**
     * Only clears the flag that isOpen reports.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        isshown = false;
    }
};
