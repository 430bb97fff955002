/*
 * Shows a non-resizable dialog with one image, loaded from the classpath resource
 * /g/java_powered.jpg, and a Close button below it. The constructor loads the image, builds the
 * layout, centres the dialog on its screen and makes it visible, so constructing the dialog is
 * enough to display it.
 */
package com.galdador.xmleditor;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class AboutJava extends javax.swing.JDialog {

    private boolean trialversion = false;
    
    private Image backimg; 
    
    public AboutJava(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        try {
            java.net.URL imageurl;
            imageurl =  this.getClass().getResource("/g/java_powered.jpg"); 
            backimg = Toolkit.getDefaultToolkit().getImage(imageurl);
            // waitForID blocks until the image has loaded, so the label already has its real size
            // when initComponents calls pack.
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(backimg, 0);
            try {
                mediaTracker.waitForID(0);
            } catch (InterruptedException ie) {}
            jLabel1.setIcon(new ImageIcon(this.backimg));
        } catch (Exception e) { }
        initComponents();
        // Centring uses the packed size: on a 1920x1080 screen a 400x300 dialog lands at (760,
        // 390). For a modal dialog, setVisible(true) returns only after the dialog is hidden or
        // disposed.
        Rectangle r = this.getGraphicsConfiguration().getBounds();
         this.setLocation((int)(r.getWidth()/2)-this.getWidth()/2, (int)(r.getHeight()/2)-this.getHeight()/2);

         this.setVisible(true);
    }

private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints;

    jLabel1 = new javax.swing.JLabel();
    jButton1 = new javax.swing.JButton();

    getContentPane().setLayout(new java.awt.GridBagLayout());

    // The label fills its cell, and the button sits at grid row 2 with 4-pixel insets; both the
    // window close box and the Close button dispose the dialog.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setResizable(false);
    this.addWindowListener(new java.awt.event.WindowAdapter() {
        public void windowOpened(java.awt.event.WindowEvent evt) {
            OnOpen(evt);
        }
    });

    jLabel1.setIcon(new ImageIcon(backimg));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.1;
    getContentPane().add(jLabel1, gridBagConstraints);

    jButton1.setText("Close");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButton1ActionPerformed(evt);
        }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
    getContentPane().add(jButton1, gridBagConstraints);

    pack();
}

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }
    
    private void OnOpen(java.awt.event.WindowEvent evt) { 

         
    }

    public static void main(String args[]) {
        AboutJava dlg = new AboutJava(new javax.swing.JFrame(), true);
        dlg.show();
    }

}
