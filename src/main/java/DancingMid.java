/*
 * Starts the game. The constructor makes sure the record stores exist, then builds the shared
 * GameCanvas and passes it to Registration, which shows either the game or its own screens.
 * Lifecycle calls go to the canvas's resume and pause. shutdown exits the game, frees music, saves
 * settings and high scores, and then signals destruction.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DancingMid extends MIDlet {

  public static GameCanvas game;
  public static DancingMid instance;

  public DancingMid() {

    instance = this;
    try {
      // Opening without create throws when the store is absent, and any exception here counts as a
      // first run.
      RecordStore store = RecordStore.openRecordStore("setting", false);
      store.closeRecordStore();
    } catch (Exception ignored) {
      try {
        // first run: create the default records
        RecordStore store = RecordStore.openRecordStore("setting", true);
        // This becomes record 1, which Settings.load and Settings.save read and overwrite:
        // language at byte 0, vibration at byte 1.
        store.addRecord(new byte[] {
          1,
          1
        }, 0, 2);
        store.closeRecordStore();
        store = RecordStore.openRecordStore("loadgame", true);
        store.addRecord(new byte[] {
          0,
          1,
          1
        }, 0, 3);
        store.closeRecordStore();
        store = RecordStore.openRecordStore("highscores", true);
        // Ten zeroed 36-byte high-score slots.
        for (int i = 0; i < 10; i++) {
          store.addRecord(new byte[36], 0, 36);
        }
        store.closeRecordStore();

        store = RecordStore.openRecordStore("user", true);
        store.addRecord(new byte[1], 0, 1);
        store.closeRecordStore();
      } catch (Exception ignored2) {
        System.out.println("Cannot create initial data");
      }
    }
    game = new GameCanvas();
    // Registration decides whether the canvas is shown at once or after the trial and registration
    // screens.
    new Registration(this, game, game);
  }

  public void startApp() {
    game.resumeGame();
  }

  public void pauseApp() {
    game.pauseGame();
    notifyPaused();
  }

  public void destroyApp(boolean unconditional) {
    shutdown();
  }

  public final void shutdown() {
    if (GameCanvas.instance != null) {
      GameCanvas.exitGame();
    }
    try {
      // One shared try block, so if an earlier step throws, the later saves are skipped, but
      // notifyDestroyed still runs.
      GameUtil.musicPlayer.deallocate();
      Settings.save();
      GameCanvas.saveHighScores();
    } catch (Exception ignored) {}
    notifyDestroyed();
  }
}
