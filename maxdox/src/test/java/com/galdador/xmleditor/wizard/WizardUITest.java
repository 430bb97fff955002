/*
 * Builds a project from the first theme and first device template found under the install folder's
 * wizardpath, adding one page for each page template. It then checks that the result is a project
 * whose .mxx file MaxdoxParser accepts and that res/picture.png was copied into it. Finally it
 * checks that a target folder which cannot be created makes createProject throw IOException.
 */
package com.galdador.xmleditor.wizard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.xml.MaxdoxParser;
import com.galdador.xmleditor.common.EditorPreferences;

/** The wizard's project from the shipped templates, found through the install folder's wizardpath. */
class WizardUITest {

    @Test
    void projectFromShippedTemplatesPassesTheParser(@TempDir Path dir) throws Exception {
        WizardManager manager = new WizardManager();
        // This takes the first theme listed under the wizardpath preference, so at least one
        // shipped theme must exist there.
        Theme theme = (Theme) manager.listThemes(new EditorPreferences().getProperty("wizardpath")).get(0);
        DeviceTemplate dt = (DeviceTemplate) manager.listDevices(theme).get(0);
        // The returned list is not used, but the size check and loop below read dt's page
        // templates, which this call fills.
        manager.listPages(dt);
        assertEquals(2, dt.pageTemplatesSize());
        for (int i = 0; i < dt.pageTemplatesSize(); i++) {
            dt.addPage(new Page(dt.getPageTemplate(i)));
        }

        // The folder "new" does not exist yet, so createProject has to create it.
        WizardEvent e = WizardUI.createProject(dt, dir.resolve("new").toString(), "demo");

        assertTrue(e.isMagicProject());
        assertTrue(e.getProjectFile().endsWith("demo.mxx"));
        assertTrue(new File(e.getProjectPath(), "res/picture.png").isFile());
        MaxdoxParser parser = new MaxdoxParser();
        parser.parseMaxdoxDataModel(e.getProjectFile());
        assertTrue(parser.verifyDataModel());

        // a folder that cannot be made (a file stands at its parent) gives no project to open
        Files.createFile(dir.resolve("taken"));
        assertThrows(IOException.class, () -> WizardUI.createProject(dt, dir.resolve("taken/new").toString(), "demo"));
    }
}
