/*
 * Provides a shared runtime for a MIDlet: named variables filled from the clock, memory, page
 * state, stored values and application properties; a queue of images loaded one per loadNextImage
 * call; byte and text loading; and capability probes that load helper classes by name. Almost all
 * state is static, so every instance shares the variable table, the image cache and the handler
 * references. An instance must be constructed, usually through getInstance, before initialize
 * runs, because the constructor creates the defaults table that initialize writes the screen size
 * into. Paint, message, refresh and media queries are forwarded to the delegate and handler
 * instances when they are set.
 */
package app.game;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import x.Reader;

/**
 * Runtime environment for the Maxdox classes: loading of data and images, environment variables
 * and optional platform-specific helper classes that are loaded by name.
 */

public class Emulator {

	/* Default status messages */
	public static String msgOpening = "Opening Maxdox Document";
	public static String msgLoadingNetwork = "Loading data from network";
	public static String msgOpeningConnection = "Opening network connection";
	public static String msgCaching = "Caching";
	public static String msgLoadingCache = "Loading data from cache";

	/**
	 * Prefix for relative URLs; initialize sets it from the Ref-URL property with a trailing "/"
	 * added, otherwise from defaultRefUrl as is, otherwise to an empty string.
	 */
	public static String baseUrl;
	public static boolean networkEnabled = true;
	public static String currentOpeningMsg = msgOpening;
	public static String currentLoadingMsg = msgLoadingNetwork;
	public static String currentConnectionMsg = msgOpeningConnection;
	public static String currentCachingMsg = msgCaching;
	public static String currentCacheMsg = msgLoadingCache;
	public static int progressValue = 0;
	public static int backgroundColor = 0xffffff;
	public static String pageUrl = null;
	public static String defaultRefUrl = null;
	public static long cacheExpiryMillis = 0;
	public static int cacheMode = 0;
	public static String cachePeriod = "";
	public static String debugLog = "";

	public static MainCanvas screenManager = null;
	public static Canvas canvas = null;
	public static String lastError = null;
	public static Display display = null;
	public static MIDlet midlet = null;
	public static Reader reader = null;

	/* Device hints */
	public static int deviceClass = 0;
	public static int engineType = 0;

	/**
	 * Cursor over the imageCache keys kept between loadNextImage calls; it is created on the first
	 * call and never reset here.
	 */
	public static Enumeration cacheKeys = null;

	/* Message handlers */
	public static Marker screenHandler = null;
	public static Emulator forwardHandler = null;
	public static Emulator primaryHandler = null;
	public static Emulator secondaryHandler = null;
	public static Emulator tertiaryHandler = null;
	public static Emulator delegate = null;

	public Hashtable		extraProperties	= null;
	public Hashtable		pagesByName		= null;

	/**
	 * Maps an image name either to a loaded Image or to the String placeholder "x" put there by
	 * preloadImage; getImage and loadNextImage tell the two apart with instanceof.
	 */
	public static Hashtable imageCache		= new Hashtable();
	public boolean 			imageError 		= false;
	public boolean 			debugEnabled	= false;


	/* Singleton-like */
	private static Emulator instance			= null;
	private static boolean ready				= false;
	private static RecordStore recordStore		= null;
	private static String variableStoreName		= "variables";
	private static boolean storeEnabled			= true;
	/**
	 * Maps a persisted variable name to its record id as a string, or to "null" when no record
	 * currently holds it; setVariable writes to RMS only for names present here.
	 */
	public static Hashtable recordIds			= null;
	/**
	 * Static value table read by resolveVariable and written by setVariable, detectCapabilities
	 * and initialize; it stays null until an Emulator is constructed.
	 */
	private static Hashtable defaults			= null;

	/**
	 * Model numbers that isUnknownPlatform looks for inside the platform property; a match makes
	 * detectCapabilities skip the media, messaging and game-canvas probes.
	 */
	private static String[] knownPlatforms		= new String[] {
		"3100", "3200", "3300", "3510", "3530", "3595", "5100", "6100", "6108", "6200", "6220",
		"6610", "6650", "6800",	"7210", "7250" };

	/* commonly used variables */
	private static String screenWidthKey		= "env.screenwidth";
	private static String screenHeightKey		= "env.screenheight";
	private static String languageKey			= "env.language";
	private static String platformKey			= "env.platform";
	private static String maxMemKey 			= "env.maxmem";
	private static String freeMemKey			= "env.memfree";
	private static String hasSmsKey				= "env.hasSMS";
	private static String hasMidiKey			= "env.hasMIDI";
	private static String hasMp3Key				= "env.hasMP3";
	private static String hasWavKey				= "env.hasWAV";
	private static String hasMmfKey 			= "env.hasMMF";
	private static String hasBluetoothKey 		= "env.hasBluetooth";
	private static String pageNumberKey			= "env.pagenumber";
	private static String screenPageNameKey		= "env.screenpagename";

	/* dates and times */
	private static String timeKey				= "env.time";
	private static String timeHourKey			= "env.timehour";
	private static String timeDateKey			= "env.timedate";
	private static String timeMinKey			= "env.timemin";
	private static String timeMonthKey			= "env.timemonth";
	private static String timeSecKey			= "env.timesec";
	private static String timeDayKey			= "env.timeday";

	/* cache specific */
	private static boolean cacheChecked			= false;
	private static boolean cacheInvalid			= false;
	private static boolean cacheCleared			= false;
	private static boolean cacheBypass			= false;


	/**
	 * Holds the bytes from the most recent loadTextWithEncoding fetch.
	 */
	private static byte[] lastBytes = null;

/* ==== C'tor logic and platform detection ====== */
	public Emulator() {
		// Every capability flag starts at "0" and is raised to "1" only by detectCapabilities.
		defaults = new Hashtable();
		extraProperties = new Hashtable();
		pagesByName = new Hashtable();
		Emulator.recordIds = new Hashtable();

		defaults.put(hasSmsKey, "0");
		defaults.put(hasMidiKey, "0");
		defaults.put(hasMp3Key, "0");
		defaults.put(hasWavKey, "0");
		defaults.put(hasBluetoothKey, "0");
		defaults.put(hasMmfKey, "0");

		defaults.put(languageKey, getLocale());
		try {
			// The concatenation turns a missing property into the text "null" instead of a null
			// value, which Hashtable.put would reject.
			defaults.put(platformKey, "" + System.getProperty("microedition.platform"));
		} catch(Exception e) {
			defaults.put(platformKey, "applet");
		}
		// Total heap in KB, for example 2,097,152 bytes gives "2048".
		defaults.put(maxMemKey, "" + (Runtime.getRuntime().totalMemory() / 1024));
	}

	/**
	 * Copies the msg* fields back into the current* fields at call time, so a changed msg* value
	 * takes effect on the next reset; it also restores the white background and zero progress.
	 */
	public final static void resetDisplayDefaults() {
		backgroundColor = 0xffffff;
		progressValue = 0;
		currentOpeningMsg = msgOpening;
		currentLoadingMsg = msgLoadingNetwork;
		currentConnectionMsg = msgOpeningConnection;
		currentCachingMsg = msgCaching;
		currentCacheMsg = msgLoadingCache;
	}


	/**
	 * Returns null when no page was added under this tag.
	 */
	public final SpriteGroup getPage(String uid) {
		return (SpriteGroup) pagesByName.get(uid);
	}

	/**
	 * Pages are keyed by their tag, so adding a second page with the same tag replaces the first.
	 */
	public final void addPage(SpriteGroup sg) {
		pagesByName.put(sg.tag, sg);
	}

	/* Fetches bytes from the RMS cache or the network; relative URLs are prefixed with baseUrl.
	   The cache is currently bypassed, so this returns null. */
	public static byte[] loadBytes(String url) throws IOException {
		int recordId = -1;

		cacheBypass = true;
		if (cacheBypass) return null;

		long lastSave = 0;

		if (cacheChecked == false) {
			if (RecordStore.listRecordStores() != null) {
				try {
					RecordStore store;
					if ((store = RecordStore.openRecordStore("data", false)) == null) {
						cacheInvalid = true;
						cacheCleared = true;
						cacheChecked = true;
					} else {
						long lastModified = store.getLastModified();
						store.closeRecordStore();

						// Has the entire cache expired?
						cacheChecked = true;
						if (Emulator.cacheMode == 0 && lastModified + Emulator.cacheExpiryMillis -
								System.currentTimeMillis() <= 0L) {
							cacheInvalid = true;
							RecordStore.deleteRecordStore("data");
							RecordStore.deleteRecordStore("urls");
							cacheCleared = true;
						} else if (Emulator.cacheMode == 1) {
							// Ok, what time is it right now?
							Calendar saveDate = Calendar.getInstance();
							Calendar now = Calendar.getInstance();
							saveDate.setTime(new Date(lastModified));
							now.setTime(new Date(System.currentTimeMillis()));

							if (Emulator.cachePeriod.equals("DAILY")) {
								if (now.get(Calendar.DAY_OF_MONTH) != saveDate.get(
										Calendar.DAY_OF_MONTH)) {
									cacheInvalid = true;
									RecordStore.deleteRecordStore("data");
									RecordStore.deleteRecordStore("urls");
									cacheCleared = true;
								}
							} else if (Emulator.cachePeriod.equals("HOURLY")) {
								if (now.get(Calendar.DAY_OF_MONTH) != saveDate.get(Calendar.DAY_OF_MONTH)
										|| now.get(Calendar.HOUR_OF_DAY) != saveDate.get(
												Calendar.HOUR_OF_DAY)) {
									cacheInvalid = true;
									RecordStore.deleteRecordStore("data");
									RecordStore.deleteRecordStore("urls");
									cacheCleared = true;
								}
							} else if (Emulator.cachePeriod.equals("MONTHLY")) {
								if (now.get(Calendar.MONTH) != saveDate.get(Calendar.MONTH)) {
									cacheInvalid = true;
									RecordStore.deleteRecordStore("data");
									RecordStore.deleteRecordStore("urls");
									cacheCleared = true;
								}
							} else if (Emulator.cachePeriod.equals("WEEKLY")) {
								now.set(7, 1); // First day of week
								saveDate.set(7, 1);

								if (now.get(Calendar.MONTH)
										!= saveDate.get(Calendar.MONTH) ||
										now.get(Calendar.DAY_OF_MONTH) !=
										saveDate.get(Calendar.DAY_OF_MONTH)) {
									cacheInvalid = true;
									RecordStore.deleteRecordStore("data");
									RecordStore.deleteRecordStore("urls");
									cacheCleared = true;
								}
							}
						}
					}
				} catch (Exception e) { }

			} else {
				cacheCleared = true;
				cacheInvalid = true;
				cacheChecked = true;
			}
		}

		byte[] bytes = null;
		if (cacheInvalid == false) {
			MainCanvas.showSelectPanel();

			try {
				RecordStore store = RecordStore.openRecordStore("data", true);
				RecordStore rs;
				String ident;
				rs = RecordStore.openRecordStore("urls", true);
				int id = rs.getNextRecordID();
				int i;
				String cached;
				for (i = 1; i <= rs.getNumRecords(); i++) {
					cached = new String(rs.getRecord((id - i)));
					ident = cached.substring(0, cached.indexOf(';'));
					if (ident.compareTo(url) == 0) {
						ident = cached.substring(cached.indexOf(';') + 1);
						recordId = Integer.parseInt(ident);
					}
				}

				if (recordId != -1) {
					bytes = store.getRecord(recordId);
				}
				store.closeRecordStore();
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}

		MainCanvas.clearPanels();

		if (bytes != null) {
			return bytes;
		}

		if (networkEnabled) {
			try {
				DataInputStream dataInput = null;
				HttpConnection con;
				InputStream input;

				if (!url.toLowerCase().startsWith("http:")) {
					url = Emulator.baseUrl + url;
				}

				MainCanvas.showShowPanel();
				con = (HttpConnection) Connector.open(url);

				con.setRequestMethod(HttpConnection.GET);
				input = con.openInputStream();

				int amount;
				if ((amount = (int) con.getLength()) > 0) {
					bytes = new byte[amount];

					// get the data contained in this stream
					bytes[0] = (byte) input.read();
					MainCanvas.showHintPanel();

					for (int i = 1; i < amount; i++) {
						bytes[i] = (byte) input.read();
					}
				} else {
					dataInput = new DataInputStream(input);

					StringBuffer buf = new StringBuffer();
					try {
						buf.append((char)(dataInput.readUnsignedByte()));
						MainCanvas.showHintPanel();

						while (true) {
							buf.append((char)(dataInput.readUnsignedByte()));
						}

					} catch (EOFException eof) {
						if (buf.length() <= 0) {
							int uByte = input.read();
							if (uByte != -1) {
								MainCanvas.showHintPanel();
								buf.append((char) uByte);

								while ((uByte = input.read()) != -1) {
									buf.append((char) uByte);
								}
							}
						}
						bytes = buf.toString().getBytes();
						int l = buf.length();
						dataInput.close();
					}
				}
				input.close();
				con.close();

				if (cacheCleared) {
					recordId = 0;
					MainCanvas.showHidePanel();
					try {
						RecordStore store = RecordStore.openRecordStore("data", true);
						RecordStore rs = RecordStore.openRecordStore("urls", true);

						if (store != null && rs != null) {
							recordId = store.addRecord(bytes, 0, bytes.length);

							String cash = url + ";" + recordId;
							rs.addRecord(cash.getBytes(), 0, cash.getBytes().length);
							store.closeRecordStore();
							rs.closeRecordStore();
						}
					} catch (Exception e) {}
				}
				MainCanvas.clearPanels();

				return bytes;
			} catch (SecurityException sse) {
				networkEnabled = false;
				return null;
			}
		}

		return bytes;
	}

	/* Reads a stream fully into bytes; uses ISO8859_1 when the Is-Emulator property is "true". */
	public static byte[] readStreamBytes(InputStream stream) throws IOException, SecurityException {
		String ident = null;
		StringBuffer buf = new StringBuffer();
	    int i;

	    while ((i = stream.read()) != -1) {
	    	buf.append((char) i);
	    }

	    byte[] bytes;
	    String s = null;
	    if ((s = Emulator.midlet.getAppProperty("Is-Emulator")) != null &&
	    		(s.equals("true"))) {
	    	bytes = buf.toString().getBytes("ISO8859_1");
	    } else {
	    	bytes = buf.toString().getBytes();
	    }
		int l = buf.length();
		stream.close();

		return bytes;
	}


	/* Fetches text; if 'url' is not a fully qualified URL, baseUrl is prepended to it. */
	public static String loadText(String url) throws IOException, SecurityException {
		return loadTextWithEncoding(url, null);
	}


	/* As above, but with a given encoding. Without one, or if it is unsupported, the platform default is used. */
	public static String loadTextWithEncoding(String url, String encoding) throws IOException, SecurityException {
		// A null result throws IOException, so callers never get an empty string for a failed
		// load.
		lastBytes = loadBytes(url);
		if (lastBytes == null) throw new IOException("No data for " + url);
		try {
			// A null encoding goes straight to decoding with the platform default.
			if (encoding != null) {
				String s = new String(lastBytes, encoding);
				return s;
			}
		} catch (UnsupportedEncodingException uee) {
			getInstance();
			lastError = uee.toString();
		}

		return new String(lastBytes);
	}

	/* Returns a 'Emulator' instance; creates one if there isn't one already. */
	public static final Emulator getInstance() {
		// The first call constructs the instance, which also creates the defaults table that
		// initialize and resolveVariable depend on.
		if (instance == null) {
			instance = new Emulator();
		}
		return instance;
	}

	/* Returns the ready state. */
	public static boolean isReady() {
		return ready;
	}

	/* Returns the Maxdox-Binary-URL application property, or null if it is not set. */
	public static final String getBinaryUrl() {
		String s = null;
		// Needs midlet set by initialize, otherwise this throws NullPointerException.
		if ((s = Emulator.midlet.getAppProperty("Maxdox-Binary-URL")) != null) {
			return s;
		}
		return null;
	}

	/* Returns an image for a filename if it is loaded in the cache, otherwise returns null. */
	public static Image getImage(String filename) {
		// A queued but not yet loaded name holds the placeholder string and therefore yields null,
		// as does a name whose load failed and was removed.
		if (filename != null) {
			if (imageCache.containsKey(filename)) {
				if (imageCache.get(filename) instanceof Image) {
					return (Image)imageCache.get(filename);
				}
			}
		}

		return null;
	}


	/* Returns the user's locale setting, or 'default' if no setting exists. */
	public static String getLocale() {
		String locale = null;
		try {
			locale = System.getProperty("microedition.locale");
		} catch (Exception e) { }

		if (locale == null) {
			return "default";
		}

		// Keeps only the language part and lowercases it: "en-US" gives "en" and "DE" gives "de";
		// a form such as "en_US" is only lowercased.
		if (locale.indexOf("-") != -1) {
			locale = locale.substring(0, locale.indexOf("-"));
		}
		return locale.toLowerCase();
	}


	/* Sets the delegate that paint() forwards to. */
	public static void setDelegate(Emulator class_) {
		delegate = class_;
	}


	/* Resolves a variable: time, page and memory values, stored variables and application properties.
	   Returns 'null' if no value is found.
	 */
	public final String resolveVariable(String name) {
		// Time names are checked first and computed from a fresh Calendar on each call, so they
		// ignore any value stored under the same key; an unrecognised name starting with
		// "env.time" falls through to the lookups below.
		if (name.startsWith("env.time")) {
			Calendar c = Calendar.getInstance();

			if (name.equals(timeDateKey)) {
				return "" + c.get(Calendar.DAY_OF_MONTH);
			}
			else if (name.equals(timeMonthKey)) {
				// Calendar.MONTH counts from 0, so January is reported as "1".
				return "" + (c.get(Calendar.MONTH) + 1);
			}
			else if (name.equals(timeHourKey)) {
				return "" + c.get(Calendar.HOUR_OF_DAY);
			}
			else if (name.equals(timeMinKey)) {
				return "" + c.get(Calendar.MINUTE);
			}
			else if (name.equals(timeSecKey)) {
				return "" + c.get(Calendar.SECOND);
			}
			else if (name.equals(timeKey)) {
				String s = "" + c.get(Calendar.DAY_OF_MONTH) + ".";
				s += (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);
				s += " " + c.get(Calendar.HOUR_OF_DAY);
				// Minutes are padded to two digits but the hour is not, so nine minutes past seven
				// shows as "7:09".
				if (c.get(Calendar.MINUTE) < 10) {
					s += ":0" + c.get(Calendar.MINUTE);
				} else {
					s += ":" + c.get(Calendar.MINUTE);
				}
				return s;
			} else if (name.equals(timeDayKey)) {
				// Any value outside Calendar's day constants yields an empty string.
				switch (c.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					return "Sunday";
				case Calendar.MONDAY:
					return "Monday";
				case Calendar.TUESDAY:
					return "Tuesday";
				case Calendar.WEDNESDAY:
					return "Wednesday";
				case Calendar.THURSDAY:
					return "Thursday";
				case Calendar.FRIDAY:
					return "Friday";
				case Calendar.SATURDAY:
					return "Saturday";
				}
				return "";
			}
		}

		// Page values are read live from screenManager, which must be set; they never come from
		// defaults.
		if (name.equals(pageNumberKey)) {
			return "" + screenManager.getNavigator().getPageNumber();
		} else if (name.equals(screenPageNameKey)) {
			if (screenManager.getNavigator().getTarget() != null) {
				return screenManager.getNavigator().getTarget().tag;
			}
			return "";
		} else if (name.equals(freeMemKey)) {
			return "" + (Runtime.getRuntime().freeMemory() / 1024);
		}

		// After the computed values, stored and default variables take precedence over application
		// properties of the same name.
		if (defaults.containsKey(name)) {
			return(String) defaults.get(name);
		}

		// Returns null when the name is in neither table nor the application properties.
		if (Emulator.midlet.getAppProperty(name) != null) {
			return Emulator.midlet.getAppProperty(name);
		}

		return null;
	}


	/* Sets an environment variable. This will get picked up by resolveVariable().
	   If 'name' is also a record in MIDlet RMS, an update will happen. */
	public final void setVariable(String name, String value) {
		// Only names registered in recordIds are persisted; every other name lives only in
		// defaults and is lost when the constructor runs again.
		if (recordIds.containsKey(name)) {
			try {
				recordStore = RecordStore.openRecordStore(variableStoreName, true);
			} catch (Exception e) {}

			int id = 0;
			// "null" marks a name with no current record, so nothing is deleted.
			if (!((String) recordIds.get(name)).equals("null")) {
				// Delete old value
				id = Integer.parseInt((String) recordIds.get(name));
				try {
					recordStore.deleteRecord(id);
				} catch (Exception e) { }
			}

			// The value is expanded once, here, so a reference such as "$(env.timemin)" stores the
			// minute at call time rather than a live link.
			value = expandVariables(value);

			try {
				// The id is taken before adding so the mapping matches the id addRecord assigns;
				// the record text has the form "name;value".
				id = recordStore.getNextRecordID();
				Emulator.recordIds.put(name,"" + id);
				String record = name + ";" + value;
				recordStore.addRecord(record.getBytes(), 0, record.getBytes().length);

			} catch (Exception e) {
				// Any failure while adding leaves the name marked "null", so a later call does not
				// delete an unrelated record.
				Emulator.recordIds.put(name, "null");
			}

			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
			// defaults is updated even when the RMS write failed, so reads during this session
			// still see the value.
			defaults.put(name, value);
			return;
		}

		value = expandVariables(value);
		defaults.put(name, value);
	}


	/* Increments (or decrements) an environment variable by a numeric value. */
	public final void incrementVariable(String name, String value) {
		// A missing value counts as 0.
		String sa = resolveVariable(name);
		if (sa == null) {
			sa = "0";
		}
		if (sa == "") {
			sa = "0";
		}
		int i = 0;
		String s = expandVariables(value);

		// Both must parse as ints, for example current "5" and value "-2" store "3"; if either
		// fails to parse, i stays 0 and the variable is set to "0".
		try {
			int la = Integer.parseInt(s);
			int sb = Integer.parseInt(sa);
			i = sb + la;
		} catch (Exception e) {}

		setVariable(name, "" + i);
	}


	/* Queues an image for loading by loadNextImage(). */
	public static void preloadImage(String filename) {
		if (filename == null) {
			return;
		}

		// An existing entry, whether a loaded Image or the placeholder, is left as it is, so
		// queuing the same name twice loads it once.
		if (imageCache.get(filename) == null) {
			imageCache.put(filename, "x");
		}
	}


	/* true if we have a registered primary handler. */
	public static boolean hasPrimaryHandler() {
		if (primaryHandler != null) {
			return true;
		}

		return false;
	}


	/* true if we have a registered tertiary handler. */
	public static boolean hasTertiaryHandler() {
		if (tertiaryHandler != null) {
			return true;
		}

		return false;
	}

	/**
	 * Each probe first looks up a platform class and then instantiates a helper by name; any
	 * exception leaves that feature's flag at "0". debugLog collects a short tag for each probe
	 * step that passes.
	 */
	public final void detectCapabilities() {
		int deviceCls = 0;
		debugLog += "sup: " + isUnknownPlatform();

		if (isUnknownPlatform()) {
			try {
				Class.forName("javax.microedition.media.Manager");
				Class helper = Class.forName("x.MediaApi");
				helper.newInstance();
				debugLog += "mma ";

				// If secondaryHandler is still null here, the NullPointerException is caught below
				// and no audio flag is set.
				if (secondaryHandler.supportsMediaType("audio/x-wav")) {
					defaults.put(hasWavKey, "1");
				}
				if (secondaryHandler.supportsMediaType("audio/mpeg")) {
					defaults.put(hasMp3Key, "1");
				}
				if (secondaryHandler.supportsMediaType("audio/midi")) {
					defaults.put(hasMidiKey, "1");
				}
			} catch (Exception e) {
				System.out.println("load failed: " + e);
			}

			try {
				Class.forName("javax.wireless.messaging.MessageConnection");
				Class helper = Class.forName("x.SMSMessaging");
				helper.newInstance();
				debugLog += "wma ";

				defaults.put(hasSmsKey,"1");
			} catch (Exception e) {}

			try {
				Class.forName("javax.microedition.lcdui.game.GameCanvas");

				debugLog += "M2P ";

				Class helper = Class.forName("x.MIDP");
				helper.newInstance();
				// engineType becomes 3 only after both the game canvas class and its helper have
				// loaded.
				engineType = 3;
				debugLog += "M2C ";
			} catch (Exception e) { }
		}

		try {
			Class.forName("com.nokia.mid.ui.FullCanvas");
			// Class 1 means the vendor full-screen canvas class exists.
			deviceCls = 1; // nokia full screen
			debugLog += "nfs ";
		} catch (Exception es) { }

		// The audio clip probe runs only when the full-screen probe left the class at 0; success
		// sets class 4 and raises both the MMF and SMS flags.
		if (deviceCls == 0 || deviceCls == 3) {
			try {
				Class.forName("com.samsung.util.AudioClip");
				Class helper = Class.forName("x.Sam");
				helper.newInstance();
				deviceCls = 4;
				debugLog += "sac ";

				defaults.put(hasMmfKey,"1");
				defaults.put(hasSmsKey,"1");
			} catch (Exception em) { }
		}

		try {
			Class.forName("javax.bluetooth.DiscoveryAgent");
			Class helper = Class.forName("x.BluetoothClient");
			helper.newInstance();
			debugLog += "blt ";
			defaults.put(hasBluetoothKey,"1");
		} catch (Exception em) {}

		// Written once, after all probes; updateReadyState reads it.
		Emulator.deviceClass = deviceCls;
	}


	/* Loads one queued image into memory.
	   Returns 'false' when there are no more images to process, otherwise true.
	*/
	public final boolean loadNextImage() {
		// Handles one key per call, so callers loop until this returns false; a key that already
		// holds an Image counts as processed and returns true without work.
		if (cacheKeys == null) {
			Emulator.cacheKeys = imageCache.keys();
		}

		if (cacheKeys.hasMoreElements() == false) {
			return false;
		}

		String e = (String) cacheKeys.nextElement();
		if (imageCache.get(e) instanceof Image) {
			return true;
		}

		Image newImage = null;

		// Names beginning with "/" are read as application resources; all others go through
		// loadBytes, where a null result throws inside the try and is reported as an error.
		if (e.toLowerCase().startsWith("/")) {
			try {
				newImage = Image.createImage(e);
			} catch (IOException ioe) {
				newImage = null;
				imageError = true;
			} catch (IllegalArgumentException iae) {
				newImage = null;
				imageError = true;
			}
		} else {	// http
			try {
				byte[] bytes = loadBytes(e);
				newImage = Image.createImage(bytes, 0, bytes.length);
			} catch (Exception ioe) {
				newImage = null;
				imageError = true;
			}

		}

		// A failed name is removed from the cache, so getImage returns null for it and later calls
		// do not retry it.
		if (newImage != null) {
			imageCache.put(e, newImage);
		} else {
			imageCache.remove(e);
		}

		return true;
	}


	/* Processes/expands all variables, $(symbol) in 'text' and returns the result. */
	public final String expandVariables(String text) {
		// Replaces each "$(name)" with resolveVariable(name) and leaves unresolved references in
		// the text as they are. Scanning resumes one character after the match start, so a "$("
		// inside a substituted value is expanded too. Example: with a set to "1", "x$(a)y" becomes
		// "x1y".
		int i = 0;
		String name = null;
		StringBuffer buf = null;

		while (i >= 0) {
			i = text.indexOf("$(", i);
			String s = null;
			if (i >= 0) {
				s = resolveVariable(text.substring(i + 2, text.indexOf(')', i)));
				if (s != null) {
					text = text.substring(0, i) + s + text.substring(text.indexOf(')', i) + 1);
				}
				i++;
			}
		}

		return text;
	}


	/* Returns false if the platform name contains one of the listed model numbers, otherwise true. */
	public static boolean isUnknownPlatform() {
		boolean yes = false;
		String s = null;
		// A missing property, or one whose lookup throws, counts as unknown, which makes
		// detectCapabilities run every probe.
		try {
			s = System.getProperty("microedition.platform");
		} catch (Exception e) {
			return true;
		}

		int i = 0;
		int l = knownPlatforms.length;
		if (s != null) {
			for (i = 0; i < l; i++) {
				if (s.indexOf(knownPlatforms[i]) > 0) {
					return false;
				}
			}
		} else {
			return true;
		}

		return true;
	}


	/* Provides us with a secondary paint callback. */
	public void paint(Canvas g, boolean canvasIsReady) {
		// The ready state is only updated when a delegate exists; without one this call does
		// nothing.
		if (delegate != null) {
			delegate.paint(g, canvasIsReady);
			updateReadyState(g, canvasIsReady);
		}
	}

	public static void markReady() {
		// Sets ready unconditionally; a later updateReadyState call may clear it.
		ready = true;
	}

	public static void updateReadyState(Canvas g, boolean canvasIsReady) {
		String s = "Dana&Lee-platform";
		try {
			s = System.getProperty("microedition.platform");
		} catch (Exception e) {}

		// When the class is not 1, 2 or 4 and the platform property is null, a 176x182 or 176x204
		// canvas forces ready to false regardless of canvasIsReady; in every other case ready
		// mirrors canvasIsReady. The initial value of s survives only if the property lookup
		// throws, and then the else branch applies.
		if (deviceClass != 4 && deviceClass != 1 && deviceClass != 2 && s == null) {
			if ((g.getWidth() == 176 && g.getHeight() == 182) ||
					(g.getWidth() == 176 && g.getHeight() == 204)) {
				ready = false;
				return;
			}
			ready = canvasIsReady;
		} else {
			ready = canvasIsReady;
		}

		return;
	}

	/* Forwards a message to primary or forward handlers. */
	public void forwardMessage(String key, String value) {
		// primaryHandler takes precedence; forwardHandler gets the message only when no primary
		// handler is registered, and with neither set the message is dropped.
		if (primaryHandler != null) {
			primaryHandler.forwardMessage(key, value);
		} else if (forwardHandler != null) {
			forwardHandler.forwardMessage(key, value);
		}
	}

	// Init data //
	// Sets the MIDlet and reads the base URL and the screen size.
	public static void initialize(MIDlet midlet_) {
		// Must run after an Emulator has been constructed and after screenManager is set, because
		// it writes the canvas size into defaults.
		Emulator.midlet = midlet_;

		baseUrl = Emulator.midlet.getAppProperty("Ref-URL");
		if (baseUrl != null) {
			baseUrl = baseUrl.trim();
			// A trailing "/" is added so relative paths join cleanly: a base of "data" becomes
			// "data/", and "a.txt" then resolves as "data/a.txt".
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
		} else if (defaultRefUrl != null) {
			// defaultRefUrl is used as is, without trimming or adding "/".
			baseUrl = defaultRefUrl;
		} else {
			baseUrl = "";
		}

		defaults.put(screenWidthKey, "" + screenManager.getCanvasWidth());
		defaults.put(screenHeightKey, "" + screenManager.getCanvasHeight());
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public void refresh() {
		// Forwards only to secondaryHandler and does nothing when none is set.
		if (secondaryHandler != null) {
			secondaryHandler.refresh();
		}
	}

	public void handleMessage(Vector message) {
		char paytype;
		// Element 0 must be a Character, and an 'M' message carries a Character subtype at index
		// 1. An 'M' message with any subtype other than T, R or F, and every non-'M' message, goes
		// to secondaryHandler when one is set.
		paytype = ((Character)message.elementAt(0)).charValue();
		if (paytype == 'M') {
			char subtype = ((Character) message.elementAt(1)).charValue();

			if (subtype == 'T') {
				if (screenHandler != null) {
					int rgb = 0xffffff;
					rgb = ((Integer) message.elementAt(4)).intValue();
					int pBar = ((Integer) message.elementAt(5)).intValue();
				}
			} else if (subtype == 'R') {
				if (screenHandler != null) {
					Object rUrl = message.elementAt(3);
					int pBar = ((Integer) message.elementAt(6)).intValue();
				}
			} else if (subtype == 'F') {
				if (forwardHandler != null) {
					Object rUrl = message.elementAt(3);
					int pBar = ((Integer) message.elementAt(6)).intValue();
				}
			} else if (secondaryHandler != null) {
				secondaryHandler.handleMessage(message);
			}

			return;
		}

		if (secondaryHandler != null) {
			secondaryHandler.handleMessage(message);
		}
	}


	public boolean canDisplay(String text) {
		// With no delegate, every text is reported as displayable.
		if (delegate != null) {
			return delegate.canDisplay(text);
		}
		return true;
	}


	public boolean supportsMediaType(String mime) {
		// Answers false when no secondary handler is registered.
		if (secondaryHandler != null) {
			return secondaryHandler.supportsMediaType(mime);
		}
		return false;
	}
}
