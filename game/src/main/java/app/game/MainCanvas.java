/*
 * Drives a MIDP canvas that first shows a splash screen with status panels and a progress bar,
 * then hands painting to a Document navigator and runs scripted command lists bound to keys and
 * pages. Key presses flow from handleKeyPressed to handleKeyAction, which first asks the navigator
 * for a command list for that key and runs it with processCommands, falling back to navigator
 * actions. processCommands dispatches one-letter commands to the navigator, to Emulator variables
 * and messages, and to a text input form; a '?' entry stops the list and paintFrame resumes it
 * once the form closes. The flags active, busy and formOpen are shared by these paths and decide
 * whether a key or a paint does anything. Much of the state is static and reached through the
 * instance set by the constructor.
 */
package app.game;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

 public class MainCanvas extends Canvas  {
    /**
     * Splash panels created by buildPanels; paintSplash draws the footer only in the compact
     * layout and the info panel only in the full one.
     */
    public TextWidget footerPanel;
    public TextWidget defaultPanel;
    public TextWidget showPanel;
    public TextWidget hidePanel;
    public TextWidget selectPanel;
    public TextWidget infoPanel;
    public TextWidget hintPanel;
    /**
     * True only when there is no info panel and the Emulator background color equals 16750848, the
     * value the compact splash fills with; it selects which of the two splash layouts paintSplash
     * draws.
     */
    public boolean compactLayout;
    /**
     * Progress bar painter bound to nativeCanvas; buildPanels and rebuildPanels move it and set
     * its bar width.
     */
    public UiPainter softKeys;
    /**
     * Surface that receives repaints and supplies the width and height; it is this canvas unless
     * the constructor loads the device-specific class.
     */
    public Canvas nativeCanvas;
    private Display display;
    private Document navigator;
    /**
     * Command objects keyed by label, created lazily by updateSoftKeys, so the same object that
     * was added for a label can later be removed.
     */
    private Hashtable commandCache;
    /**
     * Page and target seen at the previous paint; paintFrame compares them with the current ones
     * to detect a change.
     */
    private SpriteGroup previousPage;
    private SpriteGroup previousSubPage;
    private SpriteGroup currentPage;
    private SpriteGroup currentSubPage;
    /**
     * True while processCommands runs a list; it blocks paints and top-level command lists, but
     * not lists run from handleSwitch.
     */
    private boolean busy;
    /**
     * True while the text input form is on screen; set by showTextInput and cleared by its
     * listener or when the TextField cannot be built.
     */
    private boolean formOpen;
    /**
     * Labels of the Commands last added to the canvas, compared with leftCommandKey and
     * rightCommandKey to skip updates when nothing changed.
     */
    private String lastLeftCommand;
    private String lastRightCommand;
    public Vector commandList;
    /**
     * Set by navigateTo so that the next paintFrame ignores the 30 ms throttle.
     */
    private boolean forceRedraw;
    /**
     * While true, paintFrame draws the splash instead of the navigator, and handleKeyPressed and
     * checkDebugSequence ignore keys.
     */
    public boolean active;
    /**
     * Set by rebuildPanels when an info panel exists; the next key that reaches handleNavigation
     * only clears it and the panels.
     */
    public boolean showingInfo;
    private long usedMemory;
    /**
     * Time of the last throttled paint, in milliseconds from System.currentTimeMillis.
     */
    private long lastPaintTime;
    private TextField inputField;
    /**
     * Latest constructed MainCanvas, returned by getInstance.
     */
    public static MainCanvas instance;
    public static String indexCommand;
    public static String showCommand;
    public static String hideCommand;
    public static String selectCommand;
    public static String backCommand;
    /**
     * Gates updateSoftKeys; when false, no Commands are added or removed.
     */
    public static boolean debugEnabled;
    public static int panelColor;
    public static int panelTextWidth;
    /**
     * Labels the left and right Commands should show; rewritten on each navigator paint by
     * updateCommandLabels and syncTitles, and blanked while the splash paints.
     */
    public static String leftCommandKey;
    public static String rightCommandKey;
    // Key presses that open the debug overlay
    private static final char[] debugKeySequence;
    /**
     * Number of keys of debugKeySequence matched in a row so far, from 0 up to 6.
     */
    private static int debugKeyIndex;
    /**
     * Built once, on the first complete sequence, and reused afterwards, so its text reflects the
     * state at that moment.
     */
    private static TextWidget debugPanel;
    private static boolean debugVisible;
    /**
     * Panel flags set by the static show, hint, hide, select and clear methods; paintSplash checks
     * show, then hint, then select, then hide.
     */
    public static boolean showPanelFlag;
    public static boolean hintPanelFlag;
    public static boolean hidePanelFlag;
    public static boolean selectPanelFlag;
    /**
     * Extra text appended at the end of the debug panel when it is built.
     */
    public static String debugInfo;
    /**
     * True while paintFrame is running.
     */
    public static boolean painting;
    // Command list interrupted by a text input form, resumed on the next paint
    private boolean hasPendingForm;
    /**
     * Index into pendingCommands of the entry after the '?' that opened the form.
     */
    private int pendingIndex;
    private Vector pendingCommands;
    /**
     * Tells the next processCommands call to start at pendingIndex instead of 0; that call clears
     * it once read.
     */
    private boolean resuming;
    /**
     * Lets handleSwitch run a case's commands while busy is already true.
     */
    private boolean runningNested;
    
    
    static {
        MainCanvas.instance = null;
        MainCanvas.indexCommand = "index";
        MainCanvas.showCommand = "show";
        MainCanvas.hideCommand = "hide";
        MainCanvas.selectCommand = "select";
        MainCanvas.backCommand = "back";
        MainCanvas.debugEnabled = true;
        MainCanvas.panelColor = 16777215;
        MainCanvas.panelTextWidth = 0;
        MainCanvas.leftCommandKey = "vittu";
        MainCanvas.rightCommandKey = "joo";
        // Compared against raw key codes one position at a time; its six entries match the count
        // of 6 checked in checkDebugSequence.
        debugKeySequence = new char[] { ' ', '#', '6', '2', '9', '#' };
        MainCanvas.debugKeyIndex = 0;
        MainCanvas.debugPanel = null;
        MainCanvas.showPanelFlag = false;
        MainCanvas.hintPanelFlag = false;
        MainCanvas.hidePanelFlag = false;
        MainCanvas.selectPanelFlag = false;
        MainCanvas.debugInfo = "";
        MainCanvas.painting = false;
    }
     
    public MainCanvas() {
        this.footerPanel = null;
        this.defaultPanel = null;
        this.showPanel = null;
        this.hidePanel = null;
        this.selectPanel = null;
        this.infoPanel = null;
        this.hintPanel = null;
        this.compactLayout = true;
        this.softKeys = null;
        this.nativeCanvas = null;
        this.navigator = null;
        this.commandCache = null;
        this.previousPage = null;
        this.previousSubPage = null;
        this.currentPage = null;
        this.currentSubPage = null;
        this.busy = false;
        this.formOpen = false;
        this.lastLeftCommand = "";
        this.lastRightCommand = "";
        this.commandList = null;
        this.forceRedraw = false;
        this.active = true;
        this.showingInfo = false;
        this.usedMemory = 0L;
        this.lastPaintTime = 0L;
        this.inputField = null;
        this.hasPendingForm = false;
        this.pendingIndex = 0;
        this.pendingCommands = null;
        this.resuming = false;
        this.runningNested = false;
        // The static instance always points at the most recently constructed canvas.
        MainCanvas.instance = this;
        this.nativeCanvas = this;
        // Device class 1 draws on a Nokia-specific canvas when that class is present
        if (Emulator.getInstance().deviceClass == 1) {
            // If the class is absent or cannot be instantiated, the exception is swallowed and
            // nativeCanvas stays this canvas.
            try {
                this.nativeCanvas = (Canvas)Class.forName("x.NokiaCanvas").newInstance();
            }
            catch (Exception ex) {}
        }
        // Appending to a StringBuffer turns a null property into the text "null", which contains
        // no '2', so readiness is not set here. Example: "MIDP-2.0" has '2' at index 5, so
        // updateReadyState is called; "MIDP-1.0" has none. Because the test is index > 0, a '2' at
        // position 0 would not count.
        String s = "";
        try {
            s = new StringBuffer().append(s).append(System.getProperty("microedition.profiles")).toString();
            if (s.indexOf("2") > 0) {
                Emulator.updateReadyState(this, true);
            }
        }
        catch (Exception ex2) {
            Emulator.updateReadyState(this, true);
        }
        if (Emulator.getInstance().engineType == 3) {
            Emulator.getInstance().paint(this, true);
        }
        // Bound to nativeCanvas, so the progress bar draws on the surface that is actually shown.
        this.softKeys = new UiPainter(this.nativeCanvas);
        Emulator.getInstance();
        // Display used by showTextInput to swap the input form in and back out.
        this.display = Emulator.getInstance().display;
    }
    
    /**
     * Restores the five command labels and the panel color and text width to their
     * static-initializer values; the current left and right labels, the debug state and the panel
     * flags are left as they are.
     */
    public static final void resetDefaults() {
        MainCanvas.indexCommand = "index";
        MainCanvas.showCommand = "show";
        MainCanvas.hideCommand = "hide";
        MainCanvas.selectCommand = "select";
        MainCanvas.backCommand = "back";
        MainCanvas.panelColor = 16777215;
        MainCanvas.panelTextWidth = 0;
    }
    
    /**
     * Sizes come from nativeCanvas, so with the device-specific surface they may differ from this
     * canvas's own.
     */
    public final int getCanvasHeight() {
        return this.nativeCanvas.getHeight();
    }
    
    /**
     * Must be set before any key is handled or the splash ends, since handleNavigation,
     * handleKeyAction and paintFrame use the navigator without null checks.
     */
    public final void setNavigator(final Document navigator) {
        this.navigator = navigator;
    }
    
    public static MainCanvas getInstance() {
        return MainCanvas.instance;
    }
    
    public final int getCanvasWidth() {
        return this.nativeCanvas.getWidth();
    }
    
    /**
     * Returns true when the key is consumed. The first key after rebuildPanels only dismisses the
     * info state; otherwise the navigator's command list for the key is run. processCommands
     * returns true on every path, so any non-null list counts as handled, even when it is skipped
     * because busy or formOpen is set.
     */
    public final boolean handleNavigation(final int n) {
        if (this.showingInfo) {
            this.showingInfo = false;
            this.active = false;
            this.footerPanel = null;
            this.hintPanel = null;
            this.defaultPanel = null;
            this.footerPanel = null;
            return true;
        }
        this.commandList = this.navigator.getPageItems(n);
        if (this.commandList == null) {
            return false;
        }
        return this.processCommands(this.commandList);
    }
    
    /**
     * Sets the show flag and repaints through the Emulator's screen manager; the hide and select
     * flags are left unchanged, but show is checked first in paintSplash, so it still wins.
     */
    public static void showShowPanel() {
        MainCanvas.showPanelFlag = true;
        MainCanvas.hintPanelFlag = false;
        Emulator.getInstance().screenManager.nativeCanvas.repaint();
    }
    
    /**
     * Runs after no command list took the key. Unless busy, it returns without repainting when the
     * target, or the current page if there is no target, has autoRefresh false. Codes 1, 2, 5, 6
     * and 8 are the MIDP game actions UP, LEFT, RIGHT, DOWN and FIRE; 9 and 11 come from the soft
     * key mapping in handleKeyPressed. In overlay mode 9 acts like FIRE and 11 leaves the overlay,
     * matching the select and back labels from updateCommandLabels; outside it, 9 enters the
     * overlay.
     */
    public final void handleKeyAction(final int n) {
        if (!this.handleNavigation(n)) {
            if (!this.busy) {
                if (this.navigator.getTarget() != null && !this.navigator.getTarget().autoRefresh) {
                    return;
                }
                if (!this.navigator.getCurrentPage().autoRefresh && this.navigator.getTarget() == null) {
                    return;
                }
            }
            switch (n) {
                case 1: {
                    if (this.navigator.overlayMode) {
                        this.navigator.handleAction(7);
                        break;
                    }
                    this.navigator.handleAction(4);
                    break;
                }
                case 5: {
                    if (this.navigator.overlayMode) {
                        break;
                    }
                    this.navigator.handleAction(1);
                    break;
                }
                case 2: {
                    if (this.navigator.overlayMode) {
                        break;
                    }
                    this.navigator.handleAction(2);
                    if (this.navigator.ready) {
                        break;
                    }
                    break;
                }
                case 6: {
                    if (this.navigator.overlayMode) {
                        this.navigator.handleAction(6);
                        break;
                    }
                    this.navigator.handleAction(3);
                    break;
                }
                case 8: {
                    if (this.navigator.overlayMode) {
                        this.navigator.handleAction(8);
                        break;
                    }
                    this.navigator.handleAction(11);
                    break;
                }
                case 9: {
                    if (this.navigator.overlayMode) {
                        this.navigator.handleAction(8);
                        break;
                    }
                    this.navigator.setOverlayMode(true);
                    break;
                }
                case 11: {
                    if (!this.navigator.overlayMode) {
                        this.navigator.handleAction(11);
                        break;
                    }
                    this.navigator.setOverlayMode(false);
                    break;
                }
            }
        }
        // The repaint goes to whichever surface is shown.
        if (this.nativeCanvas == this) {
            this.repaint();
        }
        else {
            this.nativeCanvas.repaint();
        }
    }
    
    /**
     * Maps raw key codes to action codes: -7 is kept as is, others go through getGameAction, and a
     * result of 0 falls back to the raw code; then -6 becomes 9 and -7 becomes 11. Example: if
     * getGameAction(-6) returns 0, the code stays -6 and is turned into 9.
     */
    public final void handleKeyPressed(final int n) {
        if (this.active) {
            return;
        }
        // A key bound to a command list by the navigator is fully handled there.
        if (this.handleNavigation(n)) {
            return;
        }
        int n2 = 0;
        if (n == -7) {
            n2 = n;
        }
        else {
            n2 = this.getGameAction(n);
        }
        if (n2 == 0) {
            n2 = n;
        }
        if (n2 == -6) {
            n2 = 9;
        }
        if (n2 == -7) {
            n2 = 11;
        }
        this.handleKeyAction(n2);
    }
    
    /**
     * Advances through debugKeySequence on each matching key and restarts from 0 on a mismatch;
     * after six matches in a row the debug panel is shown. Every key first hides the panel, so it
     * stays visible only until the next key press.
     */
    public final void checkDebugSequence(final int n) {
        if (this.active) {
            return;
        }
        MainCanvas.debugVisible = false;
        if (MainCanvas.debugKeySequence[MainCanvas.debugKeyIndex] == n) {
            ++MainCanvas.debugKeyIndex;
        }
        else {
            MainCanvas.debugKeyIndex = 0;
        }
        if (MainCanvas.debugKeyIndex >= 6) {
            MainCanvas.debugVisible = true;
            MainCanvas.debugKeyIndex = 0;
            String s = "";
            // The panel is built only once; later sequences show the same text.
            if (MainCanvas.debugPanel == null) {
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append("V:2.2.0\n").toString()).append("D:2006/12/01 11:46\n").toString()).toString();
                // Memory figures are in kilobytes by integer division, so a total of 2097152 bytes
                // prints as 2048kb.
                this.usedMemory = Runtime.getRuntime().totalMemory();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append("mm:").append(this.usedMemory / 1024L).append("kb").toString()).append(" ").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append("mf:").append(Runtime.getRuntime().freeMemory() / 1024L).append("kb").toString()).append("\n").toString()).toString();
                s = new StringBuffer().append(s).append("Plat: ").toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(System.getProperty("microedition.platform")).toString()).append(" c:").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(Emulator.getInstance().deviceClass).toString()).append(" ").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append("W:").toString()).append(this.getCanvasWidth()).toString()).append(" H:").toString()).append(this.getCanvasHeight()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(" ").toString()).append(System.getProperty("microedition.encoding")).toString()).append(" ").toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(Emulator.getInstance().getLocale()).toString()).append("\n").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(System.getProperty("microedition.configuration")).toString()).append(" ").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(System.getProperty("microedition.profiles")).toString()).append("\n").toString()).toString();
                // The remaining lines add the Emulator ready state, its debug log, the last
                // recorded error and finally debugInfo.
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append("fsc: ").toString()).append(Emulator.getInstance().isReady()).toString()).append(", ").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(Emulator.getInstance().debugLog).toString()).append("\n").toString()).append("DE: ").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(s).append(Emulator.getInstance().lastError).toString()).append("\n").toString()).append("Debug Info\n").toString()).toString();
                s = new StringBuffer().append(new StringBuffer().append(s).append(MainCanvas.debugInfo).toString()).toString();
                MainCanvas.debugPanel = new TextWidget();
                MainCanvas.debugPanel.setText(s);
                MainCanvas.debugPanel.padding = 3;
                MainCanvas.debugPanel.borderColor = 0;
                MainCanvas.debugPanel.backgroundColor = 14540253;
                MainCanvas.debugPanel.transparent = false;
                // Two pixels narrower than the screen; paintFrame draws it at x = width / 2 - 60,
                // y = 1.
                MainCanvas.debugPanel.setWidth(this.getCanvasWidth() - 2);
                MainCanvas.debugPanel.loadResources();
            }
        }
    }
    
    /**
     * Leaves only the hint flag set and repaints.
     */
    public static void showHintPanel() {
        MainCanvas.showPanelFlag = false;
        MainCanvas.hintPanelFlag = true;
        MainCanvas.hidePanelFlag = false;
        MainCanvas.selectPanelFlag = false;
        Emulator.getInstance().screenManager.nativeCanvas.repaint();
    }
    
    /**
     * Clears every panel flag, so paintSplash falls back to the default panel.
     */
    public static void clearPanels() {
        MainCanvas.showPanelFlag = false;
        MainCanvas.hintPanelFlag = false;
        MainCanvas.hidePanelFlag = false;
        MainCanvas.selectPanelFlag = false;
        Emulator.getInstance().screenManager.nativeCanvas.repaint();
    }
    
    public static void showHidePanel() {
        MainCanvas.showPanelFlag = false;
        MainCanvas.hintPanelFlag = false;
        MainCanvas.hidePanelFlag = true;
        MainCanvas.selectPanelFlag = false;
        Emulator.getInstance().screenManager.nativeCanvas.repaint();
    }
    
    public static void showSelectPanel() {
        MainCanvas.showPanelFlag = false;
        MainCanvas.hintPanelFlag = false;
        MainCanvas.hidePanelFlag = false;
        MainCanvas.selectPanelFlag = true;
        Emulator.getInstance().screenManager.nativeCanvas.repaint();
    }
    
    public final Document getNavigator() {
        return this.navigator;
    }
    
    /**
     * Prepares the splash: an optional info panel from the Emulator page URL, a footer, four
     * status panels holding the Emulator messages and a default panel, all sharing one text style.
     * It then picks the layout and the progress bar placement, and sets active so that paintFrame
     * hands painting to paintSplash and keys are ignored.
     */
    public final void buildPanels() {
        final String pageUrl = Emulator.getInstance().pageUrl;
        if (pageUrl != null) {
            // loadNextImage runs between creating the info panel and loading its resources.
            this.infoPanel = new TextWidget(pageUrl);
            Emulator.getInstance().loadNextImage();
            this.infoPanel.loadResources();
        }
        else {
            this.infoPanel = null;
        }
        this.compactLayout = true;
        this.compactLayout = false;
        this.compactLayout = true;
        // Net effect: compactLayout stays true only when there is no info panel and the background
        // color is 16750848.
        if (this.infoPanel == null) {
            if (Emulator.getInstance().backgroundColor != 16750848) {
                this.compactLayout = false;
            }
        }
        else {
            this.compactLayout = false;
        }
        final UiPainter hintTextStyle = new UiPainter();
        hintTextStyle.textColor = Emulator.getInstance().progressValue;
        hintTextStyle.alignMode = 1;
        (this.footerPanel = new TextWidget()).textStyle = hintTextStyle;
        this.footerPanel.setText("(C) Example Media Co.");
        this.footerPanel.padding = 0;
        this.footerPanel.backgroundColor = 16750848;
        this.footerPanel.transparent = true;
        this.footerPanel.setWidth(120);
        this.footerPanel.topOffset = 0;
        this.footerPanel.bottomOffset = 100;
        this.footerPanel.loadResources();
        (this.hintPanel = new TextWidget()).textStyle = hintTextStyle;
        this.hintPanel.setText(Emulator.getInstance().currentLoadingMsg);
        this.hintPanel.padding = 2;
        this.hintPanel.setWidth(120);
        this.hintPanel.loadResources();
        (this.showPanel = new TextWidget()).textStyle = hintTextStyle;
        this.showPanel.setText(Emulator.getInstance().currentConnectionMsg);
        this.showPanel.padding = 2;
        this.showPanel.setWidth(120);
        this.showPanel.loadResources();
        (this.hidePanel = new TextWidget()).textStyle = hintTextStyle;
        this.hidePanel.setText(Emulator.getInstance().currentCachingMsg);
        this.hidePanel.padding = 2;
        this.hidePanel.setWidth(120);
        this.hidePanel.loadResources();
        (this.selectPanel = new TextWidget()).textStyle = hintTextStyle;
        this.selectPanel.setText(Emulator.getInstance().currentCacheMsg);
        this.selectPanel.padding = 2;
        this.selectPanel.setWidth(120);
        this.selectPanel.loadResources();
        (this.defaultPanel = new TextWidget()).textStyle = hintTextStyle;
        String s = "Maxdox Personal: NON-COMMERCIAL USE ONLY";
        if (this.getCanvasHeight() < 120) {
            s = "NON-COMMERCIAL USE ONLY";
        }
        if (this.getCanvasHeight() >= 200) {
            s = "Maxdox Mobile Publisher Personal Edition: FOR NON-COMMERCIAL USE ONLY";
        }
        this.defaultPanel.setText(s);
        this.defaultPanel.setText(Emulator.getInstance().currentOpeningMsg);
        this.defaultPanel.padding = 2;
        // Under 120 px tall the default panel spans the width less 4, matching the (2, 2) position
        // paintSplash uses there; otherwise it is 120 px wide like the others, which paintSplash
        // places at width / 2 - 60.
        if (this.getCanvasHeight() < 120) {
            this.defaultPanel.setWidth(this.getCanvasWidth() - 4);
        }
        else {
            this.defaultPanel.setWidth(120);
        }
        this.defaultPanel.loadResources();
        // Footer centered horizontally, 14 px above the bottom edge.
        this.footerPanel.x = this.getCanvasWidth() / 2 - this.footerPanel.width / 2;
        this.footerPanel.y = this.getCanvasHeight() - 14;
        // Compact layout puts the bar at (2, 11) with width 16; the full layout at (48, 10) with
        // width 60.
        if (this.compactLayout) {
            this.softKeys.setBarPosition(2, 11);
            this.softKeys.barWidth = 16;
        }
        else {
            this.softKeys.setBarPosition(48, 10);
            this.softKeys.barWidth = 60;
        }
        this.active = true;
    }
    
    /**
     * Synchronized like paintSplash, so on the same instance panels are not swapped during a
     * splash paint. With an info panel, the status panels are rebuilt with the current Emulator
     * messages and showingInfo is set, so the first key dismisses them; either way active becomes
     * false and paintFrame switches to the navigator.
     */
    public final synchronized void rebuildPanels() {
        if (this.infoPanel != null) {
            final UiPainter hintTextStyle = new UiPainter();
            hintTextStyle.alignMode = 1;
            Emulator.getInstance();
            hintTextStyle.textColor = Emulator.progressValue;
            (this.hintPanel = new TextWidget()).textStyle = hintTextStyle;
            this.hintPanel.setText(Emulator.getInstance().currentLoadingMsg);
            this.hintPanel.padding = 2;
            this.hintPanel.setWidth(120);
            this.hintPanel.loadResources();
            (this.showPanel = new TextWidget()).textStyle = hintTextStyle;
            this.showPanel.setText(Emulator.getInstance().currentConnectionMsg);
            this.showPanel.padding = 2;
            this.showPanel.setWidth(120);
            this.showPanel.loadResources();
            (this.hidePanel = new TextWidget()).textStyle = hintTextStyle;
            this.hidePanel.setText(Emulator.getInstance().currentCachingMsg);
            this.hidePanel.padding = 2;
            this.hidePanel.setWidth(120);
            this.hidePanel.loadResources();
            (this.selectPanel = new TextWidget()).textStyle = hintTextStyle;
            this.selectPanel.setText(Emulator.getInstance().currentCacheMsg);
            this.selectPanel.padding = 2;
            this.selectPanel.setWidth(120);
            this.selectPanel.loadResources();
            (this.defaultPanel = new TextWidget()).textStyle = hintTextStyle;
            this.defaultPanel.setText(Emulator.getInstance().currentOpeningMsg);
            this.defaultPanel.padding = 2;
            this.defaultPanel.setWidth(120);
            this.defaultPanel.loadResources();
            // The bar moves to (44, 10) with width 60.
            this.softKeys.setBarPosition(44, 10);
            this.softKeys.barWidth = 60;
            this.showingInfo = true;
            this.active = false;
            return;
        }
        // Without an info panel the panels are dropped right away.
        this.active = false;
        this.footerPanel = null;
        this.hintPanel = null;
        this.defaultPanel = null;
        this.footerPanel = null;
        this.hidePanel = null;
        this.selectPanel = null;
    }
    
    /**
     * Paint entry point. It does nothing while a command list runs or the input form is open,
     * resumes a list interrupted by a '?' command, then allows one paint per 30 ms unless
     * forceRedraw is set. Example: with the last paint at 1000 ms and now 1020 ms, 1030 > 1020, so
     * this paint is skipped; at 1030 ms it goes ahead. While active, only the splash is drawn.
     */
    public final void paintFrame(final Graphics graphics) {
        MainCanvas.painting = true;
        if (this.busy) {
            MainCanvas.painting = false;
            return;
        }
        if (this.formOpen) {
            MainCanvas.painting = false;
            return;
        }
        // Resuming happens here because formOpen already returned early above, so the form has
        // closed; resuming makes processCommands start at pendingIndex.
        if (this.hasPendingForm) {
            this.hasPendingForm = false;
            this.resuming = true;
            this.processCommands(this.pendingCommands);
            this.resuming = false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (!this.forceRedraw) {
            if (this.lastPaintTime + 30L > currentTimeMillis) {
                MainCanvas.painting = false;
                return;
            }
            // Forced paints do not update lastPaintTime.
            this.lastPaintTime = currentTimeMillis;
        }
        this.forceRedraw = false;
        graphics.setClip(0, 0, this.getCanvasWidth(), this.getCanvasHeight());
        try {
            if (this.active) {
                // Both labels are blanked while the splash shows.
                MainCanvas.rightCommandKey = (MainCanvas.leftCommandKey = "");
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                this.paintSplash(graphics);
                MainCanvas.painting = false;
                return;
            }
        }
        catch (Exception ex) {}
        this.navigator.paint(graphics);
        // Labels first follow the page state; syncTitles then replaces them with the navigator's
        // name and path when those are non-null.
        this.updateCommandLabels();
        this.syncTitles();
        // Commands belong to this Displayable, so they are updated only when this canvas is the
        // surface being shown.
        if (this.nativeCanvas == this) {
            this.updateSoftKeys();
        }
        // Indicators are centered near the bottom. The first two flags are true in overlay mode
        // and for pages with states; the last two report hasPrevious and hasNext except in overlay
        // mode.
        if (this.navigator.getCurrentPage().flipX) {
            UiPainter.setOrigin(this.getCanvasWidth() / 2 - 14, this.getCanvasHeight() - 10);
            if (this.navigator.overlayMode) {
                UiPainter.drawIndicators(graphics, true, true, false, false);
            }
            else if (this.navigator.getCurrentPage().hasStates()) {
                UiPainter.drawIndicators(graphics, true, true, this.navigator.hasPrevious(), this.navigator.hasNext());
            }
            else {
                UiPainter.drawIndicators(graphics, false, false, this.navigator.hasPrevious(), this.navigator.hasNext());
            }
        }
        if (this.navigator.getCurrentPage().flipY && Emulator.getInstance().isReady()) {
            graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
            UiPainter.drawLabels(graphics);
        }
        // On a change of page or target since the last paint, the new one's items are passed to
        // navigateTo, which forces another redraw.
        this.currentPage = this.navigator.getCurrentPage();
        this.currentSubPage = this.navigator.getTarget();
        if (this.previousPage != this.navigator.getCurrentPage() && this.navigator.getCurrentPage().items != null) {
            this.navigateTo(this.navigator.getCurrentPage().items);
        }
        if (this.previousSubPage != this.navigator.getTarget() && this.navigator.getTarget() != null && this.navigator.getTarget().items != null) {
            this.navigateTo(this.navigator.getTarget().items);
        }
        this.previousPage = this.currentPage;
        this.previousSubPage = this.currentSubPage;
        // The debug panel is drawn last, on top, at absolute (width / 2 - 60, 1).
        if (MainCanvas.debugVisible && MainCanvas.debugPanel != null) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(this.getCanvasWidth() / 2 - 60, 1);
            MainCanvas.debugPanel.paint(graphics, false);
        }
        graphics.translate(-graphics.getTranslateX() - 30, -graphics.getTranslateY() - 30);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(this.getCanvasWidth() / 2 - 30, 1);
        MainCanvas.painting = false;
    }
    
    /**
     * Draws one of two splash layouts chosen by compactLayout. Both draw the progress bar, then
     * one status panel, checking the show, hint, select and hide flags in that order and otherwise
     * using the default panel. Panels go at width / 2 - 60, which centers a 120 px panel; for
     * example, width 176 and height 208 give (28, 104).
     */
    public final synchronized void paintSplash(final Graphics graphics) {
        if (!this.active) {
            return;
        }
        // Full layout: background color above a 22 px white bottom bar, with a black separator at
        // height - 23, a 22 px square of 16750848 at x 22 and a divider at x 44.
        if (!this.compactLayout) {
            graphics.setColor(Emulator.getInstance().backgroundColor);
            graphics.fillRect(0, 0, this.getCanvasWidth(), this.getCanvasHeight() - 22);
            if (this.infoPanel != null) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                // Info panel centered horizontally, one seventh of the way down.
                graphics.translate(this.getCanvasWidth() / 2 - this.infoPanel.width / 2, this.getCanvasHeight() / 7);
                this.infoPanel.paint(graphics, false);
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            }
            graphics.setColor(16777215);
            graphics.fillRect(0, this.getCanvasHeight() - 22, this.getCanvasWidth(), 22);
            graphics.setColor(0);
            graphics.drawLine(0, this.getCanvasHeight() - 23, this.getCanvasWidth(), this.getCanvasHeight() - 23);
            graphics.setColor(16750848);
            graphics.fillRect(22, this.getCanvasHeight() - 22, 22, 22);
            graphics.setColor(0);
            graphics.drawLine(44, this.getCanvasHeight() - 23, 44, this.getCanvasHeight());
            this.softKeys.drawBarWithBorder(graphics);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            if (MainCanvas.showPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.showPanel.paint(graphics, false);
            }
            else if (MainCanvas.hintPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.hintPanel.paint(graphics, false);
            }
            else if (MainCanvas.selectPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.selectPanel.paint(graphics, false);
            }
            else if (MainCanvas.hidePanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.hidePanel.paint(graphics, false);
            }
            else {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                // On screens under 120 px tall the default panel goes to (2, 2), matching its
                // width of width - 4.
                if (this.getCanvasHeight() < 120) {
                    graphics.translate(2, 2);
                }
                else {
                    graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                }
                this.defaultPanel.paint(graphics, false);
            }
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setColor(0);
            // Text x is (width - 60) / 2 + 25; for width 176 that is 83, drawn at height - 19.
            UiPainter.drawSegmentText(graphics, (this.getCanvasWidth() - 16 - 44) / 2 - 25 + 50, this.getCanvasHeight() - 19);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            UiPainter.drawCrossTiles(graphics, 0, this.getCanvasHeight() - 22);
        }
        else {
            // Compact layout: a fill of 16750848 above a 13 px black strip at the bottom.
            graphics.setColor(16750848);
            graphics.fillRect(0, 0, this.getCanvasWidth(), this.getCanvasHeight() - 13);
            graphics.setColor(0);
            graphics.fillRect(0, this.getCanvasHeight() - 13, this.getCanvasWidth(), 13);
            this.softKeys.drawBar(graphics);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            if (MainCanvas.showPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.showPanel.paint(graphics, false);
            }
            else if (MainCanvas.hintPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.hintPanel.paint(graphics, false);
            }
            else if (MainCanvas.selectPanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.selectPanel.paint(graphics, false);
            }
            else if (MainCanvas.hidePanelFlag) {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.hidePanel.paint(graphics, false);
            }
            else {
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() / 2);
                this.defaultPanel.paint(graphics, false);
            }
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // The footer sits directly above the strip: its top is at height - 13 minus its
            // content height.
            graphics.translate(this.getCanvasWidth() / 2 - 60, this.getCanvasHeight() - 13 - this.footerPanel.getContentHeight());
            this.footerPanel.paint(graphics, false);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // Icon drawn at width / 2 - 25, one seventh of the way down.
            UiPainter.drawIconAt(graphics, this.getCanvasWidth() / 2 - 25, this.getCanvasHeight() / 7);
        }
    }
    
    /**
     * Runs a command list. Each letter is tested by its own if, so an entry triggers every branch
     * whose letter matches. Top-level calls return at once while formOpen or busy is set; calls
     * from handleSwitch bypass that check through runningNested. Null and empty lists return at
     * once. Every path returns true.
     */
    public final boolean processCommands(final Vector vector) {
        if (!this.runningNested) {
            if (this.formOpen) {
                return true;
            }
            if (this.busy) {
                return true;
            }
        }
        if (vector == null || vector.size() == 0) {
            return true;
        }
        // A list still waiting after a form is finished first, starting at pendingIndex.
        if (this.hasPendingForm) {
            this.hasPendingForm = false;
            this.resuming = true;
            this.processCommands(this.pendingCommands);
            this.resuming = false;
        }
        this.busy = true;
        boolean b = true;
        int n = 0;
        if (this.resuming) {
            n = this.pendingIndex;
            this.resuming = false;
        }
        Vector vector2 = null;
        // This happens when a resumed '?' was the last entry: pendingIndex equals the size, so
        // nothing runs.
        if (n >= vector.size()) {
            this.busy = false;
            return true;
        }
        // Each entry is a Vector whose first element is the command letter
        while (b) {
            // n is advanced before dispatch, so the pendingIndex recorded for '?' already points
            // to the next entry. Example: for [V, ?, S] the form opens at index 1, pendingIndex
            // becomes 2, and S runs when paintFrame resumes the list.
            vector2 = (Vector)vector.elementAt(n++);
            if (((Character)vector2.elementAt(0)).charValue() == 'D') {
                // Exceptions, including a second element of the wrong type, are swallowed.
                try {
                    this.handleSystemKey((int)vector2.elementAt(1));
                }
                catch (Exception ex) {}
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'S') {
                this.navigateTo((String)vector2.elementAt(1));
            }
            // Navigates to the current page's key, or passes null when it has none.
            if (((Character)vector2.elementAt(0)).charValue() == 'N') {
                final String key = Document.getInstance().getCurrentPage().key;
                if (key != null) {
                    this.navigateTo(key);
                }
                else {
                    this.navigateTo((String)null);
                }
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'E') {
                Emulator.getInstance().reader.navigateTo(null);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'Z') {
                this.handleSetValue(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'X') {
                this.handleStore(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'M') {
                this.handleMenuCommand(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'B') {
                this.handleOptionalFlag(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'W') {
                this.handleNoop(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'V') {
                Emulator.getInstance().setVariable((String)vector2.elementAt(1), (String)vector2.elementAt(2));
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'A') {
                Emulator.getInstance().incrementVariable((String)vector2.elementAt(1), (String)vector2.elementAt(2));
            }
            // The expanded text is passed to canDisplay; a failure is recorded in lastError, which
            // the debug panel shows.
            if (((Character)vector2.elementAt(0)).charValue() == 'R') {
                final String s = (String)vector2.elementAt(1);
                final String expandVariables = Emulator.getInstance().expandVariables(s);
                try {
                    Emulator.getInstance().canDisplay(expandVariables);
                }
                catch (Exception ex2) {
                    Emulator.getInstance().lastError = ex2.toString();
                }
            }
            // Ends the loop after this entry and keeps the list for later; busy is cleared on
            // exit, so paintFrame can resume the list once formOpen drops.
            if (((Character)vector2.elementAt(0)).charValue() == '?') {
                this.showTextInput(vector2);
                this.hasPendingForm = true;
                this.pendingIndex = n;
                this.pendingCommands = vector;
                b = false;
            }
            if (((Character)vector2.elementAt(0)).charValue() == 's') {
                this.handleSwitch(vector2);
            }
            // The end check comes before the 'v', 'G' and 'C' branches, which still run for the
            // last entry, because clearing b only prevents the next iteration.
            if (n >= vector.size()) {
                b = false;
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'v') {
                this.handleMenuCommand(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'G') {
                handleBack(vector2);
            }
            if (((Character)vector2.elementAt(0)).charValue() == 'C') {
                handleGoto(vector2);
            }
        }
        this.busy = false;
        return true;
    }
    
    /**
     * Element 1 is a 1-based entry number and element 2 an entry name. The literal text "null"
     * with a number other than -1 jumps to entryStarts at number - 1; otherwise the name is
     * searched in entries, records of five with the name at offset 1. Example: with 15 entries,
     * names sit at 1, 6 and 11; a match at 6 gives record 1 and the page entryStarts[1]. With no
     * match the page is left unchanged.
     */
    public static void handleGoto(final Vector vector) {
        final int intValue = (Integer) vector.elementAt(1);
        final String s;
        if ((s = (String) vector.elementAt(2)).equals("null") && intValue != -1) {
            Document.getInstance().goToPage((int) Document.getInstance().entryStarts.elementAt(intValue - 1));
            return;
        }
        int intValue2 = -1;
        for (int i = 0; i * 5 + 1 < Document.getInstance().entries.size(); ++i) {
            if (s.equals((String) Document.getInstance().entries.elementAt(i * 5 + 1))) {
                intValue2 = (int) Document.getInstance().entryStarts.elementAt(i);
                break;
            }
        }
        if (intValue2 != -1) {
            Document.getInstance().goToPage(intValue2);
        }
    }
    
    /**
     * Element 1 is 1-based: a value of 3 goes to page 2.
     */
    public static void handleBack(Vector vector) {
        Document.getInstance().goToPage((int) vector.elementAt(1) - 1);
    }
    
    /**
     * 'M' entries carry the mode in element 2, 'v' entries in element 8; mode 's' refreshes the
     * Emulator, and any other mode passes the whole entry to handleMessage.
     */
    public static void handleMenuCommand(Vector vector) {
        char charValue;
        if (((Character) vector.elementAt(0)).charValue() == 'M') {
            charValue = ((Character) vector.elementAt(2)).charValue();
        } else {
            charValue = ((Character) vector.elementAt(8)).charValue();
        }
        if (charValue == 's') {
            Emulator.getInstance().refresh();
            return;
        }
        Emulator.getInstance().handleMessage(vector);
    }
    
    /**
     * A non-null navigator name and path override the left and right labels.
     */
    public final void syncTitles() {
        final String name = this.navigator.getName();
        if (name != null) {
            MainCanvas.leftCommandKey = name;
        }
        final String path = this.navigator.getPath();
        if (path != null) {
            MainCanvas.rightCommandKey = path;
        }
    }
    
    /**
     * Keeps the canvas Commands in line with the two labels, doing nothing once the Emulator is
     * ready or when debugEnabled is false. The cache is seeded with the five standard labels on
     * first use and gains a Command for any new label. Only when a label has changed are the old
     * Commands removed and the new ones added; empty labels add or remove nothing. Exceptions are
     * swallowed.
     */
    private void updateSoftKeys() {
        try {
            if (Emulator.getInstance().isReady()) {
                return;
            }
            if (MainCanvas.debugEnabled) {
                if (this.commandCache == null) {
                    this.commandCache = new Hashtable();
                    this.commandCache.put(MainCanvas.indexCommand, new Command(MainCanvas.indexCommand, 0, 1));
                    this.commandCache.put(MainCanvas.selectCommand, new Command(MainCanvas.selectCommand, 0, 1));
                    this.commandCache.put(MainCanvas.showCommand, new Command(MainCanvas.showCommand, 0, 1));
                    this.commandCache.put(MainCanvas.hideCommand, new Command(MainCanvas.hideCommand, 0, 1));
                    this.commandCache.put(MainCanvas.backCommand, new Command(MainCanvas.backCommand, 0, 1));
                }
                if (!this.lastLeftCommand.equals(MainCanvas.leftCommandKey) || !this.lastRightCommand.equals(MainCanvas.rightCommandKey)) {
                    final Enumeration keys = this.commandCache.keys();
                    boolean b = false;
                    boolean b2 = false;
                    while (keys.hasMoreElements()) {
                        final String s = (String)keys.nextElement();
                        if (MainCanvas.leftCommandKey.equals(s)) {
                            b = true;
                        }
                        if (MainCanvas.rightCommandKey.equals(s)) {
                            b2 = true;
                        }
                    }
                    if (!b) {
                        this.commandCache.put(MainCanvas.leftCommandKey, new Command(MainCanvas.leftCommandKey, 0, 1));
                    }
                    if (!b2) {
                        this.commandCache.put(MainCanvas.rightCommandKey, new Command(MainCanvas.rightCommandKey, 0, 1));
                    }
                    if (this.lastLeftCommand != null && !this.lastLeftCommand.equals("")) {
                        this.removeCommand((Command)this.commandCache.get(this.lastLeftCommand));
                    }
                    if (this.lastRightCommand != null && !this.lastRightCommand.equals("")) {
                        this.removeCommand((Command)this.commandCache.get(this.lastRightCommand));
                    }
                    this.lastLeftCommand = MainCanvas.leftCommandKey;
                    this.lastRightCommand = MainCanvas.rightCommandKey;
                    if (MainCanvas.leftCommandKey != null && !MainCanvas.leftCommandKey.equals("")) {
                        this.addCommand((Command)this.commandCache.get(MainCanvas.leftCommandKey));
                    }
                    if (MainCanvas.rightCommandKey != null && !MainCanvas.rightCommandKey.equals("")) {
                        this.addCommand((Command)this.commandCache.get(MainCanvas.rightCommandKey));
                    }
                    this.setCommandListener(null);
                    this.setCommandListener((CommandListener) this);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Selects the named entry, lets the next paint past the throttle and repaints the shown
     * surface.
     */
    private void navigateTo(final String s) {
        this.navigator.selectByName(s);
        this.forceRedraw = true;
        this.nativeCanvas.repaint();
    }
    
    /**
     * For codes the navigator does not handle, 12 enters overlay mode, 13 leaves it and 30 sends
     * the reader to null; other codes are ignored.
     */
    private void handleSystemKey(final int n) {
        if (!this.navigator.handleAction(n)) {
            switch (n) {
                case 12: {
                    this.navigator.setOverlayMode(true);
                    break;
                }
                case 13: {
                    this.navigator.setOverlayMode(false);
                    break;
                }
                case 30: {
                    Emulator.getInstance().reader.navigateTo(null);
                    break;
                }
            }
        }
    }
    
    /**
     * Active pages outside overlay get index and hide, pages with states get index and show,
     * overlay mode gets select and back, and any other page gets index with an empty right label.
     */
    private void updateCommandLabels() {
        if (this.navigator.getCurrentPage().active && !this.navigator.overlayMode) {
            MainCanvas.rightCommandKey = MainCanvas.hideCommand;
            MainCanvas.leftCommandKey = MainCanvas.indexCommand;
        }
        else if (this.navigator.getCurrentPage().hasStates() && !this.navigator.overlayMode) {
            MainCanvas.rightCommandKey = MainCanvas.showCommand;
            MainCanvas.leftCommandKey = MainCanvas.indexCommand;
        }
        else {
            MainCanvas.rightCommandKey = "";
            if (this.navigator.overlayMode) {
                MainCanvas.leftCommandKey = MainCanvas.selectCommand;
                MainCanvas.rightCommandKey = MainCanvas.backCommand;
            }
            else {
                MainCanvas.leftCommandKey = MainCanvas.indexCommand;
                MainCanvas.rightCommandKey = "";
            }
        }
    }
    
    /**
     * Loads text from the path with variables expanded. A two-element entry loads and discards the
     * text; a longer one stores it in the variable named by element 2. Load failures are
     * swallowed, so the variable keeps its old value.
     */
    private static void handleStore(final Vector vector) {
        final String s = (String)vector.elementAt(1);
        final String s2 = Emulator.getInstance().expandVariables(s);
        try {
            if (vector.size() == 2) {
                Emulator.loadText(s2);
            }
            else {
                Emulator.getInstance().setVariable((String)vector.elementAt(2), Emulator.loadText(s2));
            }
        }
        catch (IOException ex) {}
        catch (SecurityException ex2) {}
        catch (Exception ex3) {}
    }
    
    /**
     * Only with a primary handler present, both arguments are expanded and forwarded as one
     * message.
     */
    private static void handleSetValue(final Vector vector) {
        if (!Emulator.getInstance().hasPrimaryHandler()) {
            return;
        }
        final String s = (String)vector.elementAt(1);
        final String s2 = (String)vector.elementAt(2);
        final String expandVariables = Emulator.getInstance().expandVariables(s);
        final String expandVariables2 = Emulator.getInstance().expandVariables(s2);
        Emulator.getInstance().forwardMessage(expandVariables, expandVariables2);
    }
    
    private static void handleOptionalFlag(final Vector vector) {
        if (!Emulator.getInstance().hasTertiaryHandler()) {
            return;
        }
        Emulator.getInstance();
        vector.elementAt(1);
    }
    
    private static void handleNoop(final Vector vector) {
        final int intValue = (int)vector.elementAt(1);
        final int intValue2 = (int)vector.elementAt(2);
        Emulator.getInstance();
    }
    
    /**
     * Entry layout: element 2 is the initial text with variables expanded, element 3 is the label,
     * element 4 holds the input constraints, and an optional element 5 gives the maximum size,
     * which defaults to 250. formOpen is set first so that painting and top-level command lists
     * wait until the form closes. OK and Cancel go to a listener that closes the form.
     */
    private void showTextInput(final Vector vector) {
        this.formOpen = true;
        final int intValue = (int)vector.elementAt(4);
        int intValue2 = 250;
        // A maximum size is read only from a six-element entry.
        if (vector.size() == 6) {
            intValue2 = (int)vector.elementAt(5);
        }
        vector.elementAt(1);
        try {
            // MIDP TextField takes the label, the initial text, the maximum size and the
            // constraints, in that order.
            this.inputField = new TextField((String)vector.elementAt(3), Emulator.getInstance().expandVariables((String)vector.elementAt(2)), intValue2, intValue);
        }
        catch (IllegalArgumentException ex) {
            this.formOpen = false;
            return;
        }
        final Form form = new Form((String)null);
        form.append(this.inputField);
        form.addCommand(new Command("OK", 0, 1));
        form.addCommand(new Command("Cancel", 0, 1));
        // Saved so the listener can put back the screen that was showing before the form.
        final Displayable previous = this.display.getCurrent();
        form.setCommandListener(new CommandListener() {
            public void commandAction(final Command command, final Displayable displayable) {
                // Only OK stores the text in the variable named by element 1; both buttons close
                // the form and repaint, which lets paintFrame resume the pending list.
                if ("OK".equals(command.getLabel())) {
                    Emulator.getInstance().setVariable((String)vector.elementAt(1), MainCanvas.this.inputField.getString());
                }
                MainCanvas.this.formOpen = false;
                MainCanvas.this.display.setCurrent(previous);
                MainCanvas.this.nativeCanvas.repaint();
            }
        });
        this.display.setCurrent(form);
    }
    
    /**
     * Resolves the variable named by element 1 and walks the cases in element 2, each a Vector of
     * a value and a command list. The first equal value runs its list with runningNested set, so
     * it runs despite busy. A case with a null value is kept as the default, the last such case
     * winning, and runs only when nothing matched; a matching case without a list runs nothing.
     * Example: value "2" with cases ["1", A], [null, D], ["2", B] runs B; value "3" runs D.
     */
    private void handleSwitch(final Vector vector) {
        final String s = (String)vector.elementAt(1);
        final String resolveVariable = Emulator.getInstance().resolveVariable(s);
        final Vector vector2 = (Vector)vector.elementAt(2);
        Object elementAt = null;
        Vector vector3 = null;
        // A case with a null value is the default branch
        for (int i = 0; i < vector2.size(); ++i) {
            elementAt = vector2.elementAt(i);
            if (((Vector)elementAt).elementAt(0) == null) {
                vector3 = (Vector)((Vector)elementAt).elementAt(1);
            }
            else if (resolveVariable != null && resolveVariable.equals((String)((Vector)elementAt).elementAt(0))) {
                this.runningNested = true;
                if (((Vector)elementAt).size() > 1) {
                    this.processCommands((Vector)((Vector)elementAt).elementAt(1));
                }
                this.runningNested = false;
                return;
            }
        }
        if (vector3 != null) {
            this.runningNested = true;
            this.processCommands(vector3);
            this.runningNested = false;
        }
    }
}
