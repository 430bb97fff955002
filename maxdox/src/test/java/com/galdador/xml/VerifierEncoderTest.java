package com.galdador.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.galdador.j2me.media.document.Box;
import com.galdador.j2me.media.document.DocumentManager;
import com.galdador.j2me.media.document.TextStyle;

/** The encoder's layouts as the phone runtime's DocumentManager reads them back. */
class VerifierEncoderTest {
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Reads a string field at 0; checks the reader ends exactly after it. */
    private static String readString(byte[] b) throws Exception {
        field(DocumentManager.class, "initindex").setInt(null, 0);
        String s = DocumentManager.binreadString(b, 0, b.length);
        assertEquals(b.length, field(DocumentManager.class, "initindex").getInt(null));
        return s;
    }

    /** The words binreadText gives a box for a text body laid out as BoxNode writes it. */
    @SuppressWarnings("unchecked")
    private static List<String> readText(byte[] text) throws Exception {
        // [E][int32 len][words], then a byte of the next tag that must not be eaten
        byte[] b = ByteBuffer.allocate(text.length + 6).put((byte) 2).putInt(text.length).put(text).put((byte) 99).array();
        // Box() needs a running canvas; the reader only calls addWord on it
        Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        u.setAccessible(true);
        Object unsafe = u.get(null);
        Box box = (Box) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Box.class);
        field(DocumentManager.class, "initbox").set(null, box);
        field(DocumentManager.class, "initindex").setInt(null, 0);
        DocumentManager.binreadText(b, 0, b.length);
        assertEquals(b.length - 1, field(DocumentManager.class, "initindex").getInt(null));
        return (Vector<String>) field(Box.class, "textBoxContent").get(box);
    }

    @Test
    void stringsRoundTrip() throws Exception {
        String s = "Grüße € \uD834\uDD1E \u0000 ok";
        byte[] b = VerifierEncoder.string2Byte("utf-8", s);
        assertEquals(2, b[4]);
        assertEquals(s, readString(b));
        assertEquals(s, readString(VerifierEncoder.string2Byte("iso-8859-1", s)));
        assertEquals(1, VerifierEncoder.string2Byte("ISO-8859-1", s)[4]);
        byte[] n = VerifierEncoder.string2Byte(null);
        assertArrayEquals(new byte[] {0, 0, 0, 2, 1, 0, 0}, n);
        assertEquals("", readString(n));
    }

    @Test
    void textReadsBackAsWords() throws Exception {
        char[] longWord = new char[150];
        Arrays.fill(longWord, 'ä'); // 300 UTF bytes: unsplit, its length would not decode
        String lw = new String(longWord);
        List<String> words = readText(VerifierEncoder.textContent2Byte("utf-8",
                "Hyvää  päivää\n\tmaailma " + lw + "\r\n"));
        assertEquals(Arrays.asList("Hyvää", "päivää", "\n", "maailma", lw.substring(0, 127), lw.substring(127), "\n"), words);
        assertEquals(Arrays.asList(""), readText(VerifierEncoder.textContent2Byte("utf-8", " \t ")));
    }

    @Test
    void charWrapMovesAWordThatFitsARowToTheNextRow() throws Exception {
        Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        u.setAccessible(true);
        Object unsafe = u.get(null);
        Box box = (Box) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Box.class);
        // a monospaced measure, 6 pixels a character
        box.style = new TextStyle() {
            public int stringWidth(String str) {
                return 6 * str.length();
            }
        };
        box.style.wrapmode = 0; // CHARWRAP
        box.addWord("aaaa");
        box.addWord("bbbb");
        // the second word does not fit beside the first, but fits a row of its own
        box.width = 24 + 6 + 24;
        Method initText = Box.class.getDeclaredMethod("initText");
        initText.setAccessible(true);
        initText.invoke(box);
        assertEquals(Arrays.asList(Arrays.asList("aaaa"), Arrays.asList("bbbb")), field(Box.class, "rows").get(box));
    }

    @Test
    void colors() {
        for (String ok : new String[] {"0xff0000", "0xFFFFFF", "0x0"})
            assertTrue(VerifierEncoder.checkColor(ok), ok);
        for (String bad : new String[] {"#ff0000", "0X10", "0x", "0x80000000", "0xgg", "red"})
            assertFalse(VerifierEncoder.checkColor(bad), bad);
        assertEquals(0xff8000, VerifierEncoder.hex2Int("0xFF8000".substring(2)));
    }
}
