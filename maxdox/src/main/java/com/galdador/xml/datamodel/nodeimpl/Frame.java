/*
 * A PageNode sharing Group's byte 8 and group flag, additionally marked as a frame and
 * transparent.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Frame extends PageNode{

    public Frame() {
        super((byte) 8);isgroup=true;isframe=true;transparent="true";
    }
}
