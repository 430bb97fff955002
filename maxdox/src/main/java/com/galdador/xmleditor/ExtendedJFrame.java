package com.galdador.xmleditor;

import javax.swing.JFrame;

/**
 * A JFrame that a MaxdoxFrame may name as its parent.
 */
public class ExtendedJFrame extends JFrame {
}
