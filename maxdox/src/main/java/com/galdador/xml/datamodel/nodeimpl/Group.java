/*
 * A transparent PageNode constructed with byte 8 and flagged as a group.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Group extends PageNode{

    public Group() {
        super((byte) 8);isgroup=true;transparent="true";
    }

}
