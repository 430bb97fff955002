package com.galdador.xml.datamodel.nodeimpl;

import com.galdador.xml.error.MaxdoxError;

/**
 * <p>Title: Image node of XML document.</p>
 * <p>Description: The Image node extend from BoxNode class and pins some information
 disset for image beheavior.</p>
 */

public class Image extends BoxNode{

    public Image() {
        isimage = true;
    }

    /**
    * Returns true if attributes are ok, also adds information of errors into vector.
    * @return boolean
    */
    public boolean verifyAttributes(){
        // The parent result is kept. A missing source or a missing local file then adds its own
        // error. A url alone skips the file check.
        boolean isok = true;
        isok = super.verifyAttributes();
        String tmpfile = file;
        if(file == null && url == null){errors.add(new MaxdoxError("Image doesn't have url or file declaration."));isok=false;}
        else if(file != null && !fileExists(file)){
            errors.add(new MaxdoxError("Image file reference :\"" + (file) + "\" file missing."));
            isok = false;
        }

        return isok;
    }
}
