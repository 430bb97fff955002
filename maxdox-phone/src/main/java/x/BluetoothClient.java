package x;

import com.galdador.j2me.media.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

/**
 * Searches for Bluetooth devices, shows the progress in a gauge and sends
 * the content of a resource file to the selected printer.
 */
public class BluetoothClient extends Context implements DiscoveryListener, CommandListener, ItemStateListener {

    // display fields
    private Display display;
    // and a container.
    private Form form;

    private ChoiceGroup deviceChoice;
    private Gauge gauge;

    /**
     * Discovery agent of the local device, retrieved on class initialization.
     */
    private DiscoveryAgent discoveryAgent;

    /**
     * List of devices discovered during device inquiry.
     */
    private Vector foundDevices;

    /**
     * Devices array for found devices.
     */
    public RemoteDevice[] devices;
    /**
     * The selected device - the one to send document to.
     */
    public RemoteDevice selectedDevice = null;

    /**
     * Service record of the printer service - used to extract the connection
     * URL.
     */
    private ServiceRecord serviceRecord;

    /**
     * Resource name of the document to send.
     */
    private String resourceName;

    /**
     * Document size in KBs.
     */
    private int fileSize;

    /**
     * Friendly name of the local device.
     */
    public String localName;
    /**
     * Bluetooth address of the local device.
     */
    public String localAddress;

    /**
     * Creates a new instance
     */
    public BluetoothClient() {
        LocalDevice localDevice = null;
        try {
            localDevice = LocalDevice.getLocalDevice();
        } catch (BluetoothStateException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        discoveryAgent = localDevice.getDiscoveryAgent();
        localName = localDevice.getFriendlyName();
        localAddress = localDevice.getBluetoothAddress();
        serviceRecord = null;
        foundDevices = new Vector();
        display = null;
        form = null;
        deviceChoice = null;
        resourceName = null;
        // Registers this instance as bluetoothapiimplementation, so other code reaches it through
        // that field.
        Context.bluetoothapiimplementation = this;
    }

    /**
     * Sends the named file of the jar (a bare name is taken from the jar root) to a printer: the
     * list of cached devices is shown on the MIDlet's display, and choosing one starts the
     * service search and the sending.
     */
    public void sendBluetooth(String file) {
        resourceName = file.startsWith("/") ? file : "/" + file;
        display = Context.display;
        this.searchDevices(true);
    }

    /**
     * A delegate method for arriving device search results. Elements of
     * <code>foundDevices</code> list are copied into <code>devices</code>
     * array, the <code>gauge</code> item for device search is filled,
     * and <code>showDeviceList()</code> is called.
     */
    public void inquiryCompleted(int discType) {
        // The array is rebuilt from foundDevices in discovery order. showDeviceList() lists device i at choice
        // index i+1, so this order must match what itemStateChanged indexes into.
        devices = new RemoteDevice[foundDevices.size()];
        for (int i = 0; i < foundDevices.size(); i++) {
            devices[i] = (RemoteDevice) foundDevices.elementAt(i);
        }
        // Fills the gauge to its maximum of 10 however many devices were found. deviceDiscovered
        // only moves it one step per device.
        gauge.setValue(10);
        showDeviceList();
    }

    /**
     * A delegate method for arriving service search results. All possible
     * service-related errors are catched here, and in case of error, an error
     * screen is displayed. <code>sendDocument()</code> is called if search is
     * successful.
     */
    public void serviceSearchCompleted(int transID, int respCode) {
        // Only these three codes show an error. Every other code, including completed and
        // terminated, goes on to sendDocument(), which reads serviceRecord.
        if (respCode == DiscoveryListener.SERVICE_SEARCH_DEVICE_NOT_REACHABLE) {
            // write and display an error screen.
            form = new Form("Error");
            StringItem errorItem = new StringItem("Error!",
                    "Printer device could not be reached!");
            form.append(errorItem);
            display.setCurrent(form);
        } else if (respCode == DiscoveryListener.SERVICE_SEARCH_ERROR) {
            // write and display an error screen.
            form = new Form("Error");
            StringItem errorItem = new StringItem("Error!",
                    "Error during printer service search!");
            form.append(errorItem);
            display.setCurrent(form);
        } else if (respCode == DiscoveryListener.SERVICE_SEARCH_NO_RECORDS) {
            // write and display an error screen.
            form = new Form("Error");
            StringItem errorItem = new StringItem("Error!",
                    "Serial port not found!");
            form.append(errorItem);
            display.setCurrent(form);
        } else {
            // send the document otherwise
            this.sendDocument();
        }
    }

    /**
     * A delegate method for arriving service records. Service record is saved
     * into the local variable.
     */
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        // Only the first record of each batch is kept. A later call overwrites it, so the record
        // of the last batch is the one sendDocument() connects to.
        serviceRecord = servRecord[0];
    }

    /**
     * A delegate method for arriving devices from inquiry. Discovery gauge is
     * updated (if currently under 10), and the newly discovered device is
     * added to the list of found devices.
     */
    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
        // Capped at 10, the maximum given to the gauge in searchDevices(false). After ten devices it stays
        // full.
        if (gauge.getValue() < 10) {
            gauge.setValue(gauge.getValue() + 1);
        }

        // The list is cleared only by itemStateChanged before a new inquiry, so it accumulates
        // across calls otherwise.
        foundDevices.addElement(remoteDevice);
    }

    /**
     * Starts device search.
     *
     * @param flag If true, cached devices are listed, otherwise active
     * (inquiry-based) search is started.
     */
    public boolean searchDevices(boolean flag) {
        boolean started = true;
        if (flag) {
            // retrieveDevices returns null when the cache is empty. showDeviceList() then lists only "New
            // search".
            devices = discoveryAgent.retrieveDevices(
                    DiscoveryAgent.CACHED);
            this.showDeviceList();
        } else {
            form = new Form("Searching");
            // The maximum of 10 matches the cap in deviceDiscovered and the final value set in
            // inquiryCompleted.
            gauge = new Gauge("Searching devices...", false, 10, 0);
            form.append(gauge);
            display.setCurrent(form);

            // start searching
            // - collect found devices in the list
            // - add all devices to the list at the end
            try {
                // Results arrive asynchronously through deviceDiscovered and inquiryCompleted.
                started = discoveryAgent.startInquiry(
                        DiscoveryAgent.GIAC, this);
            } catch (BluetoothStateException ex) {
                // the inquiry could not be started
                form.delete(0);
                StringItem errorItem = new StringItem("Error!",
                        "Device search blocked by other application!");
                form.append(errorItem);
                display.setCurrent(form);
            }
        }

        return started;
    }

    /**
     * This method is called when a RemoteDevice is selected from device list.
     * Here, zero-based current gauge is created and shown, and search for
     * printer service is started. In case any error in starting printer service
     * occurs, error screen is displayed.
     *
     * @param dev Device to try to print to.
     */
    public void searchPrinterService(RemoteDevice dev) {
        // indicate to the user that we are doing something
        form = new Form("Printing");
        gauge = null;
        // A maximum of 1 is temporary. sendDocument() resets it to the document size in KB before sending.
        gauge = new Gauge("Printing document...", false, 1, 0);
        form.append(gauge);
        display.setCurrent(form);

        // searchServices only matches records that contain every UUID in this set, so both must be
        // present.
        UUID[] uuidSet = new UUID[2];
        uuidSet[0] = new UUID(0x0003);      // RFCOMM
        uuidSet[1] = new UUID(0x1101);      // SerialPort

        // start search
        try {
            // A null attribute set retrieves only the default attributes. These include the
            // protocol descriptor list that getConnectionURL needs.
            discoveryAgent.searchServices(null,  // attrSet
                    uuidSet,
                    dev,
                    this);
        } catch (BluetoothStateException ex) {
            form.delete(0);
            StringItem errorItem = new StringItem("Error!",
                    "Unable to start service search!");
            form.append(errorItem);
            display.setCurrent(form);
        }
    }

    /**
     * This method sends the document to the printer. Blocking I/O is used.
     * During writing, zero-based gauge is increased for each sent kilobyte.
     */
    public void sendDocument() {
        // connection and its streams
        StreamConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        // the document is read as a resource
        Object obj = new Object();
        // The name is resolved against java.lang.Object's class. A name without a leading "/"
        // would be looked up in the java.lang package.
        InputStream instr = obj.getClass().getResourceAsStream(resourceName);
        // file input
        DataInputStream dis = new DataInputStream(instr);

        try {
            // Whole kilobytes, truncated. 2500 bytes gives 2. This relies on available() reporting
            // the full resource length.
            fileSize = dis.available() / 1024;
        } catch (IOException ex) {
        }

        // With 2500 bytes the loop below sends two 1024-byte blocks (gauge 1, then 2) and a final
        // 452-byte chunk, ending at the maximum of 2.
        gauge.setMaxValue(Math.max(fileSize, 1));

        // everything goes in try-catch block, but we're not that intrested
        // in where the exception occured
        try {
            // start connection to printer
            connection = (StreamConnection) Connector.open(
                    serviceRecord.getConnectionURL(0, false));
            outputStream = connection.openOutputStream();
            inputStream = connection.openInputStream();
            byte[] buffer;      // for preparing data to send, 1kB at the time

            int i = 1;
            int s = 1024;
            // read the data in the buffer, and send them off
            buffer = new byte[s];
            int fa = dis.available();
            // The test is strict, so the final chunk holds 1 to 1024 bytes for a non-empty
            // document. An exactly 1024-byte tail is sent after the loop.
            while (fa > s) {
                dis.readFully(buffer);
                outputStream.write(buffer);
                outputStream.flush();
                fa -= s;
                gauge.setValue(i++);
            }
            // last chunk of data - at most 1k
            buffer = new byte[fa];
            dis.readFully(buffer);
            outputStream.write(buffer);
            outputStream.flush();

            inputStream.close();
            dis.close();
            outputStream.close();
            connection.close();

        } catch (IOException ex) {
            // a transfer error is shown on an error screen
            form = new Form("Error");
            StringItem errorItem = new StringItem("Error!",
                    "Error while sending the document!");
            form.append(errorItem);
            // Back returns to the main canvas through commandAction.
            form.addCommand(new Command("Back", Command.BACK, 1));
            form.setCommandListener(this);
            display.setCurrent(form);
            return;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
            }
            try {
                dis.close();
            } catch (IOException ex) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ex) {
            }
        }
        // Reached only after a successful transfer, so the user returns to the main canvas.
        Canvas c = Context.canvas.getDeviceCanvas();
        display.setCurrent(c);
    }

    /**
     * This method shows the list of devices, and adds a back command.
     */
    public void showDeviceList() {
        form = new Form("Document printing");

        deviceChoice = new ChoiceGroup("Devices", ChoiceGroup.EXCLUSIVE);
        // Index 0 is reserved for "New search", which shifts every device one place.
        // itemStateChanged subtracts 1.
        deviceChoice.append("New search", null);

        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                try {
                    // With false, a known name is returned without contacting the device. The
                    // "n/a" fallback keeps one entry per device so indices stay aligned.
                    deviceChoice.append(
                            devices[i].getFriendlyName(false), null);
                } catch (IOException ex) {
                    deviceChoice.append("n/a", null);
                }
            }
        }

        // command for going back
        Command backCommand = new Command("Back",
                Command.BACK,
                1);
        form.addCommand(backCommand);

        form.append(deviceChoice);
        display.setCurrent(form);

        form.setItemStateListener(this);
        form.setCommandListener(this);
    }

    /**
     * This method detects whether it's a "New search" or one of the devices
     * selected, and starts appropriate action.
     */
    public void itemStateChanged(Item item) {
        int selected = deviceChoice.getSelectedIndex();
        if (selected == 0) {
            // new device search
            foundDevices.removeAllElements();
            this.searchDevices(false);
        } else {
            // print to the selected device
            searchPrinterService(devices[selected - 1]);
        }
    }

    /**
     * This method returns to the main canvas on the back command.
     */
    public void commandAction(Command c, Displayable d) {
        // Only BACK is handled; any other command is ignored.
        if (c.getCommandType() == c.BACK) {
            Canvas cb = Context.canvas.getDeviceCanvas();
            display.setCurrent(cb);
        }
    }
}
