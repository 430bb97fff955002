/*
 * Central cache of images loaded from classpath resources, keyed by the resource path strings held
 * in the public static fields. getInstance lazily creates one shared instance. getImage answers
 * from its Hashtable when it can; otherwise it resolves the path with getResource, loads it
 * through the default Toolkit and blocks on a MediaTracker until loading ends before caching the
 * result. getIcon wraps the image from getImage in a new ImageIcon on every call, and each named
 * getter simply passes one path constant to getImage or getIcon.
 */
package com.galdador.xmleditor.common;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class for managing the images loading and dispatching in the whole application
 * Has the actions icons too, and the frame icon
 */
public class ImageFactory {

    /**
     * The paths for the images through the whole application.
     */
     
    public static String COMPILE = "/g/compile.png";
    /**
     * Each path starts with "/", so Class.getResource resolves it from the classpath root instead
     * of from this class's package.
     */
    public static String NEW = "/g/new.png";
    public static String OPEN = "/g/open.png";
    public static String RUN = "/g/run.png";
    public static String SAVE = "/g/save.png";
    public static String VERIFY = "/g/verify.png";
    public static String COMPILE_SELECTED = "/g/compile_icon_selected.png";
    public static String NEW_SELECTED = "/g/new_icon_selected.png";
    public static String OPEN_SELECTED = "/g/open_icon_selected.png";
    public static String RUN_SELECTED = "/g/run_icon_selected.png";
    public static String SAVE_SELECTED = "/g/save_icon_selected.png";
    public static String VERIFY_SELECTED = "/g/verify_icon_selected.png";
    public static String XX_FILE = "/g/xx_file_icon.png";
    public static String BLUETOOTH = "/g/bluetooth.png";
    public static String MMA = "/g/MMA.png";
    public static String WMA = "/g/WMA.png";
    public static String MIDP1 = "/g/MIDP1.png";
    public static String MIDP2 = "/g/MIDP2.png";
    public static String SAMSUNG = "/g/samsung.png";
    public static String VIEWER = "/g/viewer.png";
    public static String WIZARD = "/g/wizard.png";
    public static String FRAME = "/g/small-icon.gif";
    public static String DEFAULT_PLUGIN = "/g/common_icon.gif";
    
    public static String TIP_OF_THE_DAY_BACK = "/g/tipofthedayback.gif";
    
    public static String LEFT_ARROW = "/g/left_arrow.gif";
    public static String RIGHT_ARROW = "/g/right_arrow.gif";
    public static String UP_ARROW = "/g/up_arrow.gif";
    public static String DOWN_ARROW = "/g/down_arrow.gif";
    public static String ZOOM_IN = "/g/zoom_in.gif";
    public static String ZOOM_OUT = "/g/zoom_out.gif";
    /**
     * The _OFF paths are the dim variants served by the getDim getters near the end of the class.
     */
    public static String LEFT_ARROW_OFF = "/g/left_arrow_off.gif";
    public static String RIGHT_ARROW_OFF = "/g/right_arrow_off.gif";
    public static String UP_ARROW_OFF = "/g/up_arrow_off.gif";
    public static String DOWN_ARROW_OFF = "/g/down_arrow_off.gif";
    public static String ZOOM_IN_OFF = "/g/zoom_in_off.gif";
    public static String ZOOM_OUT_OFF = "/g/zoom_out_off.gif";
    public static String ROTATE_LEFT = "/g/rotate_left.gif";
    public static String ROTATE_RIGHT = "/g/rotate_right.gif";
    
    public static String EDIT = "/g/edit_icon.gif";
    public static String EFFECT = "/g/effect_icon.gif";

    public static String SOUND_ON = "/g/sound-on.png";
    public static String SOUND_OFF = "/g/sound-off.png";
    public static String SCREENSHOT = "/g/screenshot.png";

    public static String VIEWER_LEFT = "/g/arrow_left.gif";
    public static String VIEWER_RIGHT = "/g/arrow_right.gif";
    public static String VIEWER_UP = "/g/arrow_up.gif";
    public static String VIEWER_DOWN = "/g/arrow_down.gif";
    public static String VIEWER_FIRE = "/g/fire.gif";
    public static String VIEWER_SOFTKEY1 = "/g/softkey1.gif";
    public static String VIEWER_SOFTKEY2 = "/g/softkey2.gif";

    // singleton access
    private static ImageFactory factory = null;
    /**
     * Maps each path string to its loaded Image; only non-null results are stored, so a lookup
     * that produced null is retried on the next call.
     */
    private Hashtable loadedImages = null;

    /**
     * Returns the global instance of ImageFactory for the whole application
     */
    public static ImageFactory getInstance() {
        // The first call builds the instance and every later call returns that same object, so all
        // callers share one cache.
        if (factory == null)
            factory = new ImageFactory();
        return factory;
    }
    
    /**
     * Private so that getInstance is the only way to obtain a factory.
     */
    private ImageFactory() {
        loadedImages = new Hashtable();
    }

    public Image getImage(String imagePath) {
        if (loadedImages.get(imagePath) != null)
            return (Image)loadedImages.get(imagePath);
        
        Image image = null;
        try {
            URL imageurl = getClass().getResource(imagePath);
            image = Toolkit.getDefaultToolkit().getImage(imageurl);
            
            // MediaTracker needs a Component, and a throwaway JLabel serves; waitForAll blocks
            // until the image has loaded or failed, so callers get pixels and dimensions ready to
            // use.
            JLabel empty = new JLabel();
            MediaTracker mediaTracker = new MediaTracker(empty);
            mediaTracker.addImage(image, 0);
            // An interrupt while waiting prints the exception and ends the whole JVM with status
            // 1.
            try { mediaTracker.waitForAll(); }
            catch (InterruptedException ie)
            { System.err.println (ie); System.exit (1); }            
        } catch( Exception e) {}
        
        if (image != null)
            loadedImages.put(imagePath,image);
        
        return image;
    }

    /**
     * Every call builds a new ImageIcon, but the underlying Image comes from the shared cache.
     */
    public ImageIcon getIcon( String imagePath) {
        return new ImageIcon( getImage(imagePath));
    }


    //ACTION ICONS:
    //-------------

    public ImageIcon getEditIcon() {
      return getIcon( EDIT);
    }

    public ImageIcon getEffectIcon() {
      return getIcon( EFFECT);
    }
    
    public ImageIcon getCompileIcon() {
        return getIcon( COMPILE);
    }
    public ImageIcon getNewIcon() {
        return getIcon( NEW);
    }
    public ImageIcon getOpenIcon() {
        return getIcon( OPEN);
    }
    public ImageIcon getSaveIcon() {
        return getIcon( SAVE);
    }
    public ImageIcon getRunWTKIcon() {
        return getIcon( RUN);
    }
    public ImageIcon getVerifyIcon() {
        return getIcon( VERIFY);
    }
    public ImageIcon getWizardIcon() {
    	return getIcon( WIZARD);
    }
    public ImageIcon getViewerIcon() {
    	return getIcon( VIEWER);
    }
    public ImageIcon getDefaultPluginIcon() {
        return getIcon( DEFAULT_PLUGIN);
    }
    

    
    
    //FRAME ICON:

    public ImageIcon getFrameIcon() {
        // Icon and image use the same FRAME path, so both share one cached Image.
        return getIcon( FRAME);
    }
    public Image getFrameImage() {
        return getImage( FRAME);
    }
    
    public Image getTipOfTheDayBackImage() {
        return getImage( TIP_OF_THE_DAY_BACK);
    }
    
    public Image getLeftArrowImage() { return getImage(LEFT_ARROW); }
    public Image getRightArrowImage() { return getImage(RIGHT_ARROW); }
    public Image getUpArrowImage() { return getImage(UP_ARROW); }
    public Image getDownArrowImage() { return getImage(DOWN_ARROW); }
    
    /**
     * Same paths as the Image getters above, so each icon wraps the same cached Image.
     */
    public ImageIcon getLeftArrowImageIcon() { return getIcon(LEFT_ARROW); }
    public ImageIcon getRightArrowImageIcon() { return getIcon(RIGHT_ARROW); }
    public ImageIcon getUpArrowImageIcon() { return getIcon(UP_ARROW); }
    public ImageIcon getDownArrowImageIcon() { return getIcon(DOWN_ARROW); }
    
    public Image getZoomInImage() { return getImage(ZOOM_IN); }
    public Image getZoomOutImage() { return getImage(ZOOM_OUT); }
    public Image getRotateLeftImage() { return getImage(ROTATE_LEFT); }
    public Image getRotateRightImage() { return getImage(ROTATE_RIGHT); }
    
    /**
     * Dim counterparts of the arrow images, loaded from the _OFF paths.
     */
    public Image getDimLeftArrowImage() { return getImage(LEFT_ARROW_OFF); }
    public Image getDimRightArrowImage() { return getImage(RIGHT_ARROW_OFF); }
    public Image getDimUpArrowImage() { return getImage(UP_ARROW_OFF); }
    public Image getDimDownArrowImage() { return getImage(DOWN_ARROW_OFF); }
    
    public Image getDimZoomInImage() { return getImage(ZOOM_IN_OFF); }
    public Image getDimZoomOutImage() { return getImage(ZOOM_OUT_OFF); }
    
}
