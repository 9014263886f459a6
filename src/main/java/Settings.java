import javax.microedition.rms.RecordStore;

final public class Settings {

  public static byte sound;
  public static byte music;

  static {
    sound = 1;
    music = 0;
  }

  public static void load() throws Exception {
    RecordStore store = RecordStore.openRecordStore("setting", false);
    byte[] data = store.getRecord(1);
    store.closeRecordStore();
    sound = data[1];
    music = data[0];
  }

  public static void save() throws Exception {
    byte[] data = new byte[2];
    data[0] = music;
    data[1] = sound;
    RecordStore store = RecordStore.openRecordStore("setting", false);
    store.setRecord(1, data, 0, data.length);
    store.closeRecordStore();
  }
}
