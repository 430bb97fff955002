package x;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.Test;
import org.microemu.app.Headless;

import com.galdador.j2me.media.Context;
import com.intel.bluetooth.BlueCoveImpl;

/**
 * The helpers a phone's device APIs bring in, reached through Context as MediaCanvas's actions
 * reach them; the device APIs are the stand-ins of stubs/device and BlueCove's emulator, on this
 * module's test classpath only.
 */
class DeviceHelpersTest {

    /** A MIDlet run by MicroEmulator: its display is the one the runtime shows its screens on. */
    public static class Phone extends MIDlet {
        protected void startApp() {
            Context.display = Display.getDisplay(this);
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    @Test
    void samsungSendsSms() throws Exception {
        Class.forName("x.Sam").newInstance();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Context.getContext().sendMessage("+358401234", "Hello");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("SMS.send(+358401234, Hello)"), printed.toString());
    }

    @Test
    void bluetoothShowsTheDeviceList() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", Phone.class.getName()});
        for (int i = 0; i < 50 && Context.display == null; i++) Thread.sleep(100);
        // BlueCove's emulator serves its devices from an RMI registry in this JVM, on a free port
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("bluecove.emu.rmiRegistryPort", "" + free.getLocalPort());
        }
        Class.forName("x.BluetoothClient").newInstance();
        Context.getContext().sendBluetooth("print.txt");
        Displayable shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            shown = Context.display.getCurrent();
        }
        assertEquals("Document printing", shown.getTitle());

        // a phone whose Bluetooth is off (BlueCove finds no stack) leaves no client for the action
        Context.bluetoothapiimplementation = null;
        BlueCoveImpl.shutdown();
        System.setProperty("bluecove.stack", "bluez");
        try {
            Context.getContext().initAPIs();
        } finally {
            System.setProperty("bluecove.stack", "emulator");
            BlueCoveImpl.shutdown();
        }
        assertFalse(Context.getContext().hasBTAPI());
    }
}
