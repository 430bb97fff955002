/*
 * Record store with no storage: every lookup returns zero or null, writes and deletes are ignored,
 * and openRecordStore returns null, which callers must handle.
 */
package javax.microedition.rms;

public abstract class RecordStore {

	public void closeRecordStore() { }

	public static void deleteRecordStore(String name) { }

	public int getNextRecordID() { return 0; }

	public int getRecordSize(int id) { return 0; }

	public byte[] getRecord(int id) { return null; }

	public int getNumRecords() { return 0; }

	public static RecordStore openRecordStore(String name, boolean create) { return null; }

	public static RecordStore[] listRecordStores() { return null; }

	public int addRecord(byte[] data, int start, int end) { return 0; }

	public void deleteRecord(int id) {  }

	public int getLastModified() { return 0; }
}
