/*
 * Splits template source into a flat token list in a single pass at construction, keeping a
 * parallel list of strings so that a token's index also locates its text or tag name. Tags take
 * the HTML-comment forms "<!--name-->", "<!--#name-->", "<!--if name-->" and "<!--repeat name-->",
 * where a name starts with a letter followed by letters, digits, '_' or '.'. A basic tag named
 * "endif" or "endrepeat" becomes a closing token. Anything else, including ordinary comments,
 * stays in the surrounding TEXT. After construction, lookahead, nextToken and getTokenValue walk
 * the list through one cursor that all three share.
 */
package com.galdador.xmleditor.wizard.template;

import java.util.Vector;

/**
 * <code>Scanner</code> is the lexical analyzer (scanner/lexer/tokenizer or whatever you want to call)
 * of a template language parser.
 *
 * @see com.galdador.xmleditor.wizard.template.Parser
 * @see com.galdador.xmleditor.wizard.template.Template
 *
 */
public class Scanner {

    /**
     * Tag kinds noted while scanning a candidate and mapped to Token constants once the tag is
     * confirmed.
     */
    private static final int BASIC    = 1;
    private static final int PROPERTY = 2;
    private static final int IF       = 3;
    private static final int MULTI    = 4;

    /**
     * The two lists run in parallel: strings.elementAt(k) is the text or name for
     * tokens.elementAt(k), for every k before the final END_OF_TEXT, which has no string.
     */
    private Vector tokens;
    private Vector strings;

    private String text;

    /**
     * Index of the last token handed out by nextToken, -1 before the first call; atEnd turns true
     * once END_OF_TEXT, the last element, has been returned.
     */
    private int lastReturned;
    private boolean atEnd;

    /**
     * Create a new <code>Scanner</code> for given text.
     *
     * @param string the template source
     */
    public Scanner(String string) {

        tokens = new Vector();
        strings = new Vector();

        text = string;
        // scan always appends END_OF_TEXT, so the list is never empty and lookahead can read
        // element 0 even for null or empty input.
        scan();

        atEnd = false;
        lastReturned = -1;

    }

    /**
     * Returns the next token, but does not increment the index position.
     */
    public Token lookahead() {
        if (lastReturned == -1) return (Token)tokens.elementAt(0);
        if (atEnd) return (Token)tokens.lastElement();
        // The index stays in range because atEnd is set as soon as the last element is returned.
        return (Token)tokens.elementAt(lastReturned+1);
    }

    /**
     * Returns the next token and increments the index position.
     */
    public Token nextToken() {
        // Once END_OF_TEXT has been consumed, further calls keep returning it without moving.
        if (atEnd) return (Token)tokens.lastElement();
        lastReturned++;
        if (lastReturned == tokens.size()-1) atEnd = true;
        return (Token)tokens.elementAt(lastReturned);
    }

    /**
     * Returns the data associated with a token.
     */
    public String getTokenValue() {
        // Null before the first nextToken and after END_OF_TEXT; otherwise the string at the same
        // index as the last returned token.
        if (lastReturned == -1 || atEnd) return null;
        return (String)strings.elementAt(lastReturned);
    }

    private void scan() {

        // Null or empty input skips straight to the END_OF_TEXT appended at the end of the method.
        if (text != null && text.length() != 0) {

            char source[] = text.toCharArray();
            int length = source.length;
            int i = 0;
            // begin marks the start of pending text not yet emitted and i is the scan position;
            // text is emitted only when a tag is confirmed or input ends, so rejected candidates
            // merge into the surrounding TEXT.
            int begin = i;

            text: while (true) {

                // Only '<' can start a tag, so every other character is skipped at once.
                if (i < length && source[i] != '<') {
                    i++;
                    continue text;
                }

                // The loop exits only here, after the tail text, if any, and END_OF_TEXT are
                // added.
                if (i == length) {
                    /* Scan tail and return. */
                    if (begin != length) {
                        tokens.add(Token.TEXT);
                        String name = new String(source, begin, length-begin);
                        strings.add(name);
                    }
                    tokens.add(Token.END_OF_TEXT); /* Indicates end of input */
                    return;
                }

                /* We have at least 7 characters (after this one). Is a tag opening? */
                if (length-i-1 >= 7 &&
                    source[i+1] == '!' &&
                    source[i+2] == '-' &&
                    source[i+3] == '-') {

                    /* Possible tag, let's see if we have a tag or a comment */
                    int j = i+4;

                    // At least 7 characters follow '<' here, the length after '<' of the shortest
                    // tag "<!--a-->", so reading up to j+2 for the "if " test stays in bounds.
                    int type = BASIC;
                    if (source[j] == '#') {
                        type = PROPERTY;
                        j++;
                    } else if (source[j] == 'i' &&
                               source[j+1] == 'f' &&
                               source[j+2] == ' ') {
                        type = IF;
                        j+=3;
                    } else if (length-j >= 11 &&
                               source[j]   == 'r' &&
                               source[j+1] == 'e' &&
                               source[j+2] == 'p' &&
                               source[j+3] == 'e' &&
                               source[j+4] == 'a' &&
                               source[j+5] == 't' &&
                               source[j+6] == ' ') {
                        // Reached only when at least 11 characters remain from j: 7 for "repeat ",
                        // one name letter and 3 for "-->".
                        type = MULTI;
                        j+=7;
                    }

                    // On rejection the '<' counts as text and scanning resumes one character
                    // later, e.g. "<!--#0-->" stays text.
                    if (!((source[j] >= 'a' && source[j] <= 'z') ||
                          (source[j] >= 'A' && source[j] <= 'Z'))) {
                        /* tagname must begin with a letter. */
                        i++;
                        continue text;
                    }

                    // The first letter is accepted; the loop below then takes letters, digits, '_'
                    // and '.'.
                    j++;

                    /* It's a good tag naming convention. */
                    name: for (; j<length; j++) {
                        if (!((source[j] >= 'a' && source[j] <= 'z') ||
                              (source[j] >= 'A' && source[j] <= 'Z') ||
                              (source[j] >= '0' && source[j] <= '9') ||
                              (source[j] == '_') ||
                              (source[j] == '.'))) break name;
                    }
                    // A name that runs to the end of input has no closing "-->", so the candidate
                    // is text.
                    if (j == length) {
                        i++;
                        continue text;
                    }
                    // The name must be followed directly by "-->", so "<!--if foo bar-->" is
                    // rejected; the length test comes before source[j+1] and source[j+2] are read.
                    if (source[j]   != '-' ||
                        length-j-1 < 2 ||
                        source[j+1] != '-' ||
                        source[j+1] != '-' ||
                        source[j+2] != '>') {
                        i++;
                        continue text;
                    }

                    /* It's a tag!*/

                    /* Have preceding text? */
                    if (begin != i) {
                        // Pending text is flushed first so that tokens keep source order.
                        tokens.add(Token.TEXT);
                        String name = new String(source, begin, i-begin);
                        strings.add(name);
                    }


                    String name;
                    // Name offsets skip the fixed prefix: 4 for "<!--", 5 with '#', 7 with "if ",
                    // 11 with "repeat ". For "<!--if foo-->" at i, j stops at i+10 and the name is
                    // the 3 characters from i+7, "foo".
                    if (type == PROPERTY) {
                        tokens.add(Token.PROPERTY_TAG);
                        name = new String(source, i+5, j-i-5);
                    } else if (type == IF) {
                        tokens.add(Token.BEGIN_IF);
                        name = new String(source, i+7, j-i-7);
                    } else if (type == MULTI) {
                        tokens.add(Token.BEGIN_REPEAT);
                        name = new String(source, i+11, j-i-11);
                    } else {
                        name = new String(source, i+4, j-i-4);
                        // Closing markers are basic tags with reserved names, so "<!--if endif-->"
                        // is still a BEGIN_IF named "endif".
                        if (name.equals("endif")) {
                            tokens.add(Token.END_IF);
                        } else if (name.equals("endrepeat")) {
                            tokens.add(Token.END_REPEAT);
                        } else {
                            tokens.add(Token.BASIC_TAG);
                        }
                    }

                    /* Add name */
                    strings.add(name);

                    /* Set begin pointer; scanning resumes right after the tag */
                    i = j+3;
                    // j+3 steps past "-->", and begin moves with it so the next TEXT starts after
                    // the tag.
                    begin = i;

                    continue text;
                }
                // A '<' that does not open "<!--" with enough room after it is plain text.
                i++;
            }
        }
        // Reached only for null or empty input, since the scanning loop returns by itself after
        // adding END_OF_TEXT.
        tokens.add(Token.END_OF_TEXT); /* Indicates end of input */
    }

    /**
     * Tokenizes 10 concatenated copies of a sample string 500 times and prints the average and
     * total time in milliseconds.
     */
    public static void main(String[] args) {

        String kilo = "..........<!--foobar--><!--bar-->>><<>>-<!-- -->->--><<<<<!---<!--foobar--><!--bar--> ......<!--##--><!--#--><!--#0--><!--#foobar--><!--#foo--><!--#A--><!--#B--><!--if--><!--iff--><!--if --><!--i--><!--if foo--><!--if #ofo--><!--if foobar--><!--endif--><!--endif--><!--endif--><!--endrepeat--><!--endrepeat--><!--if endif-->..............................................................<!--<!--foo--><!--a--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x--><!--x-->..........<!--a0--> <!--_-->><<> <!--34--> <<<<<!!!!!!------><!--werwer--><!--asdf--><!--t000000--><!--asdf___-->.............<!--a0--> <!--_-->><<> <!--34--> <<<<<!!!!!!------><!--werwer--><!--asdf--><!--t000000--><!--asdf___-->.............<!--a0--> <!--_-->><<> <!--34--> <<<<<!!!!!!------><!--werwer--><!--asdf--><!--t000000--><!--asdf___-->.............<!--a0--> <!--_-->><<> <!--34--> <<<<<!!!!!!------><!--werwer--><!--asdf--><!--t000000--><!--asdf___-->...........................";

        String hectabyte = "";
        for (int i=0; i<10; i++) {
            hectabyte += kilo;
        }

        String source = hectabyte;
        int n = 500;

        long totaltime = 0;

        System.out.println("*** Scanner");
        System.out.println("n=" + n);

        long start = System.currentTimeMillis();
        for (int i=0; i<n; i++) {
            new Scanner(source);
        }
        long stop = System.currentTimeMillis();
        totaltime = stop - start;
        // The casts to double keep the fraction of the per-run average.
        double avg = ((double)totaltime) / ((double)n);
        System.out.println("Average time: " + avg + "ms");

        System.out.println("Total time: " + totaltime  + "ms");

    }
}
