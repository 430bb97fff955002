/*
 * Turns template source into a node tree by recursive descent over the tokens from Scanner. parse
 * builds one Scanner and hands it to template, which collects items until the lookahead is not one
 * of the five item tokens. item dispatches on the lookahead to one method per token kind. The leaf
 * methods consume a single token through match and wrap its value in a node, while multiTag and
 * ifTag consume an opening token, recurse into template for the body and then require the matching
 * closing token. All methods share the one Scanner, so every call advances the same position and
 * the call order fixes which token each node receives.
 */
package com.galdador.xmleditor.wizard.template;

import com.galdador.xmleditor.wizard.template.node.BasicTagNode;
import com.galdador.xmleditor.wizard.template.node.EmptyNode;
import com.galdador.xmleditor.wizard.template.node.IfTagNode;
import com.galdador.xmleditor.wizard.template.node.MultiTagNode;
import com.galdador.xmleditor.wizard.template.node.Node;
import com.galdador.xmleditor.wizard.template.node.PropertyTagNode;
import com.galdador.xmleditor.wizard.template.node.TemplateNode;
import com.galdador.xmleditor.wizard.template.node.TextNode;

import java.util.Vector;

/*

Template grammar (LL(1)):

template        ::= { item | ^ }
item            ::= basicTag | propertyTag | multiTag | ifTag | text
basicTag        ::= BASIC_TAG
propertyTag     ::= PROPERTY_TAG
multiTag        ::= BEGIN_REPEAT template END_REPEAT
ifTag           ::= BEGIN_IF template END_IF
text            ::= TEXT

FIRST(template)  = ^ basicTag propertyTag multiTag ifTag text
FIRST(item)      = basicTag propertyTag multiTag ifTag text
FIRST(basicTag)  = basicTag
FIRST(propertyTag) = propertyTag
FIRST(multiTag)  = BEGIN_REPEAT
FIRST(ifTag)     = BEGIN_IF
FIRST(text)      = text

*/

/**
 * <code>Parser</code> is a simple (Template Language) parser/compiler.
 * The parser is implemented using a recursive descent algorithm.
 *
 * @see com.galdador.xmleditor.wizard.template.node.Node
 * @see com.galdador.xmleditor.wizard.template.Template
 * @see com.galdador.xmleditor.wizard.template.Scanner
 *
 */
public class Parser {

    /**
     * Kept unscanned until parse, which builds a fresh Scanner each time, so parse can run more
     * than once on the same text.
     */
    private String text;

    public Parser(String text) {
        this.text = text;
    }

    /**
     * Parsing stops at the first token that is not an item, so at top level anything after a stray
     * END_IF or END_REPEAT is left out of the tree; for null or empty text the only token is
     * END_OF_TEXT and the result is a TemplateNode with no children.
     */
    public Node parse() {
        Scanner scanner = new Scanner(text);
        return template(scanner);
    }

    /*

    Checks if the next token matches the required type.

    @param scanner Scanner the Scanner to match the token against.
    @param token The required token.
    @return The next token's value (if not known, eg. for BASIC_TAG)
    or null if the token didn't match the required one.

    */
    private String match(Scanner scanner, Token token) {
        // Token constants are single instances, so identity comparison suffices; on a mismatch
        // nothing is consumed and the token stays for the caller.
        if (token != scanner.lookahead()) return null;
        scanner.nextToken();
        // The value is read after advancing, so it is the string stored with the token just
        // consumed, e.g. the condition name for BEGIN_IF or the literal name "endif" for END_IF.
        return scanner.getTokenValue();
    }

    private Node template(Scanner scanner) {

        Vector nodes = new Vector();
        // END_REPEAT, END_IF and END_OF_TEXT all end this loop, which is how a nested body hands
        // control back to multiTag or ifTag at its closing token.
        while (isItem(scanner.lookahead())) {
            Node node = item(scanner);
            if (node == null) break;
            nodes.add(node);
        }
        // The list may be empty, e.g. for "<!--if a--><!--endif-->" the body holds no nodes.
        return new TemplateNode(nodes);
    }

    /**
     * Mirrors FIRST(item): the five tokens that can start an item, with closing tokens and
     * END_OF_TEXT excluded.
     */
    private boolean isItem(Token token) {
        return token.equals(Token.BASIC_TAG) ||
               token.equals(Token.PROPERTY_TAG) ||
               token.equals(Token.BEGIN_REPEAT) ||
               token.equals(Token.BEGIN_IF) ||
               token.equals(Token.TEXT);
    }

    private Node item(Scanner scanner) {
        Token lookahead = scanner.lookahead();
        Node node = null;
        if (lookahead.equals(Token.BASIC_TAG)) {
            node = basicTag(scanner);
        } else if (lookahead.equals(Token.PROPERTY_TAG)) {
            node = propertyTag(scanner);
        } else if (lookahead.equals(Token.BEGIN_REPEAT)) {
            node = multiTag(scanner);
        } else if (lookahead.equals(Token.BEGIN_IF)) {
            node = ifTag(scanner);
        } else if (lookahead.equals(Token.TEXT)) {
            node = text(scanner);
        } else {
            // Reached only if the lookahead is outside FIRST(item); the problem is logged to
            // stderr and an EmptyNode is returned instead of throwing.
            System.err.println(lookahead + " not in FIRST(item), returning empty tag.");
            node = new EmptyNode();
        }
        return node;
    }

    private Node basicTag(Scanner scanner) {
        // item has already checked the lookahead, so match consumes it and returns the tag name,
        // e.g. "title" for "<!--title-->".
        String tagname = match(scanner, Token.BASIC_TAG);
        return new BasicTagNode(tagname);
    }

    private Node propertyTag(Scanner scanner) {
        // The name comes without the leading '#': "<!--#bb.text.x-->" gives "bb.text.x".
        String tagname = match(scanner, Token.PROPERTY_TAG);
        return new PropertyTagNode(tagname);
    }

    /**
     * If the body stopped on END_IF or END_OF_TEXT instead of END_REPEAT, the whole block, body
     * included, becomes an EmptyNode, and the unmatched token is left for the enclosing template,
     * which stops there in turn.
     */
    private Node multiTag(Scanner scanner) {
        String tagname = match(scanner, Token.BEGIN_REPEAT);
        Node subtree = template(scanner);
        if (subtree == null) subtree = new EmptyNode();
        if (match(scanner, Token.END_REPEAT) == null) return new EmptyNode();

        return new MultiTagNode(tagname, subtree);
    }

    /**
     * Same shape as multiTag: "<!--if page-->x<!--endif-->" gives an IfTagNode named "page" whose
     * body is a template holding one TextNode "x".
     */
    private Node ifTag(Scanner scanner) {
        String tagname = match(scanner, Token.BEGIN_IF);
        Node subtree = template(scanner);
        if (subtree == null) subtree = new EmptyNode();
        if (match(scanner, Token.END_IF) == null) return new EmptyNode();

        return new IfTagNode(tagname, subtree);
    }

    private Node text(Scanner scanner) {
        // Text between tags is kept verbatim, whitespace included.
        String text = match(scanner, Token.TEXT);
        return new TextNode(text);
    }

    /**
     * Concatenates 32 copies of a sample page and times a bare parse against Template construction
     * plus toString.
     */
    public static void main(String[] args) {

        String kilo = "<html>   <head>     <title><!--#bb.text.mypages--></title>   </head>   <body bgcolor=<!--#bb.html.body.bgcolor-->> <form method=post>      <!-- $Id: Parser.java,v 1.2 2005/12/21 11:54:26 jdoe Exp $ -->     <!--#bb.html.bodybegin-->     <!--if text--><p><!--text--></p><!--endif-->     <!--if page--><p><font face=Arial, Helvetica, sans-serif color=#006E9D><b><!--#bb.text.mypages--></font></b></p><!--endif--> <!--%page-->    <a href=<!--servlet_path-->?fooler=<!--fooler-->&amp;output=html&orig=<!--orig-->&command=view&page=<!--page-->><!--page--></a><br>     <!--%page-->      <!--if page--><p><!--endif-->     <a href=<!--servlet_path-->?fooler=<!--fooler-->&amp;output=html&amp;orig=<!--orig-->&amp;command=rights><!--#bb.text.myrights--></a><br>     <a href=<!--servlet_path-->?fooler=<!--fooler-->&amp;output=html&amp;orig=<!--orig-->&amp;command=watches><!--#bb.text.mywatches--></a><br>     <a href=<!--servlet_path-->?fooler=<!--fooler-->&amp;output=html&amp;orig=<!--orig-->&amp;command=create><!--#createtitle--></a><br>     </p> </form>     <!--#bb.html.bodyend--> </body> </html> ";

        int n = 32;

        String hectabyte = "";
        for (int i=0; i<n; i++) {
            hectabyte += kilo;
        }

        String source = hectabyte;
        System.out.println("*** Parser NG");
        // Integer division truncates the kilobyte figure, e.g. 33000 characters print as 32k.
        System.out.println("source.length()= " + n + " * " + kilo.length() + " = " + source.length() + " characters" + " (" + source.length()/1024 + "k)");


        Parser parser = new Parser(source);

        long start = System.currentTimeMillis();

        parser.parse();

        long stop = System.currentTimeMillis();
        long parseTime = stop-start;

        System.out.println("Parser NG: no init required, parse in " + parseTime + "ms");

        start = System.currentTimeMillis();
        // Template's constructor runs Parser.parse itself, so the "init" figure covers parsing and
        // the "parse" figure times only toString.
        Template t = new Template(source);
        stop = System.currentTimeMillis();
        long initTime2 = stop - start;
        start = System.currentTimeMillis();
        t.toString();
        stop = System.currentTimeMillis();
        long parseTime2 = stop - start;
        System.out.println("Template: init in " + initTime2 +"ms, " + "parse in " + parseTime2 + "ms");

    }

    /**
     * Prints one node per line, adding inc to the prefix for each level of depth; a null node
     * prints nothing.
     */
    private static void printTree(Node node, String prefix, String inc) {
        if (node == null) return;
        System.out.println(prefix + node.toString());
        Node[] kids = node.getChildren();
        for (int i = 0; i < kids.length; i++)
            printTree(node.getChild(i), prefix+inc, inc);
    }




}
