/*
 * An undecorated startup window shows a background image with a text block of edition and version
 * details. The constructor loads the images synchronously, sizes the frame to the background
 * image, positions it, stacks a read-only text area above the image in a JLayeredPane, and shows
 * itself. The mouse methods dispose the window on a click and swap between the pressed and
 * released button icons, and isOpen reports the isshown flag.
 */
package com.galdador.xmleditor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class SplashScreen extends JFrame implements MouseListener{
	
	private boolean trialversion=true;
	
	private Canvas backcanvas=null;
	private Font textfont=null;
	private Font versionfont=null;
	private FontMetrics metrics=null;
	private FontMetrics vmetrics=null;
	private Image backimg=null;
	private Image buttondown=null;
	private Image buttonup=null;
	private ImageIcon buttond=null;
	private ImageIcon buttonu=null;
	private JEditorPane jEditorPane1=new JEditorPane();
	private JLabel button=null;
	private JLabel versionlabel=null;
	private String version="@MAXDOX_VERSION@";
	private String date="@MAXDOX_DATE@";
	private boolean isshown=true;
	/**
	 * True between a press and a release, so mouseEntered shows the down icon only while the
	 * button is held.
	 */
	private boolean pressed=false;
	
	private static boolean testing=false;
	
	public SplashScreen() {
		super();
		setUndecorated(true);
		setResizable(true);
		
		version="2.2.0";
		date="2006/12/01 11:46";
		
		initImages();
		
		textfont=new Font("Monospaced",Font.PLAIN,10);
		versionfont=new Font("Monospaced",Font.BOLD,12);
		metrics=this.getFontMetrics(textfont);
		vmetrics=this.getFontMetrics(versionfont);
		
		// initImages has already waited for the background image through MediaTracker, so its
		// width and height are known here rather than reported as unknown.
		setSize(backimg.getWidth(null),backimg.getHeight(null));
	
		Rectangle r=getGraphicsConfiguration().getBounds();
		// Fixed offsets of 300 and 200 centre a 600x400 area whatever the image size; e.g. a
		// 1280x800 screen gives location (340, 200).
		setLocation((int)(r.getWidth()/2)-300,(int)(r.getHeight()/2)-200);
	 
		JLayeredPane panel=new JLayeredPane();
		panel.setBackground(new Color(0));//0x000000
		
		ImageIcon icn=new ImageIcon(backimg);
		JLabel back=new JLabel(icn);
		back.setBounds(1,1,backimg.getWidth(null),backimg.getHeight(null));
		// The image sits on layer 1 and the text on layer 2, and the higher layer is painted above
		// it.
		panel.add(back,new Integer(1));
		
		String text="";
		String protext="Maxdox Publisher Professional \n";
		String demotext="Maxdox Publisher Personal \n";
		String standardtext="Maxdox Publisher Standard \n";
		
		JTextArea textArea=new JTextArea(10,10);
		textArea.setBorder(new EmptyBorder(0,0,0,0));
		textArea.setFont(textfont);
		
		if(trialversion) {
			text=demotext;
		}
		
		int ypos=100;
		// The personal edition line is shown, and the text block starts 120 pixels from the top.
		text=demotext;
		ypos=120;
		textArea.setForeground(new Color(0xAAAAAA));
		
		textArea.setBackground(new Color(0));//0x000000
		textArea.setText(text);
		textArea.append("Version "+version+"\n");
		textArea.append(""+date+"\n");
		textArea.append("Sample Works Inc.\n");
		// The width is measured from the professional line, the longest of the three edition
		// labels, in the same font as the text area.
		textArea.setBounds(10,ypos,metrics.stringWidth(protext),100);
		textArea.setEditable(false);
		panel.add(textArea,new Integer(2));
		
		setContentPane(panel);
		
		validate();
		
		show();
	}
	
	public boolean isOpen() {
		return isshown;
	}
	
	/**
	 * Sets testing, shows the splash, and keeps the main thread alive for 20 seconds so the window
	 * can be viewed.
	 */
	public static void main( String args[] ) {
		testing=true;
		new SplashScreen();
    
		try {
			Thread.sleep(20000);
		} catch(Exception e) { }
	}
	
	public void mouseClicked(MouseEvent e) {
		dispose();
	}
	
	public void mouseEntered(MouseEvent e) {
		if(pressed) button.setIcon(buttond);
	}
	
	public void mouseExited(MouseEvent e) {
		button.setIcon(buttonu);
	}
	
	public void mousePressed(MouseEvent e) {
		pressed=true;
		button.setIcon(buttond);
	}
	
	public void mouseReleased(MouseEvent e) {
		pressed=false;
		button.setIcon(buttonu);
	}
	
	public void showText(String text) {
		jEditorPane1.setText(text);
		repaint();
	}
	/**
	 * The second getResource call overwrites the first, so the personal image becomes the
	 * background. Each image has its own MediaTracker id and the waits run in turn; an
	 * interruption ends the program with status 1, and any other exception is swallowed, which can
	 * leave the images null.
	 */
	private void initImages() {
		try {
			
			URL imageurl=this.getClass().getResource("/g/splash.png");
      imageurl=this.getClass().getResource("/g/splash-personal.png");
			backimg=Toolkit.getDefaultToolkit().getImage(imageurl);
			
			imageurl=this.getClass().getResource("/g/bu.png");
			buttonup=Toolkit.getDefaultToolkit().getImage(imageurl);
			
			imageurl=this.getClass().getResource("/g/bd.png");
			buttondown=Toolkit.getDefaultToolkit().getImage(imageurl);
			
			if(testing) {
			}
			
			MediaTracker mediaTracker = new MediaTracker(this);
			mediaTracker.addImage(backimg, 0);
			mediaTracker.addImage(buttonup, 1);
			mediaTracker.addImage(buttondown, 2);
			try {
				mediaTracker.waitForID(0);
				mediaTracker.waitForID(1);
				mediaTracker.waitForID(2);
			} catch (InterruptedException ie) {
				System.err.println(ie);
				System.exit(1);
			}
		} catch(Exception e) {
			
		}
	}
	
	private static void waitti() {
		try {
			Thread.sleep(20000);
		} catch(Exception e) { }
	}
	
}
