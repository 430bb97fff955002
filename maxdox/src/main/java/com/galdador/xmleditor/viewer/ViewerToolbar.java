/*
 * A toolbar for the viewer window with three controls: a mute toggle, a screenshot button and a
 * screen-size combo box. Environment.applet and Environment.toolbarMute decide which of them are
 * added. All three controls report to actionPerformed, which dispatches on the action command. A
 * size change is saved to the editor preferences and applied to the canvas of the ViewerWindow
 * singleton, which is then repacked. A screenshot renders the canvas and writes it to a file
 * picked by the user.
 */
package com.galdador.xmleditor.viewer;

import com.galdador.server.util.ImageManager;
import com.galdador.xmleditor.OptionsDialog;
import com.galdador.xmleditor.XmlEditor;
import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.common.ImageFactory;
import com.galdador.xmleditor.swing.ToolBarButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.microedition.media.Manager;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import registry.Environment;

public class ViewerToolbar extends JToolBar implements ActionListener {
	
	/**
	 * The current mute state, flipped on each "mute" action; the *_on flags only decide which
	 * controls the constructor adds.
	 */
	private boolean mute = false;
    private ImageFactory imf;
    private ToolBarButton muteButton;
    private ToolBarButton button;
    private JComboBox box;
    private boolean mute_on = true;
    private boolean screenshot_on = false;
    private boolean resize_on = false;
	
    public ViewerToolbar() {
		super();
		setFloatable(false);
		// In an applet only the mute button can appear, and it is dropped when toolbarMute is
		// "off"; outside an applet all three controls are shown.
		if(Environment.applet) {
	        if(Environment.toolbarMute.equals("off")) {
	        	mute_on = false;
	        }
		} else {
			screenshot_on = true;
			resize_on = true;
		}
        imf = ImageFactory.getInstance();
        
        muteButton = new ToolBarButton();
        muteButton.setActionCommand("mute");
        muteButton.setToolTipText("Mute sounds");
        muteButton.addActionListener(this);
        muteButton.setIcon(imf.getIcon(ImageFactory.SOUND_ON));
        
        button = new ToolBarButton();
        button.setActionCommand("screenshot");
        button.setToolTipText("Take a screenshot");       
        button.addActionListener(this);
        button.setIcon(imf.getIcon(ImageFactory.SCREENSHOT));
        button.setPreferredSize(new Dimension(32,22));
        
        box = new JComboBox();
        box.setModel(OptionsDialog.getScreenSizes());
        box.setActionCommand("size");
        box.setToolTipText("Change screensize");
        // If the preferences cannot supply a size, for example because reading them throws, the
        // default entry is selected instead.
        try {
        	box.setSelectedItem(EditorContext.getEditorPreferences().getScreenSize());
        } catch (Exception e2) {
        	box.setSelectedItem("176x208 (series 60)");
        }
        // The listener is added after the initial selection, so setting that selection does not
        // trigger a "size" action and a save.
        box.addActionListener(this);
        
        if(mute_on) 
            this.add(muteButton);
        if(screenshot_on)
            this.add(button);
        if(resize_on)
            this.add(box);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		
		if(cmd.equals("mute")) {
			if(mute) {
				mute = false;
				muteButton.setIcon(imf.getIcon(ImageFactory.SOUND_ON));
				Manager.loud();
			} else {
				mute = true;
				muteButton.setIcon(imf.getIcon(ImageFactory.SOUND_OFF));
				Manager.mute();
			}
		} else if (cmd.equals("size")) {
			
			String scrsize = null;
			// With nothing selected, the size currently saved in the preferences is applied again.
			if(box.getSelectedItem() != null)
				scrsize = box.getSelectedItem().toString();
			else
				scrsize = EditorContext.getEditorPreferences().getScreenSize();
			
			EditorContext.getEditorPreferences().setProperty("screensize",scrsize);
			EditorContext.getEditorPreferences().save();
			// Sizes have the form "WxH label": "176x208 (series 60)" gives w "176" (before the x)
			// and h "208" (between the x and the first space); a string with no space makes
			// substring throw.
			String w = scrsize.substring(0,scrsize.indexOf("x"));
			String h = scrsize.substring(scrsize.indexOf("x")+1, scrsize.indexOf(" "));
			
			int width = Integer.parseInt(w);
			int height = Integer.parseInt(h);
			ViewerWindow window = ViewerWindow.getInstance();
			ViewerCanvas canvas = window.getCanvas();
			
			// Any exception from resizing is discarded, so the window is still repacked and the
			// editor revalidated.
			try{
				canvas.setScreenSize(width, height);
			} catch (Exception ex){
				
			}
			window.pack();
			XmlEditor.getInstance().validate();
	    	
	    } else if (cmd.equals("screenshot")) {
	    	
	    	String[] fileTypes = { "png", "jpg", "gif" };
			File file = EditorContext.openFileChooser(fileTypes, null,
					"Save screenshot", "Save", /*multi*/ false);
			if (file == null) {
				return;
			}
				ViewerCanvas canvas = ViewerWindow.getInstance().getCanvas();
				if(canvas!=null){
	    	    String path = file.getPath();
	    	    // The last three characters serve as the format; any other ending gets ".png"
	    	    // appended, so "shot.bmp" is saved as PNG to "shot.bmp.png".
	    	    String suffix = path.substring(path.length()-3,path.length()).toLowerCase();
		    	if (!suffix.equals("png") && !suffix.equals("jpg") && !suffix.equals("gif")) {
		    		suffix = "png";
		    		path = path+".png";
		    	}
	    	    ImageManager im = new ImageManager();
	    	    im.setImage(canvas.getScreenshot());
	    	    im.setSaveFormat(suffix);
		    	
	    	    im.saveImage(path);
				}
	    }
		
	}

}
