package com.galdador.xmleditor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The NoWrapEditorKit class is used as workaround for line wrapping
 * problem of JdmJEditorPane.
 */
public class NoWrapEditorKit extends DefaultEditorKit {

    ViewFactory vf = null;

    /**
     *  Get the default ViewFactory.
     */
    public ViewFactory getViewFactory() {
        if (vf==null) vf = new NoWrapFactory();
        return vf;
    }

    /**
     * The view factory.
     */
    class NoWrapFactory implements ViewFactory {

    	/**
    	 * Creates a new plainview.
    	 */
        public View create(Element e) {
            return new PlainView(e);
        }
    }

}
