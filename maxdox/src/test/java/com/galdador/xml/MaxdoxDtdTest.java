package com.galdador.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.media.CompilerException;

/** Documents validated against the shipped maxdox_2_2.dtd, as the exports run the parser. */
class MaxdoxDtdTest {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<!DOCTYPE maxdox SYSTEM \"maxdox_2_2.dtd\">\n"
            + "<maxdox name=\"T\"><style name=\"body\"/><document><chapter title=\"C\"><page>\n";
    private static final String TAIL = "\n</page></chapter></document></maxdox>\n";

    private static String firstError(CompilerException ce) {
        Iterator it = ce.getErrors();
        return it.next().toString();
    }

    @Test
    void exampleParsesAndEncodes() throws Exception {
        // tests run in target/test_home, a copy of the install folder
        MaxdoxParser mp = new MaxdoxParser();
        mp.parseMaxdoxDataModel(new File("../../example/hello.mxx").getPath());
        assertTrue(mp.verifyDataModel());
        byte[] b = mp.getBinary();
        assertEquals(14, b[0]); // encoding block first
        assertEquals("Hello", mp.getJad().name);
    }

    @Test
    void mistakesAreReported(@TempDir Path dir) throws Exception {
        Path undeclared = dir.resolve("a.mxx");
        Files.writeString(undeclared, HEAD + "<textbox style=\"body\" bogus=\"1\">x</textbox>" + TAIL);
        CompilerException ce = assertThrows(CompilerException.class,
                () -> new MaxdoxParser().parseMaxdoxDataModel(undeclared.toString()));
        assertTrue(firstError(ce).contains("Attribute \"bogus\" must be declared for element type \"textbox\""));

        Path nostyle = dir.resolve("b.mxx");
        Files.writeString(nostyle, HEAD + "<textbox style=\"nosuch\">x</textbox>" + TAIL);
        MaxdoxParser mp = new MaxdoxParser();
        mp.parseMaxdoxDataModel(nostyle.toString());
        ce = assertThrows(CompilerException.class, mp::verifyDataModel);
        assertEquals("Style nosuch referenced but not defined.", firstError(ce));
    }
}
