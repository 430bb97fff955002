/*
 * Shows an about dialog with a splash image on top, a read-only text area giving edition, version,
 * build name and date, and a Close button. The constructor sets the version fields, loads the
 * image and waits for it, builds the layout, centres the dialog and shows it. OnOpen fills in the
 * text when the window-opened event fires, reading the fields the constructor set.
 */
package com.galdador.xmleditor;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

public class AboutWindow extends javax.swing.JDialog {

    private boolean trialversion = true;
    
    private String version = "@MAXDOX_VERSION@";
    private String date = "@MAXDOX_DATE@";
    private String buildname = "@MAXDOX_NAME@";
    private Image backimg; 
    
    /**
     * version, date and buildname are overwritten here, before any listener reads them, so their
     * initial field values never reach the text area.
     */
    public AboutWindow(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        version = "2.2.0";
        date = "2006/12/01 11:46";
        buildname = "NorthwindLabs";
        try {
            java.net.URL imageurl;
            imageurl =  this.getClass().getResource("/g/splash.png"); 
            // This result replaces the one from the previous line, so the personal splash image is
            // the one loaded.
            imageurl =  this.getClass().getResource("/g/splash-personal.png");
            
            backimg = Toolkit.getDefaultToolkit().getImage(imageurl);
            // Waiting on the tracker ensures the image has fully loaded before pack sizes the
            // dialog around the label.
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(backimg, 0);
            try {
                mediaTracker.waitForID(0);
            } catch (InterruptedException ie) {}
            jLabel1.setIcon(new ImageIcon(this.backimg));
        } catch (Exception e) { }
        initComponents();
        Rectangle r = this.getGraphicsConfiguration().getBounds();
         this.setLocation((int)(r.getWidth()/2)-this.getWidth()/2, (int)(r.getHeight()/2)-this.getHeight()/2);

         this.setVisible(true);
    }

private void initComponents() {
    java.awt.GridBagConstraints gridBagConstraints;

    jLabel1 = new javax.swing.JLabel();
    jButton1 = new javax.swing.JButton();
    textArea = new javax.swing.JTextArea();

    getContentPane().setLayout(new java.awt.GridBagLayout());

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

    // The text area is styled to look like a plain label: not editable, not focusable, borderless
    // and transparent. It sits in row 1 between the image and the button in row 2, with a larger
    // vertical weight than the image.
    textArea.setEditable(false);
    textArea.setRows(4);
    textArea.setBorder(null);
    textArea.setFocusable(false);
    textArea.setOpaque(false);
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.weighty = 0.4;
    gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
    getContentPane().add(textArea, gridBagConstraints);

    pack();
}

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextArea textArea;
    
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }
    
    /**
     * Runs on the window-opened event, which Swing sends the first time the dialog is shown. The
     * edition line is always the personal text because text is set to it unconditionally; the
     * method then appends version with build name, the date and the company line, one per line.
     */
    private void OnOpen(java.awt.event.WindowEvent evt) {
        String text ="";
        String protext = "Maxdox Publisher Professional \n";
        String demotext = "Maxdox Publisher Personal \n";
        String standardtext = "Maxdox Publisher Standard \n";
        if (this.trialversion) {
            text = demotext;
        }
        text= demotext;
            textArea.setEditable(false);
        textArea.setText(text);
        text = "Version "+this.version+ " "+ this.buildname+"\n";
        textArea.append(text);
        text = ""+this.date+"\n";
        textArea.append(text);
        text = "Northwind Labs Ltd.\n";
        textArea.append(text);
        
    }

    /**
     * Because the dialog is modal and shows itself in its constructor, frame.dispose runs only
     * after the dialog is closed.
     */
    public static void main(String args[]) {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        AboutWindow dlg = new AboutWindow(frame, true);
        frame.dispose();
    }

}
