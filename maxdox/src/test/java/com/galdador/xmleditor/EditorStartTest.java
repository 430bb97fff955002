package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Start-up behind the registration form: the main window with its first tab. */
class EditorStartTest {
    @Test
    void editorOpensAfterRegistration() throws Exception {
        XmlEditor editor = EditorHarness.editor();
        assertTrue(editor.getFrame().isShowing());
        assertTrue(editor.tabs.getTabCount() >= 1);
        assertNotNull(editor.getEditor());
        assertEquals("FREE", com.galdador.xmleditor.common.EditorContext.getEditorPreferences().getProperty("userCode"));
    }
}
