/*
 * A BoxNode variant whose only change is starting with transparent "false".
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Line extends BoxNode{

    public Line() {
        transparent="false";
    }

}
