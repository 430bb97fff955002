/*
 * Declares an empty class whose only member is a no-argument constructor that does nothing.
 */
package com.galdador.media;

public class DynamicContentManager{

    public DynamicContentManager(){
    }

}
