package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The Save As rule: a name the active filter rejects gets ".mxx" appended. */
class ExampleFileFilterTest {

    @Test
    void acceptsDirectoriesAndTheExtensionInAnyCase() {
        ExampleFileFilter mxx = new ExampleFileFilter();
        mxx.addExtension("mxx");
        assertTrue(mxx.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertTrue(mxx.accept(new File("new/Report.MXX")));
        assertFalse(mxx.accept(new File("new/report")));
        assertFalse(mxx.accept(new File("new/report.xml")));
    }
}
