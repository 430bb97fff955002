package com.galdador.media;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A MIDlet compiled as the program compiles it, and run in the stand-in Wireless Toolkit
 * (wtk/ of the install folder) as Run starts it.
 */
class PhoneMidletTest {

    /** One page whose page action plays an MMF tune and sends an SMS; no Bluetooth. */
    private static Path compile(Path dir) throws Exception {
        Files.write(dir.resolve("tune.mmf"), new byte[] {'M', 'M', 'M', 'D'});
        return compile(dir, "<sound type=\"MMF\" command=\"PLAY\" file=\"/tune.mmf\" volume=\"60\"/>");
    }

    private static Path compile(Path dir, String sound) throws Exception {
        Files.writeString(dir.resolve("phone.mxx"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!DOCTYPE maxdox SYSTEM \"maxdox_2_2.dtd\">\n"
                + "<maxdox name=\"Phone\" vendor=\"Example\" version=\"1.0\" description=\"Phone\">\n"
                + "<style name=\"body\" face=\"PROPORTIONAL\" size=\"MEDIUM\" textcolor=\"0x000000\" align=\"LEFT\"/>\n"
                + "<document><chapter title=\"Phone\"><page>\n"
                + "<pageaction>" + sound + "<sendsms number=\"+358401234\" message=\"Hello\"/></pageaction>\n"
                + "<textbox coordsys=\"SCREEN\" x=\"4\" y=\"4\" width=\"168\" height=\"40\" style=\"body\">Page one</textbox>\n"
                + "</page></chapter></document></maxdox>\n");
        MaxdoxCreator mc = new MaxdoxCreator();
        mc.setMidp(2);
        assertNull(MaxdoxCreator.runMaxdox(mc, dir.resolve("phone.mxx").toString(), dir.resolve("phone").toString()));
        return dir.resolve("phone.jad");
    }

    @Test
    void unusedFeaturesAreLeftOut(@TempDir Path dir) throws Exception {
        compile(dir);
        try (JarFile jar = new JarFile(dir.resolve("phone.jar").toFile())) {
            assertNull(jar.getEntry("x/BluetoothClient.class"));
            assertNotNull(jar.getEntry("x/Sam.class"));
            assertNotNull(jar.getEntry("x/NokiaCanvas.class"));
        }
    }

    /** Runs the MIDlet on the emulated Samsung until it sends its SMS (30 s at most); its output. */
    private static String run(Path jad) throws Exception {
        File runmidlet = new File(System.getProperty("maxdox_home"), "wtk/bin/runmidlet");
        ProcessBuilder pb = new ProcessBuilder(runmidlet.getPath(), jad.toString()).redirectErrorStream(true);
        pb.environment().put("MAXDOX_PHONE", "samsung");
        Process p = pb.start();
        StringBuffer out = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                for (int c; (c = in.read()) != -1;) out.append((char) c);
            } catch (Exception e) {
            }
        });
        reader.start();
        try {
            for (int i = 0; i < 300 && out.indexOf("SMS.send(") < 0; i++) Thread.sleep(100);
        } finally {
            p.destroy();
        }
        return out.toString();
    }

    @Test
    void midletShowsItsFirstPageOnTheEmulatedSamsung(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String out = run(compile(dir));
        assertTrue(out.indexOf("AudioClip(1, /tune.mmf).play(1, 4)") >= 0, out);
        assertTrue(out.indexOf("SMS.send(+358401234, Hello)") >= 0, out);
    }

    /** MicroEmulator's MIDI player has no control array; the page action goes on after the sound. */
    @Test
    void midiSoundIsFollowedByTheNextAction(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // format 0, one track: note on, note off after a beat, end of track
        Files.write(dir.resolve("song.mid"), new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 12, 0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64, 0, (byte) 0xff, 47, 0});
        String out = run(compile(dir, "<sound type=\"MIDI\" command=\"PLAY\" file=\"/song.mid\"/>"));
        assertTrue(out.indexOf("SMS.send(+358401234, Hello)") >= 0, out);
        assertTrue(out.indexOf("NullPointerException") < 0, out);
    }

    @Test
    void unknownChapterIsFollowedByTheNextAction(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String out = run(compile(dir, "<gotochapter chaptername=\"Appendix\"/>"));
        assertTrue(out.indexOf("SMS.send(+358401234, Hello)") >= 0, out);
    }

    /** The field cannot hold its initial text; the input is left out and the page action goes on. */
    @Test
    void inputWhoseTextIsTooLongIsFollowedByTheNextAction(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        String out = run(compile(dir, "<systeminput type=\"ANY\" variable=\"name\" value=\"Hello\" maxlength=\"3\"/>"));
        assertTrue(out.indexOf("SMS.send(+358401234, Hello)") >= 0, out);
    }
}
