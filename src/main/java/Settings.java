/*
 * Holds the vibration and language settings as static bytes, defaulting to 1 and 0. load and save
 * use record 1 of the "setting" store and open it without creating it, so they throw unless the
 * store exists.
 */
import javax.microedition.rms.RecordStore;

final public class Settings {

  public static byte vibration;
  public static byte language;

  static {
    vibration = 1;
    language = 0;
  }

  public static void load() throws Exception {
    RecordStore store = RecordStore.openRecordStore("setting", false);
    byte[] data = store.getRecord(1);
    store.closeRecordStore();
    vibration = data[1];
    language = data[0];
  }

  public static void save() throws Exception {
    byte[] data = new byte[2];
    data[0] = language;
    data[1] = vibration;
    RecordStore store = RecordStore.openRecordStore("setting", false);
    store.setRecord(1, data, 0, data.length);
    store.closeRecordStore();
  }
}
