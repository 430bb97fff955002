/*
 * Parses a binary document into pages, nested element groups, text properties and styles, and then
 * acts as the single navigation and painting model for those pages. openDocument reads only the
 * header's locale string table into DocumentLoader settings. loadDocument then runs parseStream
 * over the full record stream, loads images and element resources, and reports progress from 0 to
 * 100. All parse helpers share the static cursor, intArgs, lastString and opcode fields, so
 * callers read results from those fields right after each read call, and the helpers must not be
 * interleaved. After loading, handleAction, goToPage and setOverlayMode change pageIndex,
 * overlayMode and target, and paint draws the current page (sliding it in during a page turn) with
 * the target element on top.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import x.Reader;

/**
 * Instances come only from getInstance, because the constructor is private and records itself as
 * the singleton; the parser helpers below are static but attach what they build through
 * getInstance().
 */
final public class Document {
	
	/**
	 * loadDocument and readDocumentBytes use this without a null check, so it must be assigned
	 * before a document is loaded.
	 */
	public UiPainter progress = null;
	
	private Reader host = null;
	/**
	 * False while a page-turn slide is running; paintElement then draws scroll frames through
	 * paintScrollFrame instead of the normal page paint.
	 */
	private boolean scrollDone = true;

	/**
	 * When true, getCurrentPage, getName, getPath and getPageItems all answer from the overlay
	 * element instead of the page list.
	 */
	public boolean overlayMode = false;
	
	/**
	 * Passed to paint2 as its redraw flag; navigation and state changes set it so the next paint
	 * redraws.
	 */
	public boolean dirty = false;
	public boolean initialized = false;
	
	/**
	 * Zero-based index into pages; getPageNumber reports it plus one.
	 */
	private int pageIndex = 0;
	/**
	 * Copied from the page involved in a turn; the slide animation only runs when it is above -1.
	 */
	private int anchorIndex = -1;

	/**
	 * 1 slides the new page in from the right and -1 from the left; scrollOffset grows by 8 pixels
	 * per painted frame.
	 */
	private int scrollDirection = 1;
	private int scrollOffset = 0;
	
	private static Document instance = null;
	
	/**
	 * Set by openDocument and downloadDocument; when true, parseStream fetches the bytes again
	 * through downloadDocument instead of using its argument.
	 */
	private static boolean loadedRemotely = false;
	
	/**
	 * For each entry, holds pages.size() at the moment the entry was added, which is the index the
	 * next top-level page will get.
	 */
	public Vector entryStarts = new Vector();
	/**
	 * Five values per entry, in order: Integer order, title, subtitle, author, description.
	 */
	public Vector entries = new Vector();
	/**
	 * Top-level elements, which are those parsed by record 0x04 while the element stack is empty.
	 */
	public Vector pages = new Vector();
	public boolean ready = false;

	/**
	 * Maps an element's tag to the element, for 0x06 records that carry a tag; stays null until
	 * the first one is registered.
	 */
	private Hashtable namedElements = null;
	
	public SpriteGroup overlay = null;
	/**
	 * Element drawn on top of the page; set by selectByName from a page's or the overlay's key, or
	 * directly by a tagless 0x06 record.
	 */
	public SpriteGroup target = null;
	/**
	 * Set by a 0x0A record; getCurrentPage returns it instead of the real page while
	 * DocumentLoader reports an image error.
	 */
	public SpriteGroup pendingPage = null;


	/**
	 * Casts the MIDlet to Reader, so the running MIDlet must implement it; assigning instance here
	 * is what lets getInstance return the new object.
	 */
	private Document(Canvas canvas, MIDlet midlet) {
		host = (Reader) midlet;
		instance = this;
	}
	
	/**
	 * Creates the singleton lazily from DocumentLoader's screen manager and MIDlet, so
	 * DocumentLoader must be ready before the first call.
	 */
	public static Document getInstance() {
		if (instance == null) {
			new Document(
				DocumentLoader.getInstance().screenManager, 
				DocumentLoader.getInstance().midlet);
		}
		return instance;
	}
	
	private static TextWidget currentProperties = null;
	/**
	 * Offset relative to the base passed to each read helper; every helper reads bytes[base +
	 * cursor] and advances it, so each record parser resets it to 0 before reading its body.
	 */
	private static int cursor = 0;
	private static byte opcode = 0x00; 
	private static int scratch = 0;	
	
	private static String lastString = null;
	/**
	 * Holds up to five ints from the last readIntArgs; intCount sets how many slots that call
	 * fills.
	 */
	private static int[] intArgs = new int[]{0,0,0,0,0};
	private static int stringLength = 0;
	private static int intCount = 0;
	
	/**
	 * Loop flag shared by the per-record parsers; cleared on an unrecognised opcode range or when
	 * cursor reaches the record length.
	 */
	private static boolean running = false;
	private static int charCount = 0;
	
	private static SpriteGroup parsedElement = null;
	private static UiPainter parsedStyle = null;
	
	private static int[] intArray = null;

	/**
	 * Maps a locale name to the absolute stream position of its config record; filled by app-state
	 * opcode 5 and read by record type 0x02.
	 */
	private static Hashtable labelOffsets = null;
	
	/**
	 * Scratch values collected by parseSection and parseEntry before they are applied to an
	 * element or entry.
	 */
	private static int depth = 0;
	private static String label = null;
	private static String title = null;
	private static String subtitle = null;
	private static String author = null;
	private static String description = null;
	private static int order = 0;
	
	/**
	 * Absolute offset into the whole stream for parseStream, unlike cursor, which is relative to
	 * the current record.
	 */
	private static int position = 0;
	private static byte recordType = 0;
	private static boolean parsing = true;
	
	private static SpriteGroup lastElement = null;
	private static SpriteGroup parentElement = null;
	private static TextWidget lastProperties = null;
	/**
	 * Elements that are currently open; records attach to the last one, and a 0x7F record type
	 * pops it.
	 */
	private static Vector elementStack = null;
	private static Vector childItems = null;
		
	/**
	 * In overlay mode only the overlay is searched. Otherwise the target is tried first and the
	 * current page only when the target finds nothing; null comes back when neither matches.
	 */
	public Vector getPageItems(int id) {
		Vector items = null;

		if (overlayMode) {
			items = overlay.findDelimiter(id);
			if (items == null) {
				return null;
			}
		} else {
			if (getTarget() != null) { 
				items = getTarget().findDelimiter(id);
			}
			if (items == null) {
				items = getCurrentPage().findDelimiter(id);
			}
		}
		
		return items;
	}
	
	/**
	 * While the loader reports an image error, a pending page hides everything else. Once the
	 * error clears, the first call drops pendingPage for good. After that the overlay or
	 * pages[pageIndex] is returned, or null when there are no pages outside overlay mode.
	 */
	public SpriteGroup getCurrentPage() {
		
		if (pendingPage != null) {
			if (DocumentLoader.getInstance().imageError)
				return pendingPage;
		}
		
		if (pendingPage != null) {
			if (!DocumentLoader.getInstance().imageError)
				pendingPage = null;
		}
		
		if (overlayMode) {
			return overlay;
		}
		if (pages.size() == 0) {
			return null;
		}
		return (SpriteGroup)pages.elementAt(pageIndex);
	}
	
	/**
	 * Uses the same fallback as getPath: the target's wrapText result when there is a target and
	 * it is non-null, otherwise the current page's.
	 */
	public String getName() {
		String result = null;

		if (!overlayMode) {
			if (getTarget() != null) {
				result = getTarget().wrapText();
			}
			if (result == null) {
				result = getCurrentPage().wrapText();
			}
			return result;
		} else {
			result = overlay.wrapText();
			return result;
		}
	}
	
	public int getPageNumber() {
		return pageIndex + 1;
	}

	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Returns the target's caption when available, else the current page's; in overlay mode only
	 * the overlay's caption is used.
	 */
	public String getPath() {
		String result = null;

		if (!overlayMode) {
			if (getTarget() != null) {
				result = getTarget().getCaption();
			}
			if (result == null) {
				result = getCurrentPage().getCaption();
			}
			return result;			
		} else { 
			result = overlay.getCaption();
			return result;	
		}
	}

    public static int getViewportHeight() {
		return DocumentLoader.getInstance().screenManager.getCanvasHeight();
    }

    public static int getViewportWidth() {
		return DocumentLoader.getInstance().screenManager.getCanvasWidth();
	}
	
	/**
	 * Does nothing until some element has been registered. A null name clears the target, and an
	 * unregistered name also leaves target null; a found element is flagged for refresh.
	 */
	public void selectByName(String name) {
		if (namedElements == null) {
			return;
		}

		if (name == null) {
			target = null;
		} else {
			target = (SpriteGroup)namedElements.get(name);
		}

		if (target != null) {
			target.refresh = true;
		}
	}

	/**
	 * Used for tagless 0x06 records, so the most recently parsed tagless element becomes the
	 * target.
	 */
	private void selectElement(SpriteGroup group) {
		target = group;
		target.refresh = true;
	}
	
	/**
	 * In overlay mode the target is re-selected from the overlay's key on each call, so it follows
	 * the overlay's current key.
	 */
	public SpriteGroup getTarget() {

		if (overlayMode) {
			updateTarget();
			return target;
		} else {
			return target;
		}

	}	
	
	/**
	 * True only when a later page exists; for example with 3 pages and pageIndex 2, 2 < 2 is
	 * false.
	 */
	public boolean hasNext() {
		if (pageIndex < pages.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasPrevious() {
		if (pageIndex > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Parsing fills progress 0 to 20, and the remaining 80 is split evenly over images and then
	 * pages. With 3 images and 2 pages, the first image reports 20 + 80*1/5 = 36 and the last page
	 * reports 20 + 80*5/5 = 100.
	 */
	public void loadDocument(byte[] doc) {
		progress.maxValue = 100;
		readDocumentBytes(doc);

		int imagesCount = DocumentLoader.getInstance().imageCache.size();
		int currentIdx = 0;
		int imageCount = DocumentLoader.getInstance().imageCache.size();
		int pageCount = pages.size();

		DocumentLoader.getInstance().cacheKeys = null;
		
		// Calls loadNextImage once per cache entry counted before the loop, so the number of calls
		// is fixed by the cache size at this point.
		for (int i = 0; i < imageCount; i++) {
			DocumentLoader.getInstance().loadNextImage();
			if (progress != null)
				progress.setProgress(20 + 80 * (i + 1) / (imageCount + pageCount));
		}
		
		// The overlay's resources load before any page's, so it is ready even if the first page is
		// not.
		if (overlay != null) {
			overlay.loadResources();
		}

		for (int i = 0; i < pageCount; i++) {
			SpriteGroup currentPage = (SpriteGroup)pages.elementAt(currentIdx);
			currentPage.loadResources();
			if (progress != null)
				progress.setProgress(20 + 80 * (imageCount + i + 1) / (imageCount + pageCount));
			currentIdx++;
		}

		// Named elements are not in pages, so their resources are loaded separately here.
		refreshAll();
	}

	/**
	 * Returns true when actionId was handled and false for unknown ids. While a pending page is
	 * showing because of an image error, any action only dismisses it.
	 */
	public boolean handleAction(int actionId) {
		
		if (pendingPage != null) {
			if (DocumentLoader.getInstance().imageError) {
				pendingPage = null;
				return true;
			}
		}
		
		switch (actionId) {
		case 1 :
			// The forward slide starts before the index moves, and anchorIndex comes from the page
			// being left. Case 2 reads it from the page arrived at instead.
			beginScrollForward();
			anchorIndex = getCurrentPage().anchorIndex;
			nextPage();
			updateTarget();
			
			getCurrentPage().refresh = true;

			if (DocumentLoader.getInstance().debugEnabled)
				DocumentLoader.getInstance().refresh();
			
			dirty = true;
			break;

		case 2 :
			beginScrollBack();
			previousPage();
			anchorIndex = getCurrentPage().anchorIndex;
			updateTarget();
			
			getCurrentPage().refresh = true;

			if (DocumentLoader.getInstance().debugEnabled)
				DocumentLoader.getInstance().refresh();
			
			dirty = true;
			break;

		// The first press both advances the state and activates the page; later presses only
		// advance and mark the document dirty. Pages without states ignore the action.
		case 3 :
			if (!getCurrentPage().hasStates()) {
				break;
			}
			if (!getCurrentPage().active) {
				getCurrentPage().nextState();
				getCurrentPage().setActive(true);
			} else {
				getCurrentPage().nextState();
				dirty = true;
			}
			break;

		case 4 :
			if (!getCurrentPage().hasStates()) {
				break;
			}
			if (!getCurrentPage().active) {
				getCurrentPage().previousState();
				getCurrentPage().setActive(true);
			} else {
				getCurrentPage().previousState();
				dirty = true;
			}
			break;

		case 9 :		
			if (!getCurrentPage().hasStates()) {
				break;
			}
			getCurrentPage().setActive(true);
			break;

		case 10 :		
			if (!getCurrentPage().hasStates()) {
				break;
			}
			getCurrentPage().setActive(false);
			break;

		// Toggles: an inactive page advances one state and activates, while an active page is
		// deactivated without changing state.
		case 11 :		
			if (!getCurrentPage().hasStates()) {
				break;
			}
			if (!getCurrentPage().active) {
				getCurrentPage().nextState();
				getCurrentPage().setActive(true);
			} else {
				getCurrentPage().setActive(false);
			}
			break;

		// Forwards the key to the page's most recently added item, if any; cases 6 and 7 behave
		// the same.
		case 6 :
			if (getCurrentPage() == null) {
				break;
			}
			if (getCurrentPage().lastAdded != null) {
				getCurrentPage().lastAdded.handleKey(actionId);
			}
			break;

		case 7 :		
			if (getCurrentPage() == null) {
				break;
			}
			if (getCurrentPage().lastAdded != null) {
				getCurrentPage().lastAdded.handleKey(actionId);
			}
			break;
			
		// Overlay selection. A locked item hands control to the host with a null command, and a
		// marked item closes the overlay without changing the page. Otherwise the page index is
		// set straight from the selected id, bypassing goToPage's range check and slide animation.
		case 8 :
			if (overlay.lastAdded.isLocked()) {
				host.handleCommand(null);
			} else {
				if (overlay.lastAdded.isMarked()) {
					setOverlayMode(false);
					updateTarget();
					dirty = true;
					return true;
				}
				pageIndex = overlay.lastAdded.getSelectedId();
			}
			setOverlayMode(false);
			updateTarget();
			dirty = true;
			break;

		default :
			return false;
		}
		return true;
	}

	/**
	 * Reads only the header, not the page records. Each block is an unsigned tag byte plus a
	 * four-byte big-endian length. Tag 13 holds per-locale sections of loader messages and
	 * colours, chosen by the device locale or else "def". cursor is 0 again on every exit.
	 */
	public void openDocument(byte[] downloadedData) {
		String locale = null;

		locale = DocumentLoader.getInstance().getLocale();

		DocumentLoader.getInstance().resetDisplayDefaults();
		MainCanvas.reset();
		
		String url = DocumentLoader.getInstance().getBinaryUrl();
		byte[] doc = downloadedData;
		
		DataInputStream resources = null;
		InputStream stream = null;
		
		loadedRemotely = false;

		// A configured binary URL takes precedence over downloadedData. loadedRemotely becomes
		// true whenever downloadDocument returns bytes, including bytes it recovered from the
		// record store.
		if (url != null) {
			doc = downloadDocument(url);
			if (doc != null) {
				loadedRemotely = true;
			}
		}
		
		try {

			if (doc != null) {
				ByteArrayInputStream is = new ByteArrayInputStream(doc);
				resources = new DataInputStream(is);
			} else {
				// With no bytes at all, the header is read from the bundled "/document" resource.
				stream = this.getClass().getResourceAsStream("/document");
				resources = new DataInputStream(stream);
			}
			
			int tag;
			int len;
			byte[] bytes = null;
			
			tag = resources.readUnsignedByte();
			len = resources.readInt();
			
			if (tag == 14) {
				bytes = new byte[len];
				resources.readFully(bytes, 0, len);
				String version = new String(bytes, "us-ascii");
			}
			
			tag = resources.readUnsignedByte();
			len = resources.readInt();
			
			cursor = 0;
			
			int bgColor = 0;
			int timeout = 0;
			int progressColor = 0;
			
			
			Hashtable table = new Hashtable();
			
			if (tag == 13) {
				bytes = new byte[len];	
				resources.readFully(bytes, 0, len);
				resources.close();
				
				// index of locale sections: size, marker byte, locale name
				while (cursor < len) {
					intCount = 1;
					readIntArgs(bytes, 0);

					// idx is the byte right after the size field; one byte there is skipped before
					// the name string. Since cursor jumps to idx + size, an entry of size 20 at
					// idx 4 is followed by the next entry at 24.
					int size = intArgs[0];
					int idx = cursor;
					cursor++;
					
					readString(bytes, 0);
					
					table.put(lastString, new Integer(idx));
					cursor = idx + size;
				} 
				
				// With neither the device locale nor "def" present, no messages are applied and
				// the method returns with cursor reset.
				if (table.containsKey(locale)) {
					cursor = ((Integer)table.get(locale)).intValue();
				} else if (table.containsKey("def")) {
					cursor = ((Integer)table.get("def")).intValue();
				} else {
					cursor = 0;
					return;
				}

				// Steps back over the four-byte size stored just before the chosen section, so it
				// can be re-read as the section's length; start then marks the first item byte.
				cursor = cursor - 4;
				
				intCount = 1;
				readIntArgs(bytes, 0);
				int size = intArgs[0];
				int start = cursor;
				
				int cycle = 0;
				
				// Each item is a type byte followed by a string (types 1 to 7) or one int (8 and
				// 9; intCount is still 1 from the size read). The loop ends once the bytes
				// consumed since start reach size. Type 1 is read and discarded, and unknown types
				// consume only their type byte.
				while (cycle < size) {
					byte value = bytes[cursor];

					cursor++;
		
					switch (value) {
						case 1 :
							readString(bytes, 0);
							break;

						case 2 :
							readString(bytes, 0);
							DocumentLoader.getInstance().currentOpeningMsg = lastString;
							break;

						case 3 :
							readString(bytes, 0);
							DocumentLoader.getInstance().currentConnectionMsg = lastString;
							break;

						case 4 :
							readString(bytes, 0);
							DocumentLoader.getInstance().currentLoadingMsg = lastString;
							break;

						case 5 :
							readString(bytes, 0);
							DocumentLoader.getInstance().currentCachingMsg = lastString;
							break;

						case 6 :
							readString(bytes, 0);
							DocumentLoader.getInstance().currentCacheMsg = lastString;
							break;

						case 7 :
							readString(bytes, 0);
							DocumentLoader.pageUrl = lastString;
							break;

						case 8 :
							readIntArgs(bytes, 0);
							DocumentLoader.backgroundColor = intArgs[0];
							break;

						case 9 :
							readIntArgs(bytes, 0);
							DocumentLoader.progressValue = intArgs[0];
							break;

						default: 
							break;
					}
					
					cycle = cursor - start;
				}
			}
						
		} catch (Exception e) {
		} finally {
			if (resources != null) {
				try {
					resources.close();
				} catch (Exception e) {
				}
			}
		}

		cursor = 0;

	}

	/**
	 * Returns the downloaded bytes and stores a copy in the "mxx_binary" record store. If the
	 * download fails, it falls back to the stored copy; if both fail it returns null.
	 */
	private static byte[] downloadDocument(String url) {
		byte[] doc = null;
		loadedRemotely = false;

		try {
			if (!url.toLowerCase().startsWith("http:")) {
				url = DocumentLoader.getInstance().getBaseUrl() + url;
			}

			if (!url.toLowerCase().startsWith("http:")) {
				url = "http://" + url;
			}
			
			HttpConnection c = (HttpConnection) Connector.open(url); 
			InputStream s = null;
			try {
				c.setRequestMethod(HttpConnection.GET);

				s = c.openInputStream();

				doc = DocumentLoader.getInstance().readStreamBytes(s);
			} finally {
				if (s != null) {
					s.close();
				}
				c.close();
			}
			
			// Set only after the whole body is read, so a later record-store failure still returns
			// the fresh bytes and skips the stored-copy fallback.
			loadedRemotely = true;
			
			RecordStore rs;
			
			// a record store can only be deleted once it exists and is closed
			if ((rs = RecordStore.openRecordStore("mxx_binary", true)) != null) {
				rs.closeRecordStore();
				RecordStore.deleteRecordStore("mxx_binary");
			}
			
			// The store is recreated empty, so the document becomes its first record, id 1 under
			// MIDP record numbering, which is the id read back below.
			rs = RecordStore.openRecordStore("mxx_binary", true);
			MainCanvas.debugInfo += "RS Opened";

			if (rs != null) {
				rs.addRecord(doc, 0, doc.length);
				rs.closeRecordStore();
				MainCanvas.debugInfo += "rs closed len:" + doc.length;
			}

		} catch (Exception ex) {
			MainCanvas.debugInfo += "Dowload or Record crea failed";
		}
		
		if (!loadedRemotely) {
			
			RecordStore rs = null;
			try {
				// Opened without create, so this throws when nothing was ever stored and doc stays
				// null.
				rs = RecordStore.openRecordStore("mxx_binary", false);
				MainCanvas.debugInfo += "Bin Opened";
				
				if (rs != null && rs.getNumRecords() > 0) {
					MainCanvas.debugInfo += "RS size:" + rs.getRecordSize(1);
					doc = rs.getRecord(1);
					MainCanvas.debugInfo += "RS open and got:";
					rs.closeRecordStore();
					rs = null;
					MainCanvas.debugInfo += "RS load and closed:";
				}
			} catch (Exception e) {
				MainCanvas.debugInfo += "RS reload failed";
			} finally {
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception ce) {
					}
				}
			}
			
		}
		return doc;
	}

	/**
	 * Uses the given bytes or the bundled resource, and parses only when bytes exist or
	 * loadedRemotely is set. In the second case parseStream downloads them again itself. Progress
	 * moves 0, 5, then 20.
	 */
	private void readDocumentBytes(byte[] documentData) {
		progress.setProgress(0);
		String locale = DocumentLoader.getInstance().getLocale();
		
		InputStream stream = null;

		byte[] bytes = null;

		if (documentData != null) {
			bytes = documentData;
		} else {
			try {
				stream = this.getClass().getResourceAsStream("/document");
				bytes = DocumentLoader.getInstance().readStreamBytes(stream);
			} catch (Exception e) {

			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}
		}

		progress.setProgress(5);
		if (bytes != null || loadedRemotely) {
			parseStream(bytes, progress);
		}
		progress.setProgress(20);
		System.gc();
	}
	
	/**
	 * The target is selected on the first paint, after parsing has filled the pages. In debug mode
	 * nothing is drawn. The page is painted with scrolling allowed, the target on top without, and
	 * the translation is reset so later drawing starts at the canvas origin.
	 */
	public void paint(Graphics g) {
		
		if (!initialized) {
			updateTarget();
			initialized = true;
		}
		
		if (DocumentLoader.getInstance().debugEnabled)
			return;

		paintElement(g, getCurrentPage(), true);
		
		SpriteGroup target = getTarget();
		
		if (target != null) {
			paintElement(g, target, false);
		}

		// Advances the current page by one tick per paint, so per-frame behaviour on the page is
		// driven by the repaint rate.
		getCurrentPage().tick();
		g.translate(-g.getTranslateX(), -g.getTranslateY());
	}

	/**
	 * Leaving overlay mode flags both the document and the overlay for redraw, so the page
	 * underneath is fully repainted; the target is then re-selected from whichever element is now
	 * current.
	 */
	public void setOverlayMode(boolean mode) {
		if (DocumentLoader.getInstance().debugEnabled) {
			DocumentLoader.getInstance().refresh();
		}
		this.overlayMode = mode;
		if (!mode) {
			dirty = true;
			overlay.refresh = true;
		}
		updateTarget();
	}

	/**
	 * Centres the group when it is smaller than the viewport. For example, a 200-pixel-wide group
	 * on a 240-pixel canvas gets offsetX (240 - 200) / 2 = 20, and a larger group keeps its
	 * previous offset.
	 */
	private void paintElement(Graphics g, SpriteGroup group, boolean doScroll) {

		g.translate(-g.getTranslateX(), -g.getTranslateY());
		
		if (group.getWidth() < getViewportWidth()) {
			group.offsetX = (getViewportWidth() - group.getWidth()) / 2;
		}

		if (group.getContentHeight() < getViewportHeight()) {
			group.offsetY = (getViewportHeight() - group.getContentHeight()) / 2;
		}

		group.setBaseOffset(0, 0);

		// During a page turn only the page (doScroll true) is animated; it is deactivated first,
		// and the frame drawn is always getCurrentPage.
		if (!scrollDone && (anchorIndex > -1) && doScroll) {
			group.setActive(false);
			paintScrollFrame(g);
		} else {
			group.paint2(g, dirty);
		}

		g.translate(- g.getTranslateX(), - g.getTranslateY());
	}

	private void beginScrollBack() {
		scrollDone = false;
		scrollDirection = -1;
		scrollOffset = 0;
	}

	private void beginScrollForward() {
		scrollDone = false;
		scrollDirection = 1;
		scrollOffset = 0;
	}
	
	/**
	 * Targets the element whose tag matches the key of the overlay or current page; an element
	 * without a key leaves the previous target in place.
	 */
	private void updateTarget() {
		if (overlayMode) {
			if ((overlay != null) && (overlay.key != null)) {
				selectByName(overlay.key);
			}
		} else {
			if ((getCurrentPage() != null) && (getCurrentPage().key != null)) {
				selectByName(getCurrentPage().key);
			}
		}
	}
	
	/**
	 * Forward turns start the page one canvas width to the right and backward turns one width to
	 * the left, closing by 8 pixels per frame. On a 240-pixel canvas the offsets run 0, 8, ...,
	 * 240, so the last frame draws at x 0, after which 248 > 240 ends the animation.
	 */
	private void paintScrollFrame(Graphics g) {
		
		Canvas canvas = DocumentLoader.getInstance().screenManager;
		
		SpriteGroup sg = getCurrentPage();
		
		// With no current page, the animation is marked done at once so paint falls back to normal
		// drawing.
		if (sg == null) {
			scrollDone = true;
			return;
		}
		
		if (scrollDirection == 1) {
			sg.setBaseOffset(canvas.getWidth() - scrollOffset, 0);
		} else {
			sg.setBaseOffset(- canvas.getWidth() + scrollOffset, 0);
		}
		
		scrollOffset += 8;

		sg.paint2(g, true);

		if (scrollOffset > canvas.getWidth()) {
			scrollDone = true;
			scrollOffset = 0;
		}
	}
	
	/**
	 * The slide direction is chosen from idx before the range check; an idx at or beyond
	 * pages.size() changes nothing else.
	 */
	public void goToPage(int idx) {

		if (idx < pageIndex) {
			beginScrollBack();
		}
		
		if (idx > pageIndex) {
			beginScrollForward();
		}

		if (idx < pages.size()) {
			pageIndex = idx;
			updateTarget();
			dirty = true;
		}
	}
	
	/**
	 * Stays on the last page; dirty is set only when the index actually moves.
	 */
	private void nextPage() {
		
		if (pages.size() == 0) {
			return;
		}
		
		if (pageIndex >= pages.size() - 1) {
			return;
		}
		dirty = true;
		pageIndex = pageIndex + 1;
	}

	private void previousPage() {
		
		if (pages.size() == 0) {
			return;
		}

		if (pageIndex == 0) {
			return;
		}
		dirty = true;
		pageIndex = pageIndex - 1;
	}

	/**
	 * Author and description are handed to preloadImage, so they are loaded as image paths. An
	 * entry's pages start at pages.size() as it is now, which is why entries must be parsed before
	 * their pages.
	 */
	private void addEntry(String title, String subTitle, 
		String author, String description, int order) {

		DocumentLoader.getInstance().preloadImage(author);
		DocumentLoader.getInstance().preloadImage(description);
			
		entries.addElement(new Integer(order));
		entryStarts.addElement(new Integer(pages.size()));
		
		entries.addElement(title);
		entries.addElement(subTitle);
		entries.addElement(author);
		entries.addElement(description);
	}

	private void addPage(SpriteGroup page) {
		pages.addElement(page);
	}
	
	/**
	 * Keys by tag, so a later element with the same tag replaces the earlier one. Callers pass
	 * only elements with a non-null tag, because Hashtable rejects null keys.
	 */
	private void registerElement(SpriteGroup group) {
		if (namedElements == null) {
			namedElements = new Hashtable();
		}

		namedElements.put(group.tag, group);
	}
	
	private void refreshAll() {
		
		if (namedElements != null) {
		
			Enumeration enu = namedElements.keys();
		
			while (enu.hasMoreElements()) {
				SpriteGroup group = (SpriteGroup)namedElements.get((String)enu.nextElement());
				group.loadResources();
			}
			
		}
	}
	
	private static int attributeCount = 0;
	private static int vectorCount = 0;
	
	/**
	 * Opcodes below 0x14 carry one int, 0x14 and 0x15 two, and 0x16 five. 0x17 to 0x1B carry a
	 * string, with 0x19 a multi-line text block that adds its lines directly. 0x1C carries an int
	 * array. Any other opcode stops the loop, as does reaching length.
	 */
	private static TextWidget parseProperties(byte[] bytes, int offset, int length) {

		attributeCount++;
		
		currentProperties = new TextWidget();
		cursor = 0;
		
		if (length > 0) {
			running = true;
		} else {
			running = false;
		}
		
		while (running) {
			// opcode is read before its arguments, and the switch below reads the values the
			// helper just left in intArgs, lastString or intArray.
			opcode = bytes[offset + cursor++];
			
			if (opcode < 0x17) {
				if (opcode < 0x14) {
					intCount = 1;
				} else if ((opcode >= 0x14) && (opcode < 0x16)) {
					intCount = 2;
				} else if (opcode >= 0x16) {
					intCount = 5;
				}
				readIntArgs(bytes, offset);
			} else if ((opcode >= 0x17) && (opcode <= 0x1b)) {
				if (opcode == 0x19) {
					readTextBlock(bytes, offset, length);
				} else {
					readString(bytes, offset);
				}
			} else if (opcode == 0x1c) {
				readIntArray(bytes, offset, length);
			} else {
				running = false;
			}

			switch (opcode) {
				case 0 : 
					currentProperties.focusIndex = intArgs[0]; 
					break;

				case 1 : 
					currentProperties.x = intArgs[0]; 
					break;

				case 2 : 
					currentProperties.y = intArgs[0]; 
					break;

				case 3 : 
					currentProperties.layoutMode = intArgs[0]; 
					break;

				case 4 : 
					currentProperties.topOffset = intArgs[0]; 
					break;
					
				case 5 : 
					currentProperties.bottomOffset = intArgs[0]; 
					break;

				case 6 : 
					currentProperties.backgroundColor = intArgs[0]; 
					break;

				case 7 : 
					currentProperties.setWidth(intArgs[0]); 
					break;

				case 8 : 
					currentProperties.setHeight(intArgs[0]); 
					break;

				case 9 : 
					currentProperties.borderColor = intArgs[0]; 
					break;

				case 10 : 
					currentProperties.cornerRadius = intArgs[0]; 
					break;

				case 11 : 
					currentProperties.padding = intArgs[0]; 
					break;

				case 12 : 
					currentProperties.lineGap = intArgs[0]; 
					break;

				case 13 : 
					currentProperties.frameDelay = intArgs[0]; 
					break;

				case 14 : 
					currentProperties.setHorizontalPadding(intArgs[0]); 
					break;

				case 15 : 
					currentProperties.frameCount = intArgs[0]; 
					break;

				case 16 : 
					currentProperties.transparent = (intArgs[0] == 1); 
					break;

				case 17 : 
					currentProperties.listMode = (intArgs[0] == 1); 
					break;

				case 18 : 
					currentProperties.scrollable = (intArgs[0] == 1); 
					break;

				case 19 : 
					currentProperties.showSeparator = (intArgs[0] == 1); 
					break;

				case 20 : 
					currentProperties.setPosition(intArgs[0], intArgs[1]); 
					break;

				case 21 : 
					currentProperties.setPadding(intArgs[0], intArgs[1]); 
					break;

				case 22 : 
					currentProperties.setBounds(intArgs[0], intArgs[1], intArgs[2], intArgs[3], intArgs[4]); 
					break;

				case 23 : 
					currentProperties.setTextResource(lastString); 
					break;

				case 24 : 
					// Looks up a style registered earlier by parseStyle opcode 13, so style
					// records must precede the properties that name them; an unknown name leaves
					// textStyle unchanged.
					if (DocumentLoader.getInstance().extraProperties.get(lastString) != null) {
						currentProperties.textStyle = (UiPainter)DocumentLoader.getInstance().extraProperties.get(lastString);
					}
					break;									
					
				case 26 : 
					currentProperties.imagePath = lastString;
					DocumentLoader.getInstance().preloadImage(currentProperties.imagePath);
					break;

				case 27 : 
					currentProperties.altImagePath = lastString;
					// A leading slash is stripped only from the alternate image path, not from
					// imagePath.
					if (currentProperties.altImagePath.startsWith("/")) {
						currentProperties.altImagePath = currentProperties.altImagePath.substring(1);
					}
					DocumentLoader.getInstance().preloadImage(currentProperties.altImagePath);
					break;

				case 28 : 
					currentProperties.tags = intArray; 
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}

		}

		return currentProperties;
	}

	// reads intCount big-endian 32-bit values into intArgs
	private static void readIntArgs(byte[] bytes, int base) {

		// Each value is built by OR-ing one byte and shifting left 8, so 00 00 01 2C gives 300.
		// Slots at or beyond intCount keep whatever an earlier read left there.
		for (int i = 0; i < intCount; i++) {
			intArgs[i] = 0;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArgs[i] = intArgs[i] | scratch;
			intArgs[i] = intArgs[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArgs[i] = intArgs[i] | scratch;
			intArgs[i] = intArgs[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArgs[i] = intArgs[i] | scratch;
			intArgs[i] = intArgs[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArgs[i] = intArgs[i] | scratch;
		}
	}

	/**
	 * Reads a four-byte count, then that many big-endian ints into a new intArray; a count of 2
	 * followed by 00000005 00000009 gives {5, 9}. It changes intCount, so callers set intCount
	 * again before their next readIntArgs.
	 */
	private static void readIntArray(byte[] bytes, int base, int length) {

		intCount = 1;
		readIntArgs(bytes, base);

		intCount = intArgs[0];
		intArray = new int[intCount];

		for (int i = 0; i < intCount; i++) {
			intArray[i] = 0;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArray[i] = intArray[i] | scratch;
			intArray[i] = intArray[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArray[i] = intArray[i] | scratch;
			intArray[i] = intArray[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArray[i] = intArray[i] | scratch;
			intArray[i] = intArray[i] << 8;

			scratch = (int)(bytes[base + cursor++] & 0xFF);
			intArray[i] = intArray[i] | scratch;
		}
	}

	/**
	 * Layout: a four-byte big-endian length L, one skipped byte, then L bytes handed to
	 * decodeUtf8, which skips their first two. cursor moves 5 + L in all cases. L of 0 gives an
	 * empty string, and a decode failure gives a placeholder text; the result is also left in
	 * lastString.
	 */
	private static String readString(byte[] bytes, int base) {
		stringLength = 0;

		scratch = 0;

		scratch = (int)(bytes[base + cursor++] & 0xFF);
		stringLength = stringLength | scratch;
		stringLength = stringLength << 8;

		scratch = (int)(bytes[base + cursor++] & 0xFF);
		stringLength = stringLength | scratch;
		stringLength = stringLength << 8;

		scratch = (int)(bytes[base + cursor++] & 0xFF);
		stringLength = stringLength | scratch;
		stringLength = stringLength << 8;

		scratch = (int)(bytes[base + cursor++] & 0xFF);
		stringLength = stringLength | scratch;

		cursor++;

		if (stringLength == 0) {
			lastString = new String();
		} else {
			
			try {
				lastString = decodeUtf8(bytes, base + cursor, stringLength);
			} catch (Exception ex) {
				lastString = "** unsupported encoding **";
				System.out.println("IOException:" + ex.getMessage() );
			}
		}
		
		cursor += stringLength;

		return lastString;
	}

	// decodes modified UTF-8, skipping the two leading length bytes
	private static String decodeUtf8(byte[] data, int min, int length) throws UTFDataFormatException {
			
        // Accepts one-, two- and three-byte forms. Leading bytes 0x80 to 0xBF and 0xF0 and above
        // throw. For example, C3 A9 gives ((0x03 << 6) | 0x29) = 0xE9.
        int max = min + length;
		StringBuffer buffer = new StringBuffer(length - 2);
		byte[] inBuffer = data;
		int nextChar = 2;

		int index = min + nextChar;
		while (index < max) {
			int firstByte = inBuffer[index] & 0xff;

			switch (firstByte >> 4) {
				case 7:
					index++;
					buffer.append((char) firstByte);
					break;
					
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					{
						index++;
						buffer.append((char) firstByte);
						break;
					}

				case 12:
				case 13:
					{
						index += 2;
						// A multi-byte sequence that would run past the string's end throws
						// instead of reading the following bytes.
						if (index > max) {
								throw new UTFDataFormatException();
						}

						int secondByte = inBuffer[index - 1];
						if ((secondByte & 0xC0) != 0x80) {
							throw new UTFDataFormatException();
						}

						buffer.append((char) (((firstByte & 0x1F) << 6) | (secondByte & 0x3F)));
						break;
					}

				case 14:
					{
						index += 3;
						if (index > max) {
							throw new UTFDataFormatException();
						}

						int secondByte = inBuffer[index - 2];
						int thirdByte = inBuffer[index - 1];

						if (((secondByte & 0xC0) != 0x80)
							|| ((thirdByte & 0xC0) != 0x80)) {
							throw new UTFDataFormatException();
						}

						char ch = (char) (((firstByte & 0x0F) << 12)
							| ((secondByte & 0x3F) << 6)
							| ((thirdByte & 0x3F) << 0));

						buffer.append(ch);

						break;
					}
					
				default:
						throw new UTFDataFormatException();
			}
		}
		
		return new String(buffer);
	}

	// reads length-prefixed lines; a zero length byte stands for a line break
	private static String readTextBlock(byte[] bytes, int base, int length) {
		// Skips one byte after the opcode, then reads the block's total byte length. Each line
		// starts with a count byte. Below 0x80 the byte is the count. With the top bit set, it and
		// the next byte form a negative 16-bit value whose magnitude is the count, so FE F0 gives
		// -272 and then 272.
		cursor++;
		intCount = 1;

		readIntArgs(bytes, base);
		int len = intArgs[0];

		int baseCursor = cursor;

		boolean lineProcessed = true;

		
		String line = "";

		while (lineProcessed) {
			byte isCompressed = bytes[base + cursor++];

			if ((isCompressed & 0x80) != 0) {

				byte lsb = bytes[base + cursor++];

				charCount = isCompressed << 8;
				charCount = charCount | (lsb & 0xFF);
			} else {
				charCount = isCompressed;
			}

			if (charCount < 0) {
				charCount = charCount * -1;
			}

			// A zero count byte adds a "\n" line and consumes nothing more. Other counts include
			// the two leading bytes decodeUtf8 skips. A line that fails to decode is added as an
			// empty string.
			if (isCompressed != 0) {

				line = "";
				
				try {
					line = decodeUtf8(bytes, base + cursor, charCount);
				} catch (Exception e) {
				}

				currentProperties.addLine(line);
				cursor += charCount;
			} else {
				currentProperties.addLine("\n");
			}
			// The test comes after each line, so at least one line is read even when the block
			// length is 0.
			if ((baseCursor + len) <= cursor) {
				lineProcessed = false;
			}
		}
		
		return line;
	}
	
	private static int elementCount = 0;
	
	/**
	 * Opcodes up to 0x09 carry a string, 0x0A to 0x1C one int, 0x1D and 0x1E two ints, and 0x1F an
	 * int array. Any exception ends parsing quietly and returns the element as filled so far.
	 */
	private static SpriteGroup parseElement(byte[] bytes, int offset, int length) {
		
		try {
			elementCount++;
			
			parsedElement = new SpriteGroup();
			cursor = 0;

			if (length > 0) {
				running = true;
			} else {
				running = false;
			}
			
			boolean extendedBounds = false;
			
			while (running) {
				opcode = bytes[offset + cursor++];
					
				if (opcode <= 0x09) {
					readString(bytes, offset);
				} else if ((opcode >= 0x0A) && (opcode <= 0x1E)) {
					if (opcode < 0x1D) {
						intCount = 1;
					} else {
						intCount = 2;
					}
					readIntArgs(bytes, offset);
				} else if (opcode == 0x1F) {
					readIntArray(bytes, offset, length);
				} else {
					running = false;
				}

				switch (opcode) {
					case 1 : 
						// Copies from a page DocumentLoader already holds, so the referenced page
						// must come from an earlier 0x07 record.
						parsedElement.inheritFrom(DocumentLoader.getInstance().getPage(lastString));
						break;

					case 2 : 
						parsedElement.tag = lastString; 
						break;

					case 3 : 
						parsedElement.key = lastString; 
						break;

					case 4 : 
						parsedElement.caption2 = lastString; 
						break;

					case 5 : 
						parsedElement.selectedCaption = lastString; 
						break;

					case 6 : 
						parsedElement.text2 = lastString; 
						break;
						
					case 7 : 
						parsedElement.hint = lastString; 
						break;

					case 8 : 
						parsedElement.caption = lastString; 
						break;
						
					case 9 : 
						parsedElement.setBackground(lastString);
						break;
						
					case 10 : 
						parsedElement.anchorIndex = intArgs[0];
						break;
			
					case 11 : 
						parsedElement.anchorIndex = intArgs[0];
						break;
				
					case 12 : 
						parsedElement.layoutStyle = intArgs[0];
						break;
						
					case 13 : 
						parsedElement.minWidth = intArgs[0];
						break;

					case 14 : 
						parsedElement.maxWidth = intArgs[0];
						break;

					case 15 : 
						parsedElement.minHeight = intArgs[0];
						break;
						
					case 16 : 
						parsedElement.align = intArgs[0];
						break;
			
					case 17 : 
						parsedElement.setBorder(intArgs[0]);
						break;

					case 18 : 
						parsedElement.setSpacing(intArgs[0]);
						break;
						
					case 19 : 
						parsedElement.fontSize = intArgs[0];
						break;

					case 20 : 
						parsedElement.backgroundColor2 = intArgs[0];
						break;
						
					case 21 : 
						parsedElement.zOrder = intArgs[0]; 
						break;

					case 22 : 
						parsedElement.timeout = intArgs[0];
						break;
				
					case 23 : 
						parsedElement.autoRefresh = (intArgs[0] == 1);
						break;

					case 24 : 
						parsedElement.paged = (intArgs[0] == 1);
						break;
						
					case 25 : 
						parsedElement.centered = (intArgs[0] == 1);
						break;

					case 26 : 
						parsedElement.visible = (intArgs[0] == 1);
						break;

					case 27 : 
						parsedElement.hidden2 = (intArgs[0] == 1);
						break;
									
					case 28 : 
						parsedElement.maxHeight = intArgs[0];
						break;
						
					case 29 : 
						parsedElement.setFlip((intArgs[0] == 1), (intArgs[1] == 1));
						break;
					
					case 30 : 
						parsedElement.resize(intArgs[0], intArgs[1]);
						extendedBounds = true;
						break;

					case 31 :
						parsedElement.intData = intArray;
						break;
						
					default : 
						break;
				}
					
				if (cursor >= length) {
					running = false;
				}
			}

			// Without an explicit size from opcode 30, the element is resized to 0 by 0.
			if (!extendedBounds) {
				parsedElement.resize(0, 0);
			}

			return parsedElement;
			
		} catch (Exception e) {
			
		}
		return parsedElement;
	}

	/**
	 * Opcodes below 0x09 carry one int, 0x09 three ints used as face, style and size for
	 * Font.getFont, 0x0A an int array, and 0x0B to 0x0D a string. Opcode 13 registers this very
	 * object under a name, so later opcodes in the same record still change the registered style.
	 */
	private static UiPainter parseStyle(byte[] bytes, int offset, int length) {

		parsedStyle = new UiPainter();
		cursor = 0;
	
		if (length > 0) {
			running = true;
		} else {
			running = false;
		}
		
		while (running) {
			opcode = bytes[offset + cursor++];

			if (opcode < 0x09) {
				intCount = 1;
				readIntArgs(bytes, offset);
			} else if (opcode == 0x09) {
				intCount = 3;
				readIntArgs(bytes, offset);
			} else if (opcode == 0x0a) {
				readIntArray(bytes, offset, length);
			} else if ((opcode > 0x0a) && (opcode <= 0x0d)) {
				readString(bytes, offset);
			} else {
				running = false;
			}
			
			switch (opcode) {
				case 1 : 
					parsedStyle.spaceWidth = intArgs[0];
					break;

				case 2 : 
					parsedStyle.alignMode = intArgs[0];
					break;
	
				case 3 : 
					parsedStyle.textColor = intArgs[0];
					break;

				case 4 : 
					parsedStyle.outlineColor = intArgs[0];
					break;

				case 5 : 
					parsedStyle.shadowColor = intArgs[0];
					break;

				case 6 : 
					parsedStyle.borderStyle = intArgs[0];
					break;

				case 7 : 
					parsedStyle.lineHeight = intArgs[0];
					break;

				case 8 : 
					parsedStyle.unitScale = intArgs[0];
					break;

				case 9 : 
					Font f = Font.getFont(intArgs[0], intArgs[1], intArgs[2]);
					parsedStyle.setFont(f);
					break;

				case 10 : 
					parsedStyle.glyphMetrics = intArray;
					break;

				case 11 : 
					parsedStyle.loadGlyphImage(lastString);
					break;

				case 12 : 
					parsedStyle.glyphChars = lastString;
					break;

				case 13 : 
					DocumentLoader.getInstance().extraProperties.put(lastString, parsedStyle);
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}
			
		}
			
		return parsedStyle;
	}

	/**
	 * Starts at cur, so a nested list continues from the shared cursor, and its caller resumes
	 * right after the inner list's end marker. Tags are 1 char, 2 Integer, 3 nested list, 4
	 * string, 5 end and 6 null; unknown tags consume only themselves. For example, 02 00000007 05
	 * gives [7].
	 */
	private static Vector parseList(byte[] bytes, int offset, int length, int cur) {

		vectorCount++;
		
		Vector list = new Vector();
		cursor = cur;
		boolean processList = false;

		if (length > 0) {
			processList = true;
		}
		
		while (processList) {
			opcode = bytes[offset + cursor++];

			switch (opcode) {
				case 1 :
					intCount = 1;
					readIntArgs(bytes, offset);

					list.addElement(new Character((char)intArgs[0]));
					break;

				case 2 :
					intCount = 1;
					readIntArgs(bytes, offset);
					list.addElement(new Integer(intArgs[0]));
					break;

				case 3 :
					list.addElement(parseList(bytes, offset, length, cursor));
					break;

				case 4 :
					readString(bytes, offset);
					list.addElement(lastString);
					break;

				case 5 :
					processList = false;
					break;

				case 6 :
					list.addElement(null);
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				processList = false;
			}
		}
		
		return list;
	}

	/**
	 * Each recognised opcode sets a MainCanvas command label or panel value and also turns
	 * MainCanvas.debugEnabled on. Other opcodes have no case and consume only their own byte.
	 */
	private static void parseConfig(byte[] bytes, int offset, int length) {
		
		cursor = 0;
		
		if (length > 0) {
			running = true;
		} else {
			running = false;
		}

		while (running) {
			opcode = bytes[offset + cursor++];

			switch (opcode) {
				case 0x01: 
					readString(bytes, offset);
					MainCanvas.showCommand = lastString;
					MainCanvas.debugEnabled = true;
					
					break;

				case 0x02: 
					readString(bytes, offset);
					MainCanvas.hideCommand = lastString;
					MainCanvas.debugEnabled = true;
					break;

				case 0x03: 
					readString(bytes, offset);
					MainCanvas.backCommand = lastString;
					MainCanvas.debugEnabled = true;
					break;

				case 0x04: 
					readString(bytes, offset);
					MainCanvas.selectCommand = lastString;
					MainCanvas.debugEnabled = true;
					break;

				case 0x05: 
					readString(bytes, offset);
					MainCanvas.indexCommand = lastString;
					MainCanvas.debugEnabled = true;
					break;

				case 0x06: 
					intCount = 1;
					readIntArgs(bytes, offset);					
					MainCanvas.panelColor = intArgs[0];
					MainCanvas.debugEnabled = true;
					break;
					
				case 0x07: 
					intCount = 1;
					readIntArgs(bytes, offset);					
					MainCanvas.panelTextWidth = intArgs[0];
					MainCanvas.debugEnabled = true;
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}
		}
	}
	
	/**
	 * Opcode 5 pairs an int offset with a locale name for labelOffsets, so this record must
	 * precede any 0x02 record. Unknown opcodes consume only their byte.
	 */
	private static void parseAppState(byte[] bytes, int offset, int length) {
		
		cursor = 0;
		
		if (length > 0) {
			running = true;
		} else {
			running = false;
		}
		
		while (running) {
			opcode = bytes[offset + cursor++];
				
			switch (opcode) {
				case 1 : 
					intCount = 1;
					readIntArgs(bytes, offset);
					DocumentLoader.getInstance().cacheMode = intArgs[0];
					break;

				case 2 : 
					intCount = 2;
					readIntArgs(bytes, offset);
					DocumentLoader.getInstance().cacheExpiryMillis = 0;
					
					// Both halves are masked with 0xFFFFFFFFL so a negative int does not
					// sign-extend. Ints 0x00000001 and 0x80000000 combine to 0x180000000, which is
					// 6442450944.
					long msb = intArgs[0];
					long mask = 0xFFFFFFFFL;
					msb = msb & mask;

					long lsb = intArgs[1];
					lsb = lsb & mask;

					DocumentLoader.getInstance().cacheExpiryMillis = DocumentLoader.getInstance().cacheExpiryMillis | msb;
					DocumentLoader.getInstance().cacheExpiryMillis = (DocumentLoader.getInstance().cacheExpiryMillis << 32);
					DocumentLoader.getInstance().cacheExpiryMillis = DocumentLoader.getInstance().cacheExpiryMillis | lsb;
					break;

				case 3 : 
					readString(bytes, offset);
					DocumentLoader.getInstance().cachePeriod = lastString;
					break;

				case 4 : 
					readString(bytes, offset);
					DocumentLoader.getInstance().defaultRefUrl = lastString;
					break;

				case 5 : 
					intCount = 1;
					if (labelOffsets == null) {
						labelOffsets = new Hashtable();
					}
					readIntArgs(bytes, offset);
					readString(bytes, offset);
					
					labelOffsets.put(lastString, new Integer(intArgs[0]));
					
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}
		}
	}

	/**
	 * depth and label start at 0 and null, so missing opcodes fall back to those. The collected
	 * values go to the open element through putOverride, and nothing is applied when the element
	 * stack is empty.
	 */
	private static void parseSection(byte[] bytes, int offset, int length) {
		cursor = 0;
		childItems = null;

		if (length > 0) {
			running = true;
		} else {
			running = false;
		}

		intArgs[0] = 0;
		lastString = null;
		
		depth = intArgs[0];
		label = lastString;

		while (running) {
			opcode = bytes[offset + cursor++];

			switch (opcode) {
				case 1 : 
					intCount = 1;
					readIntArgs(bytes, offset);
					depth = intArgs[0];
					break;

				case 2 : 
					readString(bytes, offset);
					label = lastString;
					break;

				case 3 : 
					childItems = parseList(bytes, offset, length, cursor);
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}
		}
		
		if (elementStack.size() != 0) {
			lastElement = (SpriteGroup)elementStack.lastElement();
			lastElement.putOverride(depth, label, childItems);
		}
	}

	/**
	 * The text fields are cleared for each entry, but order is not, so an entry without opcode 5
	 * reuses the previous entry's order. Any exception from addEntry is swallowed.
	 */
	private static void parseEntry(byte[] bytes, int offset, int length) {

		cursor = 0;

		if (length > 0) {
			running = true;
		} else {
			running = false;
		}
		
		title = null;
		subtitle = null;
		author = null;
		description = null;
		
		intArgs[0] = 0;
		lastString = null;
		
		depth = intArgs[0];
		label = lastString;

		while (running) {
			opcode = bytes[offset + cursor++];

			switch (opcode) {
				case 1 : 
					readString(bytes, offset);
					title = lastString;
					break;

				case 2 : 
					readString(bytes, offset);
					subtitle = lastString;
					break;

				case 3 : 
					readString(bytes, offset);
					author = lastString;
					break;

				case 4 : 
					readString(bytes, offset);
					description = lastString;
					break;

				case 5 : 
					intCount = 1;
					readIntArgs(bytes, offset);
					order = intArgs[0];
					break;

				default : 
					break;
			}
			
			if (cursor >= length) {
				running = false;
			}
		}

		try {
			getInstance().addEntry(title, subtitle, author, description, order);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Each record is a type byte and, unless the byte is 0xFF, a four-byte length and a body of
	 * that size; position tracks absolute offsets. Parsing ends at the end of the bytes, on an
	 * unknown type, or on a pop with an empty stack.
	 */
	private static void parseStream(byte[] bytes, UiPainter bar) {
		position = 0;
		
		lastElement = null;
		parentElement = null;
		lastProperties = null;
		elementStack = null;
		childItems = null;
		
		int argLength = 0;

		if (loadedRemotely) {
			bytes = downloadDocument(DocumentLoader.getInstance().getBinaryUrl());
		}

		cursor = 0;
		
		int linesCount = 0;
		int len = bytes.length;

		if (len > 0) {
			parsing = true;
		} else {
			parsing = false;
		}
		
		boolean pushElement = false;
		boolean mergeMode = false;

		elementStack = new Vector();
		
		while (parsing) {
			recordType = bytes[position++];

			// 0xFF is a bare pop marker, so it has no length field to read.
			if (recordType != (byte)0xFF) {
				intCount = 1; 
				cursor = 0;
				readIntArgs(bytes, position);
				position += cursor;
				argLength = intArgs[0];
			}
		
			// 0x80: push the element onto the stack, 0x40: merge into the parent as a state
			pushElement = ((recordType & 0x80) != 0);
			mergeMode = ((recordType & 0x40) != 0);
			
			// For example, 0xC5 sets push and merge and leaves type 0x45 & 0xBF = 0x05, a
			// properties record added as a state of the open element. A type of 0x7F keeps its
			// value and never merges.
			recordType = (byte)(0x7F & recordType);

			if (recordType == (byte)0x7F) {
				mergeMode = false;
			} else {
				recordType = (byte)(0xBF & recordType);
			}
			
			switch (recordType) {
				case 0x00 :
					parseAppState(bytes, position, argLength);
					position += argLength;
					break;

				case 0x01 :
					parseStyle(bytes, position, argLength);
					position += argLength;
					break;
									
				case 0x02 :						
					// Jumps to the config record stored for the device locale, else "default",
					// else "def". It skips that record's type byte and reads its length, and
					// parsing then continues after that config record rather than after this one.
					String locale = DocumentLoader.getInstance().getLocale();
					if (labelOffsets.containsKey(locale)) {
						position = ((Integer)labelOffsets.get(locale)).intValue();
					}  else if (labelOffsets.containsKey("default")) {
						position = ((Integer)labelOffsets.get("default")).intValue();
					} else{
						position = ((Integer)labelOffsets.get("def")).intValue();					
					}
					
					position = position + 1;
					
					intCount = 1;
					cursor = 0;
					readIntArgs(bytes, position);

					argLength = intArgs[0];
								
					position = position + 4;
					
					parseConfig(bytes, position, argLength);
					position += argLength;
					break;

				case 0x03 :
					parseEntry(bytes, position, argLength);
					position += argLength;
					break;

				case 0x04 :
					// Becomes a top-level page when no element is open, otherwise a subgroup of
					// the open element.
					lastElement = parseElement(bytes, position, argLength);
					position += argLength;
					if (elementStack.size() > 0) {
						parentElement = (SpriteGroup)elementStack.lastElement();
						parentElement.addSubGroup(lastElement);
					} else {
						getInstance().addPage(lastElement);
					}

					if (pushElement) {
						elementStack.addElement(lastElement);
					}
					break;
					
				case 0x05 :
					// Dropped when no element is open. Merge adds it as a state, list mode as a
					// sprite, and otherwise as a plain child.
					lastProperties = parseProperties(bytes, position, argLength);
					position += argLength;
					if (elementStack.size() != 0) {
						lastElement = (SpriteGroup)elementStack.lastElement();
						if (mergeMode) {
							lastElement.addState(lastProperties);
						} else if (lastProperties.listMode) {
							lastElement.addSprite(lastProperties);
						} else {
							lastElement.addChild(lastProperties);
						} 
					}
					break;

				case 0x06 :
					// Named elements are not attached to the open element; a tagless one becomes
					// the target instead of being registered.
					lastElement = parseElement(bytes, position, argLength);
					if (lastElement.tag == null) {
						getInstance().selectElement(lastElement);
					} else {
						getInstance().registerElement(lastElement);
					}
					position += argLength;
					if (pushElement == true) {
						elementStack.addElement(lastElement);
					}
					break;

					case 0x07 :
					lastElement = parseElement(bytes, position, argLength);
					// Also handed to DocumentLoader's pages, which is where element opcode 1 looks
					// up pages to inherit from.
					DocumentLoader.getInstance().addPage(lastElement);
					position += argLength;
					if (elementStack.size() > 0) {
						parentElement = (SpriteGroup) elementStack.lastElement();
						parentElement.addSubGroup(lastElement);
					}
					if (pushElement) {
						elementStack.addElement(lastElement);
					}
					break;
					
				case 0x08 :
					lastElement = parseElement(bytes, position, argLength);
					position += argLength;
					if (elementStack.size() > 0) {
						parentElement = (SpriteGroup)elementStack.lastElement();
						if (mergeMode) {
							parentElement.addGroupState(lastElement);
						} else {
							// Under a paged parent, a child gets the parent's width as spacing and
							// its content height as border before being added.
							if (parentElement.paged) {
								lastElement.setSpacing(parentElement.getWidth());
								lastElement.setBorder(parentElement.getContentHeight());
							}
							parentElement.addSubGroup(lastElement);
						}
					}
					if (pushElement == true) {
						elementStack.addElement(lastElement);
					}
					break;

				case 0x09 :
					lastElement = parseElement(bytes, position, argLength);
					position += argLength;
					getInstance().overlay = lastElement;
					if (pushElement == true) { 
						elementStack.addElement(lastElement);
					}
					break;

				case 0x0A :
					lastElement = parseElement(bytes, position, argLength);
					position += argLength;
					getInstance().pendingPage = lastElement;
					if (pushElement) {
						elementStack.addElement(lastElement);
					}
					break;

				case 0x0B :
					// Parsed from the start of the record body and assigned as the items of the
					// open element, if any.
					childItems = parseList(bytes, position, argLength, 0);
					if (elementStack.size() > 0) {
						lastElement = (SpriteGroup)elementStack.lastElement();
						lastElement.items = childItems;
					}
					position += argLength;
					break;

				case 0x0C :
					parseSection(bytes, position, argLength);
					position += argLength;
					break;

				// Types 0x0D and 0x0E are skipped by their length without being read.
				case 0x0D :
					position += argLength;
					break;

				case 0x0E :
					position += argLength;
					break;

				case 0x7F :
					try {
						// Popping an empty stack throws, which stops parsing.
						elementStack.removeElementAt(elementStack.size() - 1);
					} catch (Exception e) {
						parsing = false;
					}
					break;
					
				default : 
					parsing = false;
					break;
			}
			
			if (position >= len) {
				parsing = false;
			} else {
				if (bar != null) {
					// Maps stream position onto progress 5 to 20. Position 500 of 1000 gives
					// 500*100/1000 = 50, then 50*15/100 = 7, so 12.
					bar.setProgress(5 + (position * 100 / len * 15 / 100));
				}
			}
			
		}
	}
}
