import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Database (record storage) handler class used instead directly manipulating
 * low level RecordStore structure instance
 */
public final class RecordStorage {
	// RecordStore instance responsible for communication with actual
	// persistence storage engine
	private RecordStore store = null;

	// Name of the record storage
	private String storeName;

	/**
	 * Initialization of the instance of this object
	 * 
	 * @param storeName
	 *            Name of to be used record store (database/file)
	 */
	public RecordStorage(String storeName) {
		try {
			this.storeName = storeName;
			store = null;
			// Passing true creates the store when it does not exist. On any failure store stays
			// null, and every method then returns null or false.
			store = RecordStore.openRecordStore(storeName, true);
			return;
		} catch (RecordStoreFullException x) {
		} catch (RecordStoreNotOpenException x) {
		} catch (RecordStoreException x) {
		}
		store = null;
	}

	/*
	 * recordID record ID in storage
	 * 
	 * @return String stored in the record in storage, reconstructed from byte
	 * array
	 */
	public final String readRecord(int recordID) {
		// Null when the store is not open, the id does not exist or decoding fails.
		if (store != null) {
			try {
				// get the underlying byte array from the store
				byte buffer[] = store.getRecord(recordID);
				// initialize stream for reading from that record
				ByteArrayInputStream recordInputStream = new ByteArrayInputStream(
						buffer, 0, store.getRecordSize(recordID));
				// initialize stream for retrieving UTF strings from the record
				DataInputStream recordDataInputStream = new DataInputStream(
						recordInputStream);

				// retrieve string
				return recordDataInputStream.readUTF();
			} catch (IOException x) {
			} catch (RecordStoreException x) {
			}
		}
		return null;
	}

	/*
	 * @param recordID record ID to be used
	 * 
	 * @param data String to be stored in the record
	 * 
	 * @return true if record was inserted successfully
	 */
	public final boolean writeRecord(int recordID, String data) {
		if (store != null) {
			// string is stored with help of a byte array stream
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// writeUTF puts a two-byte length before the encoded text, which readUTF expects.
			DataOutputStream recordDataOutputStream = new DataOutputStream(buffer);

			try {
				// starting with stream like writeUTF - the UTF text string
				// having its length indicator of subsequent bytes followed

				recordDataOutputStream.writeUTF(data);

				// add byte array to the store
				store.setRecord(recordID, buffer.toByteArray(), 0, buffer
						.toByteArray().length);
			} catch (IOException x) {
				// Also reached when the encoded string is longer than 65535 bytes.
				return false;
			} catch (InvalidRecordIDException x) {
				// if setRecord failed because of invalid recordID then call
				// addRecord
				try {
					// addRecord picks the next id itself and ignores recordID. Ids only match when
					// records are written in increasing order without gaps.
					store.addRecord(buffer.toByteArray(), 0, buffer
							.toByteArray().length);
				} catch (RecordStoreException y) {
					return false;
				}
			} catch (RecordStoreException x) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes the already opened record storage database. Returns false when an
	 * error occurred
	 */
	public final boolean closeStore() {
		// False when already closed. On a failed close store stays set.
		if (store != null) {
			try {
				store.closeRecordStore();
				store = null;
				return true;
			} catch (RecordStoreException x) {
			}
		}
		return false;
	}

	/**
	 * Closes the record storage and tries to delete it. Returns false when an
	 * error occurred
	 */
	public final boolean deleteStore() {
		if (store != null) {
			try {
				// closeStore clears store itself. The store is closed before deletion because an
				// open store cannot be deleted.
				closeStore();
				store = null;
				RecordStore.deleteRecordStore(storeName);
				return true;
			} catch (RecordStoreException x) {
			}
		}
		// False when the store was never opened or is already closed.
		return false;
	}

}
