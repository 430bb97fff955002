/*
 * Fixed set of token kinds shared by Scanner and Parser, built as singleton constants behind a
 * private constructor, so kinds compare by identity (equals is not overridden) and no other
 * instances can arise.
 */
package com.galdador.xmleditor.wizard.template;

public class Token {

    public static final Token BASIC_TAG     = new Token("Basic tag");
    public static final Token PROPERTY_TAG  = new Token("Property tag");
    public static final Token BEGIN_REPEAT  = new Token("Begin repeat");
    public static final Token END_REPEAT    = new Token("End repeat");
    public static final Token BEGIN_IF      = new Token("Begin if");
    public static final Token END_IF        = new Token("End if");
    public static final Token TEXT          = new Token("Text");
    public static final Token END_OF_TEXT   = new Token("End of text");
    public static final Token EMPTY         = new Token("Empty token");

    /**
     * The constants above are created before this initializer runs and read the default of zero,
     * so they are numbered 0 to 8 in declaration order; this initializer then sets the counter
     * back to 0.
     */
    private static int instanceCounter = 0;
    private int instance;
    private String description;

    private Token(String string) {
        description = string;
        instance = instanceCounter;
        instanceCounter++;
    }

    public String toString() {
        return "Token#" + instance + "[" + description + "]";
    }

}
