package com.galdador.xml.datamodel.nodeimpl;

/**
 * <p>Title: Indexpage node of Maxdox</p>
 * <p>Description: Node extends from PageNode it showes the first page of
 document, it is index page of the document.</p>
 */

public class Indexpage extends PageNode{

    public Indexpage() {
        super((byte) 9);
    }
    /**
     * The argument is ignored; any call builds the default opaque page at 128,128 with bgcolor
     * 0xffffff.
     */
    public Indexpage(boolean defaultindexpage) {
        super((byte) 9);
        x = "128";y = "128";transparent="false";
        bgcolor = "0xffffff";
    }
}
