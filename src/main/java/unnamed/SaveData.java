package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {
	private static final int KEY = 0x5A;

	private static final int KEY_STEP = 0x1F;


	private SaveData() {
	}


	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
	}


	public static int readUnsignedShort(byte[] data, int offset) {
		return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
	}


	public static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
	}


	public static void writeInt(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >>> 24);
		data[offset + 1] = (byte) (value >>> 16);
		data[offset + 2] = (byte) (value >>> 8);
		data[offset + 3] = (byte) value;
	}


	public static void writeShort(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >>> 8);
		data[offset + 1] = (byte) value;
	}


	public static int toUnsigned(byte b) {
		return b & 0xff;
	}


	public static int pow(int base, int exponent) {
		int result = 1;
		for (int i = 0; i < exponent; i++) {
			result *= base;
		}
		return result;
	}


	public static byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = (byte) (data[i] ^ (KEY + i * KEY_STEP));
		}
		return result;
	}


	public static byte[] decrypt(byte[] data) {
		return encrypt(data);
	}


	private static String storeName(String name, int slot, int type) {
		StringBuffer sb = new StringBuffer().append(name);
		if (slot > -1) {
			sb.append('_').append(slot);
		}
		if (type > -1) {
			sb.append('_').append(type);
		}
		return sb.toString();
	}


	public static byte[] loadRecords(String name, int slot, int type) {
		RecordStore store = null;
		byte[] data = null;
		try {
			store = RecordStore.openRecordStore(storeName(name, slot, type), false);
			if (store.getNumRecords() > 0) {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				data = store.getRecord(records.nextRecordId());
				records.destroy();
			}
		} catch (RecordStoreNotFoundException e) {
			data = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
		return data;
	}


	public static void saveRecords(String name, int slot, int type, byte[] data, int offset, int length) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName(name, slot, type), true);
			if (store.getNumRecords() > 0) {
				RecordEnumeration records = store.enumerateRecords(null, null, false);
				int id = records.nextRecordId();
				records.destroy();
				store.setRecord(id, data, offset, length);
			} else {
				store.addRecord(data, offset, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e) {
			}
		}
	}
}
