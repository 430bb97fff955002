package com.galdador.xml.datamodel.nodeimpl;

import org.w3c.dom.NamedNodeMap;

/**
 * <p>Title: Indexbox node of document</p>
 * <p>Description: This node extends from BoxNode, this node adds a little beheavior.</p>
 */

public class Indexbox extends BoxNode{

    public Indexbox() {
        // The flag is a string, like the other BoxNode flags set in defaultIndex.
        isindexbox = "true";
    }

    public void setAttributes(NamedNodeMap attr){
        super.setAttributes(attr);
    }




}
