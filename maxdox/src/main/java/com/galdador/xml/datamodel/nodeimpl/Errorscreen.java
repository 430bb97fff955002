/*
 * A PageNode constructed with the byte value 10 and nothing else changed.
 */
package com.galdador.xml.datamodel.nodeimpl;

public class Errorscreen extends PageNode{

   public Errorscreen() {
        super((byte) 10);
    }

}
