/*
 * Hosts the emulated phone screen in one shared dialog. The constructor starts a repaint timer,
 * copies font settings into Environment and sizes a GamePanel from the stored screen size. It then
 * lays out an optional toolbar, a Viewer/Splash tab pair that passes the single canvas between
 * them, and a keypad panel, and attaches a Stage to the canvas. showDocument loads bytes into that
 * Stage. EditorPreferences.save calls applyPreferences back to update the delay, fonts and size.
 */
package app.game;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import registry.Environment;

public final class ViewerDialog extends JDialog {
	public  Stage document = null;
	public  GamePanel canvas = null;
	public  Timer repaintTimer = null;
	private boolean splashActive = false;
	
	private JPanel toolbarPanel = new JPanel();
	private JPanel viewerPanel = new JPanel();
	private JPanel splashPanel = new JPanel();
	private JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
	
	private static ViewerDialog instance = null;
	private KeypadPanel statusPanel;
	
	/**
	 * Creates the dialog on first use and registers it with the preferences, so later saves reach
	 * applyPreferences. If registration throws, for instance with no preferences, the viewer never
	 * gets those updates.
	 */
	public static ViewerDialog getInstance() {
		if (instance == null) {
			instance = new ViewerDialog();
			try {
				EditorPreferences prefs = Editor.getPreferences();
				prefs.addViewer(instance);
				
			} catch (Exception e) {
				// ignore
			}
		}
		return instance;
	}
	
	private ViewerDialog() {
		super(Editor.getMainFrame());
		
		// repaint timer
        ActionListener repaint = new ActionListener() {
            // Repaints only while the dialog is shown, except in applet mode, where the canvas is
            // repainted regardless.
            public final void actionPerformed(ActionEvent ev) {
            	if (isVisible() || Environment.applet) {
            		canvas.repaint();
            	}
            }
        }
		;
        
        // close window
        addWindowListener(new WindowAdapter() {
            // Closing stops MIDI playback so sound does not go on behind the hidden dialog.
            public final void windowClosing(WindowEvent we) {
            	Manager.stopMidi();
            }
        }
        );
        
        // Starts at 30 ms between repaints. applyPreferences later replaces this with the
        // paintdelay preference.
        repaintTimer = new Timer(30, repaint);
        repaintTimer.start();
		
		// set environment vars
		EditorPreferences prefs = Editor.getPreferences();
		// Without preferences, the fonts fall back to the same values as the EditorPreferences
		// defaults.
		if (prefs != null) {
			Environment.viewerfont = prefs.getViewerFont();
			Environment.largesize = prefs.getLargeSize();
			Environment.mediumsize = prefs.getMediumSize();
			Environment.smallsize = prefs.getSmallSize();
		}
		else {
			Environment.viewerfont = "monospaced.plain";
			Environment.largesize = 14;
			Environment.mediumsize = 12;
			Environment.smallsize = 10;
		}
		
		// border paddings to the viewer and splash panels
		viewerPanel.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
		splashPanel.setBorder(new EmptyBorder(new Insets(1,1,1,1)));
		
		// apply dialog properties
		setTitle("Maxdox Viewer");
		String sizeText = "176x208 (series 60)";
		if (prefs != null) {
			sizeText = prefs.getScreenSize();
		}
		// Parsed the same way as in ToolBar: "176x208 (series 60)" gives a 176 by 208 canvas.
		String widthText  = sizeText.substring(0, sizeText.indexOf("x"));
		String heightText = sizeText.substring(sizeText.indexOf("x")+1, sizeText.indexOf(" "));
		int w = Integer.parseInt(widthText);
		int h = Integer.parseInt(heightText);
		canvas = new GamePanel(w,h);
		// add canvas to layout and make content visible
		getContentPane().setLayout(new GridBagLayout());
		//add canvas to panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 10.0; gbc.weighty = 10.0;
		gbc.fill = GridBagConstraints.BOTH;
		viewerPanel.add(canvas, gbc);
		
		tabs.addTab("Viewer", null, viewerPanel, "View publication");
		tabs.addTab("Splash", null, splashPanel, "View splash screen");
		// A Swing component has only one parent, so adding the canvas to the newly shown panel
		// takes it out of the other. The flag flips on each tab change, which with two tabs tracks
		// the selected tab.
		tabs.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent e) {
				if (!splashActive) {
					splashActive = true;
					splashPanel.removeAll();
					splashPanel.add(canvas);
					tabs.repaint();
				}
				else {
					splashActive = false;
					viewerPanel.removeAll();
					viewerPanel.add(canvas);
					tabs.repaint();
				}
				// Tells the canvas whether the Splash tab now holds it.
				canvas.setStageActive(splashActive);
			}
		});
		
		getContentPane().setLayout(new GridBagLayout());
		// add toolbar panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		
		// only show toolbar outside applet mode, or when the applet enables the mute toolbar
		if (!Environment.applet || Environment.toolbarMute.equals("on")) {
			ToolBar tb1 = new ToolBar();
			toolbarPanel.add(tb1);
			getContentPane().add(toolbarPanel, gbc);
		}
		
		// Rows are the toolbar at 0, the tabs at 1 and the keypad panel at 2. Row 0 stays empty
		// when no toolbar is shown.
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		getContentPane().add(tabs, gbc);
		
		// add status bar
		statusPanel = new KeypadPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0.1; gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.BOTH;		
		getContentPane().add(statusPanel, gbc);

		canvas.setVisible(true);
		pack();
		// The Stage is created after pack and linked to the canvas; showDocument later loads into
		// it.
		document = new Stage();
		canvas.stage = document;
		
		setResizable(false);
	}
	
	public final void setRepaintDelay(int paintDelay) {
		repaintTimer.setDelay(paintDelay);
	}
	
	public final void toggleVisible() {
		if (isVisible()) {
			Manager.stopMidi();
			setVisible(false);
		}
		else {
			setVisible(true);
		}
	}
	
	public final void showDocument(byte[] data, String path) {
		if (data == null) return;
		if (path == null) return;
		// Documents are ignored while the dialog is hidden, except in applet mode.
		if (!this.isVisible() && !Environment.applet) {
			return;
		}
		
		// create graphics object for graphics lib
		if (!Graphics.getGraphics().hasAWTGraphics()) {
    		BufferedImage bi = new BufferedImage(20,20, BufferedImage.TYPE_INT_RGB);
    		Graphics.getGraphics().setGraphics(bi.createGraphics() );
		}
		
		// load runs first; setReady then marks the stage for painting and clears its loading flag.
		document.load(data, path);
		document.setReady(true);
	}
	
	/**
	 * Any failure, such as a non-numeric delay or a size without a space, silently abandons the
	 * remaining steps. The delay is set first, so a bad size still leaves the new delay in place.
	 * A paintdelay of "200" gives 200 ms between repaints.
	 */
	public final void applyPreferences(EditorPreferences prefs) {
		String paintDelay = prefs.getProperty("paintdelay");
		try {
			
			setRepaintDelay(Integer.valueOf(paintDelay).intValue());
			
			String sizeText = prefs.getProperty("screensize");
			String widthText  = sizeText.substring(0, sizeText.indexOf("x"));
			String heightText = sizeText.substring(sizeText.indexOf("x") + 1, sizeText.indexOf(" "));
			int w = Integer.parseInt(widthText);
			int h = Integer.parseInt(heightText);
			
			Environment.viewerfont = prefs.getViewerFont();
			Environment.largesize = prefs.getLargeSize();
			Environment.mediumsize = prefs.getMediumSize();
			Environment.smallsize = prefs.getSmallSize();
			
			canvas.setScreenSize(w, h);
			pack();
			
		} catch (Exception e) {
			// ignore
		}
	}
	
	/**
	 * Hides only the inner keypad panel, while hideStatusBar hides the whole status area.
	 */
	public final void hideStatusLabel()  {
		statusPanel.keypadPanel.setVisible(false);
	}
	
	public final void hideStatusBar()  {
		statusPanel.setVisible(false);
	}
}
