import java.util.Vector;

/**
 * Class for handling of statistics storage
 */
public final class StatsStorage {
	// parallel vectors, one row per dose: amount in ml, strength in %, time taken in ms
	public Vector amounts;
	public Vector strengths;
	public Vector times;

	// Low Level data storage
	private RecordStorage store = null;

	// statistics was modified
	public static boolean modified = false;

	// creator and initializer - opens statistics storage and creates empty
	// vectors
	public StatsStorage(String storeName) {
		amounts = new Vector();
		strengths = new Vector();
		times = new Vector();
		// A store that fails to open makes every read return null and every write do nothing.
		store = new RecordStorage(storeName);
	}

	// load data from record storage to vector fields of this instance
	public final boolean load() {
		// Record ids start at 1, three consecutive ids per dose. Dose 0 uses 1, 2 and 3; dose 2 uses
		// 7, 8 and 9.
		int recordId = 1;
		int count;
		if ((count = Settings.doseCount) > 0) {
			for (int i = 0; i < count; i++) {
				amounts.addElement(store.readRecord(recordId++));
				strengths.addElement(store.readRecord(recordId++));
				times.addElement(store.readRecord(recordId++));
			}
		}
		// False when Settings.doseCount is zero or less, leaving the vectors empty.
		return count > 0;
	}

	// stores vector fields of this instance to record storage
	public final void save() {
		// Dose count comes from amounts alone, so all three vectors must have the same size.
		int count = Settings.doseCount = amounts.size();
		Settings.changed = true;
		if (count == 0) {
			// statistics is empty, remove record storage
			store.deleteStore();
			return;
		} else {
			int recordID = 1;
			for (int i = 0; i < count; i++) {
				store.writeRecord(recordID++, amounts.elementAt(i)
						.toString());
				store.writeRecord(recordID++, strengths.elementAt(i)
						.toString());
				store.writeRecord(recordID++, times.elementAt(i)
						.toString());
			}
		}
	}

	// close statistics storage
	public final void close() {
		store.closeStore();
	}
}
