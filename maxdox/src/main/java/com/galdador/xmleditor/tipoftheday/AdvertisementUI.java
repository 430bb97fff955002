/*
 * Builds and shows a non-resizable dialog with the image file ad.png from the working directory
 * above two buttons, centred on its screen. "More" opens a web page in a browser and leaves the
 * dialog open. "Close" and the window's close box both set a volatile flag and dispose the dialog.
 * The constructor shows the dialog without waiting for it, so a caller on another thread learns
 * that the user is done by polling UIFinished().
 */
package com.galdador.xmleditor.tipoftheday;

import com.galdador.xmleditor.BrowserWindowOpener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdvertisementUI extends JDialog {
    /**
     * Volatile because the event thread writes it in the close handlers while another thread reads
     * it through UIFinished().
     */
    private volatile boolean UIFinished=false;
    private JButton buyButton;
    private JButton closeButton;
    private JLabel imageLabel;
    private JPanel imagePanel;
    
    public AdvertisementUI() {
        this.UIFinished=false;
        initComponents();
        // This runs after initComponents, whose pack() gives the dialog its size; before that,
        // getWidth and getHeight would be zero. For a 1920x1080 screen and a 400x300 dialog, the
        // location becomes (960-200, 540-150) = (760, 390).
        Rectangle r=this.getGraphicsConfiguration().getBounds();
        this.setLocation((int)(r.getWidth()/2)-this.getWidth()/2,(int)(r.getHeight()/2)-this.getHeight()/2);
        show();
    }
    
    private void initComponents() {
        imagePanel = new JPanel();
        imageLabel = new JLabel();
        buyButton=new JButton();
        closeButton = new JButton();
        getContentPane().setLayout(new GridBagLayout());
        
        setTitle("Vendor news");
        setResizable(false);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        imagePanel.setLayout(new GridBagLayout());
        
        // The file name is relative, so the icon is read from the process's working directory,
        // where TipOfTheDay's image loader writes it.
        imageLabel.setIcon(new ImageIcon("ad.png"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        imagePanel.add(imageLabel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spanning two columns stretches the image across both button cells of row 1.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(imagePanel, gridBagConstraints);
        
        buyButton.setText("More");
        buyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buyButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        getContentPane().add(buyButton, gridBagConstraints);
        
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        getContentPane().add(closeButton, gridBagConstraints);
        
        // Sizes the dialog to its components, which the constructor's centring depends on.
        pack();
    }
    
    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        UIFinished=true;
        dispose();
    }
    
    private void buyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        BrowserWindowOpener bwo=new BrowserWindowOpener();
        bwo.showInBrowser("http://www.vendor.example/promo/index.html",this);
    }
    
    /**
     * Does the same as Close, so a polling caller is released whichever way the window is shut.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
        UIFinished=true;
        dispose();
    }
    
    public static void main(String args[]) {
        new AdvertisementUI().show();
    }
    
    public boolean UIFinished(){
        return UIFinished;
    }
}
