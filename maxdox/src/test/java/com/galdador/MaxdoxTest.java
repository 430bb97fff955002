/*
 * Runs the command-line entry point end to end and checks the files it writes. Screenshots are
 * checked by sampled pixels, jars by their entries, and jad and html files by their text. It also
 * checks error output, wildcard file names, the version line and help. Each test captures standard
 * output through run and writes into a JUnit temporary directory. Tests copy the example document
 * when they need to change or rename it.
 */
package com.galdador;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * com.galdador.Maxdox as a user runs it in target/maxdox_home on the example document. Its option
 * values stay in static fields between calls (no option unsets -path or -name), so every call
 * names the ones it relies on.
 */
class MaxdoxTest {
    /**
     * The example path is relative to the working directory. Outputs are named with -path and
     * -name so tests never write beside it.
     */
    private static final String HELLO = new File("../../example/hello.mxx").getPath();

    /**
     * Swaps System.out for an auto-flushing buffer during main. The finally block restores it even
     * if main throws, and the call returns everything printed.
     */
    private static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Maxdox.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    /** hello.mxx and its image, copied to dir. */
    private static Path copyExample(Path dir) throws Exception {
        // The image keeps its img/logo.png place next to the document, the path the document's
        // image is read from.
        Files.createDirectories(dir.resolve("img"));
        Files.copy(Path.of("../../example/img/logo.png"), dir.resolve("img/logo.png"));
        return Files.copy(Path.of(HELLO), dir.resolve("hello.mxx"));
    }

    /**
     * Counts pixels in the half-open box [x0,x1) by [y0,y1) whose low byte, blue, is under 0x80.
     * For example, black 0x000000 counts and white 0xffffff does not.
     */
    private static int darkPixels(BufferedImage im, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((im.getRGB(x, y) & 0xff) < 0x80) n++;
        return n;
    }

    @Test
    void screenshotsShowThePage(@TempDir Path dir) throws Exception {
        run("-s", "0", "-format", "png", "-width", "176", "-height", "208", "-path", dir.toString(), "-name", "hello", HELLO);
        BufferedImage one = ImageIO.read(dir.resolve("hello.png").toFile());
        assertEquals(176, one.getWidth());
        // Masking with 0xffffff drops the alpha byte, so only the colour is compared.
        assertEquals(0xffffff, one.getRGB(170, 120) & 0xffffff); // page background
        assertTrue(darkPixels(one, 4, 4, 172, 44) > 100); // textbox text
        int logo = one.getRGB(70, 76); // red frame of the logo image
        // The logo pixel must be strongly red (red above 0xc0) with little blue (under 0x80). The
        // hex value is shown if the assertion fails.
        assertTrue((logo >> 16 & 0xff) > 0xc0 && (logo & 0xff) < 0x80, Integer.toHexString(logo));
        assertTrue(darkPixels(one, 0, 190, 40, 208) > 10); // "index" soft-key label

        // page index 1 (the second page) as a 240x320 GIF; a JPG keeps that size from the call before
        run("-s", "1", "-format", "gif", "-width", "240", "-height", "320", "-path", dir.toString(), "-name", "two", HELLO);
        BufferedImage two = ImageIO.read(dir.resolve("two.gif").toFile());
        assertEquals(320, two.getHeight());
        assertEquals(0xe0e0ff, two.getRGB(200, 150) & 0xffffff);
        run("-s", "1", "-format", "jpg", "-path", dir.toString(), "-name", "two", HELLO);
        assertEquals(240, ImageIO.read(dir.resolve("two.jpg").toFile()).getWidth());
    }

    @Test
    void screenshotOfADocumentNamedWithoutADirectory(@TempDir Path dir) throws Exception {
        // hello.mxx and its image in the working folder; its images are read from there
        Path img = Files.createDirectories(Path.of("img"));
        Files.copy(Path.of("../../example/img/logo.png"), img.resolve("logo.png"));
        Files.copy(Path.of(HELLO), Path.of("bare.mxx"));
        try {
            run("-s", "0", "-format", "png", "-width", "176", "-height", "208", "-path", dir.toString(), "-name", "bare", "bare.mxx");
            int logo = ImageIO.read(dir.resolve("bare.png").toFile()).getRGB(70, 76);
            assertTrue((logo >> 16 & 0xff) > 0xc0 && (logo & 0xff) < 0x80, Integer.toHexString(logo));
        } finally {
            Files.delete(Path.of("bare.mxx"));
            Files.delete(img.resolve("logo.png"));
            Files.delete(img);
        }
    }

    @Test
    void binaryMidletAndApplet(@TempDir Path dir) throws Exception {
        // "-b" writes the binary hello.mbf, and the call without a mode flag writes the midlet
        // hello.jar and hello.jad.
        run("-b", "-path", dir.toString(), "-name", "hello", HELLO);
        run("-path", dir.toString(), "-name", "hello", HELLO);
        byte[] mbf = Files.readAllBytes(dir.resolve("hello.mbf"));
        File jar = dir.resolve("hello.jar").toFile();
        try (JarFile j = new JarFile(jar)) {
            // The jar's "document" entry must equal the standalone .mbf byte for byte.
            assertArrayEquals(mbf, j.getInputStream(j.getEntry("document")).readAllBytes());
            assertNotNull(j.getEntry("img/logo.png"));
            assertNotNull(j.getEntry("x/Reader.class"));
            assertNull(j.getEntry("x/MIDP.class")); // MIDP 1 template
        }
        // The trailing "\n" makes the whole size match. For example, a 1234-byte jar must not pass
        // on a line reading 12345.
        assertTrue(Files.readString(dir.resolve("hello.jad")).contains("MIDlet-Jar-Size: " + jar.length() + "\n"));

        run("-a", "-width", "240", "-height", "320", "-path", dir.toString(), "-name", "app", HELLO);
        try (JarFile j = new JarFile(dir.resolve("app.jar").toFile())) {
            assertArrayEquals(mbf, j.getInputStream(j.getEntry("document")).readAllBytes());
            assertNotNull(j.getEntry("com/galdador/xmleditor/viewer/ViewerApplet.class"));
            assertNotNull(j.getEntry("com/jgoodies/plaf/plastic/PlasticXPLookAndFeel.class"));
        }
        String html = Files.readString(dir.resolve("app.html"));
        // The two spaces before '=' match the generated html exactly.
        assertTrue(html.contains("archive  = \"app.jar\""), html);
        assertTrue(html.contains("<PARAM name=\"screenwidth\" value=\"240\">"), html);
    }

    @Test
    void invalidDocumentIsReportedNotExportedAndTheNextFileStillIs(@TempDir Path dir) throws Exception {
        Path src = copyExample(dir.resolve("src")).getParent();
        // Points one text at a style the document does not define, so validation fails.
        Files.writeString(src.resolve("bad.mxx"), Files.readString(Path.of(HELLO)).replace("style=\"body\">Hello", "style=\"nosuch\">Hello"));
        String out = dir.resolve("out").toString();
        new File(out).mkdir();

        // Both files share the name x. The bad one is reported and the good one still becomes
        // x.mbf.
        String printed = run("-b", "-path", out, "-name", "x", src.resolve("bad.mxx").toString(), src.resolve("hello.mxx").toString());
        assertTrue(printed.contains("Error : Style nosuch referenced but not defined."), printed);
        run("-path", out, "-name", "y", src.resolve("bad.mxx").toString());
        run("-s", "0", "-format", "png", "-path", out, "-name", "y", src.resolve("bad.mxx").toString());
        // The midlet and screenshot runs of the bad document wrote nothing, so only x.mbf is in
        // the folder.
        assertArrayEquals(new String[] {"x.mbf"}, new File(out).list());
    }

    @Test
    void wildcardVersionAndHelp(@TempDir Path dir) throws Exception {
        // A second document that "h*.mxx" must not match, so exactly one file is exported.
        Files.copy(copyExample(dir), dir.resolve("other.mxx"));
        Path out = Files.createDirectories(dir.resolve("out"));
        run("-b", "-path", out.toString(), "-name", "w", dir + File.separator + "h*.mxx");
        assertArrayEquals(new String[] {"w.mbf"}, out.toFile().list());
        run("-b", "-path", out.toString(), "-name", "s", dir + File.separator + "*lo.mxx");
        assertTrue(new File(out.toFile(), "s.mbf").exists()); // a star first, and the dot kept

        // The version text is the start of the output, and the two lines are separated by "\n".
        assertTrue(run("-v").startsWith("Maxdox Publisher OEM\nVersion 2.2.0"));
        String help = run("-h", HELLO);
        assertTrue(help.contains("usage: Maxdox [options] file.mxx") && help.contains("-s,--screenshot <page>"), help);
        // An argument that is not a .mxx document prints the same text as -h.
        assertEquals(help, run("notadocument.txt"));
    }
}
