/*
 * A BoxNode variant whose only change is starting opaque, with transparent "false".
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Circle extends BoxNode{

    public Circle() {
        transparent = "false";
    }
}
