package com.galdador.xmleditor.highlighting;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import com.galdador.xmleditor.IndentingDocument;

/** Syntax highlighting as IndentingDocument applies it. */
class XmlHighlightingTest {

    @Test
    void tagsAttributesValuesAndCommentsGetTheirOwnColours() throws Exception {
        IndentingDocument doc = new IndentingDocument(new REXMLTypes());
        String text = "<!-- <page> --><page name=\"p1\"><pgae/></page>";
        doc.insertString(0, text, null);
        doc.setHighLighting(true);
        doc.highlightSyntax();

        Color comment = colour(doc, text.indexOf("page"));
        Color element = colour(doc, text.indexOf("<page n") + 1);
        Color attribute = colour(doc, text.indexOf("name"));
        Color value = colour(doc, text.indexOf("p1"));
        Color misspelt = colour(doc, text.indexOf("pgae"));
        assertEquals(KeywordManager.ELEMENT_COLOR, element);
        assertEquals(element, colour(doc, text.indexOf("</page") + 2));
        assertEquals(KeywordManager.ATTRIBUTE_COLOR, attribute);
        assertNotEquals(element, value);
        assertNotEquals(Color.black, value);
        assertNotEquals(element, comment);
        assertNotEquals(Color.black, comment);
        assertEquals(Color.black, misspelt);
    }

    private static Color colour(IndentingDocument doc, int pos) {
        return StyleConstants.getForeground(doc.getCharacterElement(pos).getAttributes());
    }
}
