package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.xmleditor.plugin.FieldEditor;
import com.galdador.xmleditor.plugin.TemplateEditor;
import com.galdador.xmleditor.plugin.TextEditor;
import com.galdador.xmleditor.swing.MagicTemplateEditor;
import com.galdador.xmleditor.wizard.DeviceTemplate;
import com.galdador.xmleditor.wizard.Page;
import com.galdador.xmleditor.wizard.Theme;
import com.galdador.xmleditor.wizard.WizardManager;

/** A template tab's form edits, saved as <file>_prj and reopened the way XmlEditor does it. */
class TemplateProjectTest {

    @Test
    void savedProjectReopensWithItsValues(@TempDir Path dir) throws Exception {
        EditorHarness.editor();
        WizardManager manager = new WizardManager();
        Theme theme = (Theme) manager.listThemes("templates").get(0);
        DeviceTemplate dt = (DeviceTemplate) manager.listDevices(theme).get(0);
        manager.listPages(dt);
        dt.addPage(new Page(dt.getPageTemplate(1)));
        dt.createProject(dir.toString()).createMaxdoxProject("demo.mxx");

        // the template tab (MaxdoxEditor.fillTemplateSplitPane) and edits in its form
        MagicTemplateEditor form = new MagicTemplateEditor();
        new TemplateEditor(dt).init(form);
        // a page tab chosen while the hidden viewer has no document still shows its help
        ((JTabbedPane) EditorHarness.field(form, "editorTabs")).setSelectedIndex(1);
        assertEquals(dt.getPageTemplate(1).getHelpText(), ((JTextArea) EditorHarness.field(form, "helpTextArea")).getText());
        // the name as saved after typing the text "Edited &quot;name"
        ((FieldEditor) form.getTab(0).getEditor(0)).setText("Edited &amp;quot;name");
        ((TextEditor) form.getTab(1).getEditor(1)).setText("First line\nsecond <line>");
        String xml = dt.toXML();
        assertTrue(xml.contains("name=\"Edited &amp;quot;name\""), xml);
        assertTrue(xml.contains(">First line<br/>second &lt;line&gt;</textbox>"), xml);

        // Save writes getProjectScript() to demo.mxx_prj; Open of the _prj runs it
        String script = form.getTemplateEditor().getProjectScript();
        TemplateEditor reopened = new TemplateEditor(dir.toString());
        reopened.load(script);
        MagicTemplateEditor form2 = new MagicTemplateEditor();
        new TemplateEditor(reopened.getTemplateProject()).init(form2);
        reopened.restore(form2);

        assertEquals(xml, reopened.getTemplateProject().toXML());
    }
}
