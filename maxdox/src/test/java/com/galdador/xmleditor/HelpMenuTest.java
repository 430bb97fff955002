/*
 * Chooses Help menu items and File ▸ Print from the shared editor's menu bar, then inspects the
 * windows they open through their private fields. choose posts the menu click to the event thread,
 * because most items open modal dialogs, and showing and waitFor poll for the result for up to
 * about 10 seconds. Pages are checked through the "No web browser" message, which names the page
 * the opener was given. The tip test rewrites tipoftheday.properties and restores its bytes
 * afterwards. The print test registers a proxy PrintService that records the print data passed to
 * its jobs, so it can compare what the dialog sends.
 */
package com.galdador.xmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.galdador.xmleditor.common.EditorContext;
import com.galdador.xmleditor.tipoftheday.AdvertisementUI;
import com.galdador.xmleditor.tipoftheday.TipOfTheDayUI;

/** Help menu items and File ▸ Print, chosen from the editor's menu bar. */
class HelpMenuTest {

    @Test
    void aboutAndAboutJavaShowTheirDialogs() throws Exception {
        choose("Help", "About");
        AboutWindow about = showing(AboutWindow.class);
        JTextArea text = (JTextArea) EditorHarness.field(about, "textArea");
        // The about text may be filled after the window shows, so the version is polled rather
        // than read once.
        waitFor(() -> text.getText().contains("Version 2.2.0"));
        click(EditorHarness.field(about, "jButton1"));

        choose("Help", "About Java");
        AboutJava java = showing(AboutJava.class);
        assertTrue(((JLabel) EditorHarness.field(java, "jLabel1")).getIcon().getIconWidth() > 0);
        click(EditorHarness.field(java, "jButton1"));
    }

    @Test
    void newsShowsAdPngAndMoreNamesItsPage() throws Exception {
        choose("Help", "Maxdox News");
        AdvertisementUI news = showing(AdvertisementUI.class);
        // Choosing the news from the menu is expected to leave lastAdvertisementTime at "0".
        assertEquals("0", EditorContext.getEditorPreferences().getProperty("lastAdvertisementTime"));
        // the install folder's ad.png
        assertEquals(400, ((JLabel) EditorHarness.field(news, "imageLabel")).getIcon().getIconWidth());
        // The buy button goes to the browser opener, and the message it shows names the promotion
        // page.
        click(EditorHarness.field(news, "buyButton"));
        assertTrue(noBrowserMessage().contains("http://www.vendor.example/promo/index.html"));
        click(EditorHarness.field(news, "closeButton"));
    }

    @Test
    void helpPageGoesToTheBrowserOpener() throws Exception {
        // Resolved against user.dir, the same base the editor's help item uses, since the messages
        // must match.
        File help = new File(System.getProperty("user.dir"), "doc/help/help.html");
        assertTrue(help.isFile());
        choose("Help", "Help");
        // no browser on the test machine: the opener names the page it was given
        assertTrue(noBrowserMessage().contains(help.toURI().toString()));
    }

    @Test
    void tipOfTheDayStepsKeepsShowTipsAndStartsNew() throws Exception {
        File file = new File(System.getProperty("user.dir"), "tipoftheday/tipoftheday.properties");
        // The dialog writes its state to this file as the user clicks, so the bytes are kept and
        // written back in finally.
        byte[] original = Files.readAllBytes(file.toPath());
        try {
            choose("Help", "Tip Of The Day");
            TipOfTheDayUI tips = showing(TipOfTheDayUI.class);
            JTextArea text = (JTextArea) EditorHarness.field(tips, "tipText");
            assertTrue(text.getText().startsWith("Tip #1\n\n"));
            click(EditorHarness.field(tips, "nextButton"));
            assertTrue(text.getText().startsWith("Tip #2"));
            click(EditorHarness.field(tips, "previousButton"));
            // Two steps back from Tip #2 reach Tip #1 and then wrap round to Tip #5.
            click(EditorHarness.field(tips, "previousButton"));
            assertTrue(text.getText().startsWith("Tip #5"));
            // The current tip is stored at once, before the dialog closes.
            assertTrue(new String(Files.readAllBytes(file.toPath())).contains("currentTip=5"));
            click(EditorHarness.field(tips, "showTipsBox"));
            assertTrue(new String(Files.readAllBytes(file.toPath())).contains("showTips=false"));

            XmlEditor editor = EditorHarness.editor();
            int tabs = editor.tabs.getTabCount();
            JLabel newLabel = (JLabel) EditorHarness.field(tips, "newLabel");
            assertEquals("Create a new project", newLabel.getText());
            // A mouse release on the label is enough to create a new project; the tab count and
            // UIFinished show that it ran and that the dialog finished.
            SwingUtilities.invokeAndWait(() -> newLabel.dispatchEvent(
                    new MouseEvent(newLabel, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false)));
            assertEquals(tabs + 1, editor.tabs.getTabCount());
            assertTrue(tips.UIFinished());
        } finally {
            Files.write(file.toPath(), original);
        }
    }

    @Test
    void printSendsTheDocumentAndThenAllTabsToTheChosenService() throws Exception {
        List<Object> printed = new ArrayList<>();
        PrintService service = printService(printed);
        // Registering the proxy lets PrintServiceLookup report it, so the print dialog's combo can
        // list it.
        PrintServiceLookup.registerService(service);
        XmlEditor editor = EditorHarness.editor();
        // Ensures a document tab exists to be printed.
        SwingUtilities.invokeAndWait(() -> editor.newFile());

        choose("File", "Print");
        PrintDialog dialog = showing(PrintDialog.class);
        JComboBox printers = (JComboBox) EditorHarness.field(dialog, "jComboBox1");
        SwingUtilities.invokeAndWait(() -> printers.setSelectedItem(service));
        assertSame(service, printers.getSelectedItem());
        click(EditorHarness.field(dialog, "jButton1"));
        // The default choice prints only the current document, as one string equal to its text.
        assertEquals(List.of(editor.getEditor().getText()), printed);

        printed.clear();
        choose("File", "Print");
        showing(PrintDialog.class);
        // The fields are read from the first dialog object, so this relies on the same PrintDialog
        // being shown again; this radio button prints one job per open tab.
        click(EditorHarness.field(dialog, "jRadioButton3"));
        click(EditorHarness.field(dialog, "jButton1"));
        assertEquals(editor.tabs.getTabCount(), printed.size());
    }

    /** A print service for plain text that keeps what is printed. */
    private static PrintService printService(List<Object> printed) {
        // A job proxy that records the data of each print call and returns null for every call.
        DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(HelpMenuTest.class.getClassLoader(),
                new Class[] { DocPrintJob.class }, (p, m, a) -> {
                    if (m.getName().equals("print"))
                        printed.add(((Doc) a[0]).getPrintData());
                    return null;
                });
        return (PrintService) Proxy.newProxyInstance(HelpMenuTest.class.getClassLoader(),
                new Class[] { PrintService.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    // Only plain-text strings are claimed, which is the flavour whose data the
                    // recorder receives.
                    case "isDocFlavorSupported": return DocFlavor.STRING.TEXT_PLAIN.equals(a[0]);
                    case "createPrintJob": return job;
                    // Identity equality lets setSelectedItem and assertSame match this proxy and
                    // no other service.
                    case "equals": return p == a[0];
                    case "hashCode": return 1;
                    case "toString": case "getName": return "test printer";
                    default: return null;
                    }
                });
    }

    private static void choose(String menu, String item) throws Exception {
        // Menus and items are matched by their visible text, so a renamed item makes the test fail
        // rather than pass silently.
        JMenuBar bar = EditorHarness.editor().menuBar;
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getText().equals(menu)) {
                JMenu m = bar.getMenu(i);
                for (int j = 0; j < m.getItemCount(); j++)
                    if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
                        // modal dialogs block the click until they close
                        SwingUtilities.invokeLater(m.getItem(j)::doClick);
                        return;
                    }
            }
        // Reached only when no menu has that item.
        fail(menu + " > " + item);
    }

    private static void click(Object button) throws Exception {
        // Awaited, unlike choose, for buttons whose action returns without blocking on a modal
        // dialog.
        SwingUtilities.invokeAndWait(((AbstractButton) button)::doClick);
    }

    private static <T extends Window> T showing(Class<T> type) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    found[0] = w;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The text of the opener's "No web browser" message, which is then closed. */
    private static String noBrowserMessage() throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && "No web browser".equals(((Dialog) w).getTitle()))
                    found[0] = w;
            return found[0] != null;
        });
        // The dialog's first content component is taken to be its JOptionPane, and the message is
        // read after disposing of the dialog.
        JOptionPane pane = (JOptionPane) ((javax.swing.JDialog) found[0]).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(found[0]::dispose);
        return pane.getMessage().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 100 polls 100 ms apart, about 10 seconds; the final assertTrue reports a timeout
        // as a failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
