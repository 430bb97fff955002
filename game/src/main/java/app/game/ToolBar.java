/*
 * Builds the viewer's toolbar and handles its actions. In applet mode only the mute button
 * appears, unless the applet turns it off; otherwise the screenshot and screen-size controls are
 * added too. Muting toggles the media Manager. A size change is saved to the preferences and
 * applied to the canvas. A screenshot renders the canvas into an image file the user chooses.
 */
package app.game;

import com.galdador.server.util.ImageManager;
import com.galdador.xmleditor.XmlEditor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.microedition.media.Manager;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import registry.Environment;

public final class ToolBar extends JToolBar implements ActionListener {
	private boolean muted = false;
	private IconSet icons;
	private FlatButton muteButton;
	private FlatButton screenshotButton;
	private JComboBox sizeCombo;
	
	private boolean showMute = true;
	private boolean showScreenshot = false;
	private boolean showSize = false;
	
	public ToolBar() {
		super();
		setFloatable(false);
		
		if(Environment.applet) {
			if (Environment.toolbarMute.equals("off")) {
				showMute = false;
			}
		}
		else {
			showScreenshot = true;
			showSize = true;		
		}
		
		// toolbar contruction
		icons = IconSet.getInstance();
		
		muteButton = new FlatButton();
		muteButton.setActionCommand("mute");
		muteButton.setToolTipText("Mute sounds");
		muteButton.addActionListener(this);
		muteButton.setIcon(icons.getIcon(IconSet.soundOnIcon));
		
		
		screenshotButton = new FlatButton();
		screenshotButton.setActionCommand("screenshot");
		screenshotButton.setToolTipText("Take a screenshot");
		screenshotButton.addActionListener(this);
		screenshotButton.setIcon(icons.getIcon(IconSet.screenshotIcon));
		screenshotButton.setPreferredSize(new Dimension(32,22));
		
		sizeCombo = new JComboBox();
		sizeCombo.setModel(ScreenSizes.getSizeModel());
		sizeCombo.setActionCommand("size");
		sizeCombo.setToolTipText("Change screensize");
		// Falls back to the default size if reading the preferences throws, such as when none are
		// set.
		try {
			sizeCombo.setSelectedItem(Editor.getPreferences().getScreenSize());
		}
		catch (Exception e) {
			sizeCombo.setSelectedItem("176x208 (series 60)");
		}
		sizeCombo.addActionListener(this);		
		
		if (showMute) {
			add(muteButton);
		}
		if (showScreenshot) {
			add(screenshotButton);
		}
		if (showSize)  {
			add(sizeCombo);
		}
	}
	
	/**
	 * Dispatches on the action command each control was given in the constructor.
	 */
	public final void actionPerformed(ActionEvent ev) {
		String tag = ev.getActionCommand();
		if (tag.equals("mute")) {
			if (muted) {
				muted = false;
				muteButton.setIcon(icons.getIcon(IconSet.soundOnIcon));
				Manager.loud();
			} else {
				muted = true;
				muteButton.setIcon(icons.getIcon(IconSet.soundOffIcon));
				Manager.mute();
			}
		}
		else if (tag.equals("size")) {
			String screenSize;
			
			// A null selection keeps the stored size.
			if (sizeCombo.getSelectedItem() != null) {
				screenSize = sizeCombo.getSelectedItem().toString();
			}
			else {
				screenSize = Editor.getPreferences().getScreenSize();
			}
			
			Editor.getPreferences().setProperty("screensize", screenSize);
			// save also calls applyPreferences on registered viewers, so the viewer resizes from
			// the stored value as well as from the direct call below.
			Editor.getPreferences().save();
			
			// For "176x208 (series 60)", the width is the text before the x, "176", and the height
			// runs from after the x up to the first space, "208". An entry without a space throws
			// here.
			String widthText  = screenSize.substring(0, screenSize.indexOf("x"));
			String heightText = screenSize.substring(screenSize.indexOf("x") + 1, screenSize.indexOf(" "));
			int w = Integer.parseInt(widthText);
			int h = Integer.parseInt(heightText);
			
			ViewerDialog viewer = ViewerDialog.getInstance();
			GamePanel canvas = viewer.canvas;
			
			try {
				canvas.setScreenSize(w, h);
			}
			catch (Exception e) {
				// ignore
			}
			
			viewer.pack();
			XmlEditor.getInstance().validate();
			
		}
		else if (tag.equals("screenshot")) {
			String[] filter = {
					"png",
					"jpg",
					"gif",
			}
			;
			
			File file = Editor.chooseFile(filter, null, "Save screenshot", "Save", false);
			if (file != null) {
				ViewerDialog viewer = ViewerDialog.getInstance();
				GamePanel canvas = viewer.canvas;
				if (canvas == null) {
					return;
				}			    
				
				String path = file.getPath();
				// The extension is the last three characters of the path. A name such as "shot" or
				// "a.jpeg" is not png, jpg or gif, so it gets .png appended and is saved as PNG.
				String extension = path.substring(path.length() - 3, path.length()).toLowerCase();
				
				if (!extension.equals("png") && !extension.equals("jpg") && !extension.equals("gif")) {
					extension = "png";
					path += ".png";
				}
				ImageManager im = new ImageManager();
				im.setImage(canvas.renderToImage());
				im.setSaveFormat(extension);
				im.saveImage(path);
			}
		}
	}	
	
}
