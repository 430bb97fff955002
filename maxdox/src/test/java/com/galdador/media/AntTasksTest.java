package com.galdador.media;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JProgressBar;
import javax.tools.ToolProvider;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galdador.Maxdox;
import com.galdador.gui.ProgressTask;
import com.galdador.gui.ProgressWindow;
import com.galdador.j2me.media.Context;

/** The Ant tasks on the example documents (tests run in target/test_home, a copy of the install folder). */
class AntTasksTest {
    private static final String HELPERS[] = {"x/Sam.class", "x/SMSMessaging.class", "x/MediaApi.class", "x/BluetoothClient.class"};

    @Test
    void legacyDocumentBecomesCompilingMidletAndOptimizerDropsListedHelpers(@TempDir Path dir) throws Exception {
        Path src = dir.resolve("src/x/Reader.java");
        Files.createDirectories(src.getParent());
        ConverterAntTask converter = new ConverterAntTask();
        converter.setInputFile("../../example/legacy.mxx");
        converter.setOutputFile(src.toString());
        converter.setOutputJadFile(dir.resolve("legacy.jad").toString());
        converter.setJarUrl("dist/legacy.jar");
        converter.execute();

        String jad = Files.readString(dir.resolve("legacy.jad"));
        assertTrue(jad.contains("x.Reader") && jad.contains("MIDlet-Jar-URL: legacy.jar"), jad);
        String java = Files.readString(src);
        // two documents (default and fi), each written once
        assertEquals(2, java.split("document\\(\"").length - 1);
        assertEquals(String.join("\n", HELPERS) + "\n", Files.readString(dir.resolve("src/x/Reader.java.optimize")));

        // the generated MIDlet compiles against the desktop javax.microedition and runtime classes
        Path classes = dir.resolve("classes");
        String cp = new File(Context.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-nowarn", "-d", classes.toString(), "-cp", cp, src.toString());
        assertEquals(0, rc, err.toString());
        assertTrue(Files.exists(classes.resolve("x/Reader.class")));

        for (String helper : HELPERS) Files.write(classes.resolve(helper), new byte[] {1});
        OptimizerAntTask optimizer = new OptimizerAntTask();
        optimizer.setInputFile(src.toString());
        optimizer.setClassesDir(classes.toString());
        optimizer.execute();
        for (String helper : HELPERS) assertFalse(Files.exists(classes.resolve(helper)), helper);
        assertTrue(Files.exists(classes.resolve("x/Reader.class")));
        assertTrue(Files.exists(classes.resolve("x/Reader$1.class")));
    }

    @Test
    void splashTextWithQuotesGivesCompilingSource(@TempDir Path dir) throws Exception {
        Path doc = dir.resolve("quote.mxx");
        Files.writeString(doc, "<?xml version=\"1.0\"?>\n<!DOCTYPE maxdox SYSTEM \"maxdox_1_1.dtd\">\n"
                + "<maxdox name=\"Quote\" splashtext=\"Opening &quot;Quote&quot;\"><style name=\"body\"/>"
                + "<document><page><textbox style=\"body\">x</textbox></page></document></maxdox>\n");
        Path src = dir.resolve("src/x/Reader.java");
        Files.createDirectories(src.getParent());
        ConverterAntTask converter = new ConverterAntTask();
        converter.setInputFile(doc.toString());
        converter.setOutputFile(src.toString());
        converter.setOutputJadFile(dir.resolve("quote.jad").toString());
        converter.setJarUrl("quote.jar");
        converter.execute();

        String cp = new File(Context.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err, "-nowarn", "-d", dir.resolve("classes").toString(), "-cp", cp, src.toString());
        assertEquals(0, rc, err.toString());
    }

    @Test
    void legacyDocumentWithErrorFailsTheBuild(@TempDir Path dir) throws Exception {
        Path doc = dir.resolve("bad.mxx");
        Files.writeString(doc, "<?xml version=\"1.0\"?>\n<!DOCTYPE maxdox SYSTEM \"maxdox_1_1.dtd\">\n"
                + "<maxdox name=\"Bad\"><document><page><textbox style=\"nosuch\">x</textbox></page></document></maxdox>\n");
        ConverterAntTask converter = new ConverterAntTask();
        converter.setInputFile(doc.toString());
        converter.setOutputFile(dir.resolve("Reader.java").toString());
        converter.setOutputJadFile(dir.resolve("bad.jad").toString());
        converter.setJarUrl("bad.jar");
        BuildException e = assertThrows(BuildException.class, converter::execute);
        CompilerException ce = (CompilerException) e.getCause();
        assertEquals("Referencing unknown style :\"nosuch\" in textbox", ce.getErrors().next());
    }

    @Test
    void create20BinaryEqualsCommandLineBinary(@TempDir Path dir) throws Exception {
        String hello = new File("../../example/hello.mxx").getPath();
        Create20AntTask create = new Create20AntTask();
        create.setInputFile(hello);
        create.setOutputFile(dir.resolve("task.mbf").toString());
        create.setOutputJadFile(dir.resolve("hello.jad").toString());
        create.setJarUrl("hello.jar");
        create.execute();
        assertTrue(Files.readString(dir.resolve("hello.jad")).contains("MIDlet-Jar-URL: hello.jar"));

        String home = System.getProperty("maxdox_home");
        try {
            Maxdox.main(new String[] {"-b", "-path", dir.toString(), "-name", "hello", hello});
        } finally {
            System.setProperty("maxdox_home", home); // Maxdox sets it to "."
        }
        assertArrayEquals(Files.readAllBytes(dir.resolve("hello.mbf")), Files.readAllBytes(dir.resolve("task.mbf")));

        // a JAD that cannot be written fails the build
        create.setOutputJadFile(dir.resolve("missing/hello.jad").toString());
        assertThrows(BuildException.class, create::execute);
    }

    @Test
    void progressTaskAdvancesTheProgressWindow() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ProgressTask task = new ProgressTask();
        task.setShow(true);
        task.setInfo("Converting");
        task.execute();
        ProgressWindow window = ProgressWindow.getInstance();
        try {
            assertTrue(window.isShowing());
            JProgressBar bar = (JProgressBar) window.getContentPane().getComponent(0);
            assertEquals(1, bar.getValue());
            assertEquals("Converting", bar.getString());
        } finally {
            task.setShow(false);
            window.dispose();
            ProgressWindow.setInstanceNull();
        }
    }
}
