/*
 * Fills in the MIDP Canvas for documents rendered under Swing. Subclasses supply paint, and the
 * input and visibility callbacks are empty hooks they may override. Key codes and game actions map
 * one to one: getKeyCode returns its argument, and getGameAction passes through only the nine
 * game-action constants. Redraw requests always repaint the whole viewer.
 */
package javax.microedition.lcdui;

import registry.Environment;

/**
 * MIDP Canvas class for Swing Client
 *
 * The emulated screen is the size registry.Environment holds; the canvas is always shown,
 * and a repaint asks the viewer panel, when there is one, to redraw.
 */
public abstract class Canvas extends Displayable {
    /**
     * Game action values as in the MIDP specification: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, and
     * GAME_A to GAME_D 9 to 12.
     */
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    /**
     * Numeric key codes equal the character codes of '0' to '9' (48 to 57). '*' is 42 and '#' is
     * 35.
     */
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    protected Canvas() {
    }

    public int getWidth() {
        return Environment.screenwidth;
    }

    public int getHeight() {
        return Environment.screenheight;
    }

    public boolean isShown() {
        return true;
    }

    public boolean isDoubleBuffered() {
        return true;
    }

    public boolean hasPointerEvents() {
        return false;
    }

    public final void repaint() {
        if (Environment.viewercanvas != null)
            Environment.viewercanvas.repaint();
    }

    /**
     * The rectangle is ignored, and the whole canvas is redrawn through repaint().
     */
    public final void repaint(int x, int y, int width, int height) {
        repaint();
    }

    /**
     * Returns at once. repaint() hands the request to the viewer and does not queue one here that
     * could be waited on.
     */
    public final void serviceRepaints() {
    }

    /**
     * For example, getGameAction(UP) gives 1, while getGameAction(KEY_NUM2), which is 50, gives 0
     * because number keys are not mapped to actions.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
        case UP: case DOWN: case LEFT: case RIGHT: case FIRE:
        case GAME_A: case GAME_B: case GAME_C: case GAME_D:
            return keyCode;
        default:
            return 0;
        }
    }

    public int getKeyCode(int gameAction) {
        return gameAction;
    }

    public void setFullScreenMode(boolean mode) {
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }
}
