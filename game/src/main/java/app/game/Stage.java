/*
 * Holds the loaded document bytes and drives both loading and painting of the emulated screen.
 * load resets the shared Document, the emulator's command list and the image cache, then parses
 * the bytes with a new Reader. paintSplash hands painting to the emulator's screen manager once
 * data is loaded and marked ready. Otherwise it paints a grey placeholder with a blinking notice.
 * handleSystemKey clamps a key into a page number and jumps there.
 */
package app.game;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import registry.Environment;

import x.Reader;

public final class Stage extends MainCanvas {
	public Reader   reader;
	public String   path = "";
	public Document document;
	public byte[] data;
	public boolean running = false;
	public boolean ready = false;
	public Graphics graphics;
	private boolean loading = false;
	public int paintCount = 0;
	
	public Stage() {
		reader = null;
		document = Document.getInstance();
		data = null;
		graphics = null;
	}
	
	public final void setRunning(boolean state) {
		running = state;
		if (running) {
			if (Emulator.getInstance().screenManager != null) {
				Emulator.getInstance().screenManager.buildPanels();
			}
		}
	}
	
	/**
	 * Synchronized with paintSplash, so a paint waits until the document is rebuilt. The reader's
	 * initialize and run are called on the caller's thread. If they throw, loading stays true and
	 * paints stay grey until setReady clears it.
	 */
	public final synchronized void load(byte[] data, String path) {
		loading = true;
		Emulator emulator = Emulator.getInstance();
		emulator.refresh();
		Emulator.markReady();
		navigateTo(path);
		this.data = data;
		document = Document.getInstance();
		if (emulator.screenManager != null) {
			emulator.screenManager.commandList = null;
		}
		
		Document.getInstance().getCurrentPage();
		reader = new Reader(data);
		// Pages, entries, overlay, target and the initialized flag are reset so nothing from the
		// previous document carries into the new parse.
		document.pages = new Vector<>();
		document.entryStarts = new Vector<>();
		document.entries = new Vector<>();
		if (Emulator.getInstance().screenManager != null) Emulator.getInstance().screenManager.commandList = null;
		document.overlay = null;
		document.target = null;
		document.initialized = false;
		
		Emulator.imageCache = new Hashtable<>();
		
		reader.running = false;
		reader.initialize();
		reader.run();
		reader.running = false;
		loading = false;
	}
	
	public final void paintFrame(java.awt.Graphics g) {
		paintSplash(g);
	}
	
	/**
	 * With no clip area, nothing is drawn.
	 */
	private final synchronized void paintSplash(java.awt.Graphics g)  {
		Rectangle area = g.getClipBounds();
		
		if (area == null) return;
		
		if (loading) {
			g.setColor(Color.GRAY);
			g.fillRect((int)area.getX(), (int)area.getY(), (int)area.getWidth(), (int)area.getHeight());
			return;
		}
		
		// reset the page number when it is beyond the page count
		if (this.data != null && this.document.getPageNumber() > this.document.pages.size()) {
			// For example, page 5 of a 3-page document goes back to page 0.
			this.document.goToPage(0);
		}
		
		graphics = Graphics.getGraphics();
		graphics.setGraphics(g);
		
		// The screen manager paints only a stage that is both loaded and ready. running selects
		// the live splash path; otherwise it paints the static frame with the info view turned
		// off.
		if (this.data != null && this.ready) {
			if (graphics != null) {
				Emulator.getInstance().screenManager.active = running;
				if (running) {
					Emulator.getInstance().screenManager.softKeys.anchorIndex = true;
					Emulator.getInstance().screenManager.softKeys.pendingPage = 12;
					Emulator.getInstance().screenManager.buildPanels();
					Emulator.getInstance().screenManager.paintSplash(graphics);
				}
				else {
					Emulator.getInstance().screenManager.active = false;
					Emulator.getInstance().screenManager.showingInfo = false;
					Emulator.getInstance().screenManager.paintFrame(graphics);
				}
			}
			return;
		}
		else {
			g.setColor(Color.GRAY);
			g.fillRect((int)area.getX(), (int)area.getY(), (int)area.getWidth(), (int)area.getHeight());
			g.setColor(Color.WHITE);
			
			// The notice blinks by paint count: it is hidden for paints 0 to 19, shown for 20 to
			// 39, and so on.
			if ((paintCount++ / 20)%2 == 1) {
				g.drawString("Invalid Maxdox Document", 5, 20);
			}
		}
		
	}
	
	/**
	 * Negative keys and keys above the page count both fall back to page 1. With 5 pages, key 7
	 * gives 1 and key 3 gives 3, while key 0 passes through unchanged. Overlay mode is switched
	 * off on the current page before the jump.
	 */
	public final void handleSystemKey(int key) {
		int pageNumber = key;
		
		// adjust if key is below range
		if (pageNumber < 0) pageNumber = 1;
		
		// adjust if key is above number of pages range
		int maxpages = updateCommandLabels();
		if (maxpages < pageNumber) pageNumber = 1;
		
		// goto page
		Document.getInstance().getCurrentPage().setOverlayMode(false);
		Document.getInstance().goToPage(pageNumber);
	}
	
	private void navigateTo(String path) {
		this.path = path;
		Environment.rootpath = path;
	}
	
	/**
	 * Reloads the current bytes and path from scratch. Returns false without doing anything when
	 * nothing has been loaded.
	 */
	public final boolean updateSoftKeys() {
		if (data == null) return false;
		
		load(data, path);
		return true;
	}
	
	private int updateCommandLabels() {
		Document document = this.document;
		int pageCount = document.getPageCount();
		
		return pageCount;
	}
	
	/**
	 * Also clears loading, so a load that ended early stops the grey fill.
	 */
	public final void setReady(boolean arg) {
		loading = false;
		ready = arg;		
	}
}
