/*
 * Opens Edit ▸ Options, picks a wireless toolkit folder through the path chooser, sets every
 * option and presses OK on the event thread. It then checks the values saved in editor.properties
 * and the effect on the running editor: the document's font, colours, tab stops and indenting, the
 * Run controls, and the viewer's screen and font sizes. editor.properties is copied before the
 * test and written back in finally, so later tests see the original settings.
 */
package com.galdador.xmleditor;

import static com.galdador.xmleditor.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import registry.Environment;

/** Edit ▸ Options: OK saves editor.properties and the editor follows it (needs a display: xvfb-run). */
class OptionsDialogTest {

    @Test
    void okSavesTheSettingsAndTheyTakeEffect(@TempDir Path wtk) throws Exception {
        XmlEditor editor = EditorHarness.editor();
        File file = new File(System.getProperty("maxdox_home"), "editor.properties");
        // Saved so the finally block can put back the exact bytes that OK overwrites.
        byte[] before = Files.readAllBytes(file.toPath());
        try {
            command("New");
            // The skeleton taken before the change gives the offsets used below to find the <page>
            // element.
            String skeleton = editor.getXML();
            command("Options");
            OptionsDialog d = (OptionsDialog) showing(w -> w instanceof OptionsDialog);
            // The chosen folder gets a wtklib subfolder before the chooser opens; the enabled Run
            // controls checked at the end show that the editor took it as a toolkit home.
            Files.createDirectories(wtk.resolve("wtklib"));
            // Posted because the chooser is modal; the choose helper answers it from the test
            // thread.
            SwingUtilities.invokeLater(((JButton) EditorHarness.field(d, "PathButton"))::doClick);
            choose(wtk.toFile());
            JComboBox fonts = (JComboBox) EditorHarness.field(d, "FontSelectorCombo");
            String font = (String) fonts.getItemAt(0);
            // All fields are set and OK pressed in one event-thread task, so the dialog is closed
            // before the next check.
            edt(() -> {
                ((JComboBox) EditorHarness.field(d, "MIDPversion")).setSelectedItem("MIDP2");
                fonts.setSelectedItem(font);
                ((JSpinner) EditorHarness.field(d, "FontSizeSpinner")).setValue(Integer.valueOf(16));
                ((JCheckBox) EditorHarness.field(d, "SyntaxToggle")).setSelected(false);
                ((JCheckBox) EditorHarness.field(d, "IndentToggle")).setSelected(false);
                ((JTextField) EditorHarness.field(d, "TabSizeField")).setText("4");
                ((JComboBox) EditorHarness.field(d, "screenSizeCombo")).setSelectedItem("240x320 (Samsung D600)");
                ((JSpinner) EditorHarness.field(d, "largeSpinner")).setValue(Integer.valueOf(20));
                ((JButton) EditorHarness.field(d, "OkButton")).doClick();
            });
            assertFalse(d.isShowing());

            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                saved.load(in);
            }
            // The choice "MIDP2" is stored as the bare number "2".
            assertEquals("2", saved.getProperty("midpVersion"));
            assertEquals(font, saved.getProperty("fontname"));
            assertEquals("16", saved.getProperty("fontsize"));
            assertEquals("false", saved.getProperty("highlight"));
            assertEquals("false", saved.getProperty("indent"));
            assertEquals("4", saved.getProperty("tabsize"));
            assertEquals("240x320 (Samsung D600)", saved.getProperty("screensize"));
            assertEquals("20", saved.getProperty("fontsize3"));
            assertEquals(wtk.toString(), saved.getProperty("wtk.home"));

            // the open document: font, no colours (and nothing to undo), tab stops, no indenting
            IndentingDocument doc = editor.getEditor().mydocument;
            Style style = doc.getStyle("default");
            assertEquals(font, StyleConstants.getFontFamily(style));
            assertEquals(16, StyleConstants.getFontSize(style));
            // With highlighting off, a character inside the <page tag is plain black rather than
            // coloured.
            assertEquals(Color.black, StyleConstants.getForeground(doc.getCharacterElement(skeleton.indexOf("<page") + 1).getAttributes()));
            // Restyling the text must not leave undo steps behind.
            assertFalse(editor.getEditor().canUndo());
            TabSet tabs = StyleConstants.getTabSet(doc.getParagraphElement(0).getAttributes());
            int w = editor.getEditor().jEditor.getFontMetrics(new Font(font, Font.PLAIN, 16)).charWidth('w');
            // Tab size 4 puts the tab stop at index 1 at four widths of 'w' in the 16-point font;
            // a 12-pixel 'w' would give 48.
            assertEquals(4 * w, (int) tabs.getTab(1).getPosition());
            // Adding 6, the length of "<page>", puts the caret just after that tag.
            int end = skeleton.indexOf("<page>") + 6;
            edt(() -> {
                editor.getEditor().setCaretPosition(end);
                editor.getEditor().jEditor.replaceSelection("\n");
            });
            // With indenting off, Enter inserts only the newline and no leading spaces.
            assertEquals(skeleton.substring(0, end) + "\n" + skeleton.substring(end), editor.getXML());
            // Run needs the WTK; the viewer takes the screen size and font sizes
            assertTrue(editor.runButton.isEnabled());
            assertTrue(editor.runMenuItem.isEnabled());
            assertEquals(new Dimension(240, 320), editor.viewerWindow.getCanvas().getPreferredSize());
            // The large font size from largeSpinner reaches the viewer through
            // Environment.largesize.
            assertEquals(20, Environment.largesize);
        } finally {
            Files.write(file.toPath(), before);
        }
    }
}
