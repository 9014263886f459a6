import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots DancingMid headless in MicroEmulator, as the phone does, and drives it with the commands
 * and keys a player uses. The game keeps static state, so one JVM boots one MIDlet.
 */
final class Phone {

    static final int LEFT_SOFT_KEY = -6;
    static final int RIGHT_SOFT_KEY = -7;

    private Phone() {
    }

    /** Boots with record stores in memory. */
    static void boot() {
        boot("memory");
    }

    /** Boots with the given record store kind; "file" keeps them under user.home, as a restart would find them. */
    static void boot(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "--device", "org/microemu/device/large/device.xml", "DancingMid"});
        await("the first screen", () -> current() != null);
    }

    /** Runs an earlier session of the phone in a JVM of its own, with its stores under home. */
    static void runEarlier(Class<?> session, File home) throws Exception {
        Process process = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), session.getName()).redirectErrorStream(true)
                .redirectOutput(new File(home, "earlier.log")).start();
        if (!process.waitFor(3, TimeUnit.MINUTES) || process.exitValue() != 0) {
            process.destroyForcibly();
            throw new AssertionError("the earlier session failed, see " + new File(home, "earlier.log"));
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof DancingMid;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the screen time to react, then checks the condition still fails to hold. */
    static boolean stillFalse(Condition condition) {
        sleep(500);
        try {
            return !condition.holds();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String alertText() {
        await("an alert", () -> current() instanceof Alert);
        return ((Alert) current()).getString();
    }

    static void dismissAlert() {
        Displayable alert = current();
        display().commandAction(Alert.DISMISS_COMMAND, alert);
        await("the alert to close", () -> current() != alert);
    }

    /** Presses the soft key that carries the command with this label on the current screen. */
    static void command(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                display().commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Picks an item of the current list, as pressing SELECT on it does. */
    static void choose(String item) {
        await("a list", () -> current() instanceof List);
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Tiep tuc on the trial list, then waits for the canvas. */
    static void startTrial() {
        choose("Tiep tuc");
        await("the game canvas", () -> current() instanceof GameCanvas);
    }

    /** Boots, starts a trial and waits for the main menu wheel after the splash. */
    static MenuScreen2 bootToMenu(String rms) {
        boot(rms);
        startTrial();
        await("the main menu", () -> GameCanvas.currentScreen == GameCanvas.mainMenu
                && GameCanvas.mainMenu != null);
        return GameCanvas.mainMenu;
    }

    static MenuScreen2 bootToMenu() {
        return bootToMenu("memory");
    }

    /** Turns the wheel with DOWN until the item is at the centre, then presses FIRE on it. */
    static void pick(int item) {
        ItemWheel wheel = GameCanvas.mainMenu.menu;
        await("the wheel", () -> GameCanvas.currentScreen == GameCanvas.mainMenu && wheel.settled);
        for (int turns = 0; wheel.centerIndex() != item; turns++) {
            if (turns > wheel.items.length) {
                throw new AssertionError("the wheel never reaches item " + item);
            }
            int before = wheel.offset;
            press(Canvas.DOWN);
            await("the wheel to turn", () -> wheel.offset != before && wheel.settled);
        }
        fire();
    }

    /** New Game: types the name (capitals) on the keyboard, picks difficulty 0-2 and the song, waits for the level. */
    static void newGame(String name, int difficulty, int song) {
        pick(0);
        await("the name keyboard", () -> GameCanvas.currentScreen instanceof NameEntryScreen);
        for (int i = 0; i < name.length(); i++) {
            typeKey(name.charAt(i) - 'A');
        }
        typeKey(28);
        awaitWheel(1);
        pick(difficulty);
        awaitWheel(-1);
        pick(song);
        await("the level", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen
                && SpriteManager.instance.level == song && !SpriteManager.instance.gameOver);
    }

    /** LEFT often enough takes the keyboard's box home to A; the keys sit six a row. */
    private static void typeKey(int key) {
        moves(Canvas.LEFT, 29);
        moves(Canvas.DOWN, key / 6);
        moves(Canvas.RIGHT, key % 6);
        fire();
    }

    static void moves(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            press(gameAction);
        }
    }

    /** Waits for the menu wheel to show an item set: 0 main, 1 difficulty, -1 songs, 2-4 settings. */
    static void awaitWheel(int set) {
        await("item set " + set, () -> GameCanvas.currentScreen == GameCanvas.mainMenu
                && GameCanvas.mainMenu.menu.startIndex == set);
    }

    /** Picks an option of the pause or end menu once its options have slid in. */
    static void option(int option) {
        await("the options", () -> GameCanvas.currentScreen == GameCanvas.playMenu);
        MenuScreen menu = GameCanvas.playMenu;
        sleep(100); // past the reset that follows the switch, so the slide-in is the new one
        await("the options to slide in", () -> (Boolean) field(menu, MenuScreen.class, "allRevealed"));
        while (menu.cursor != option) {
            int before = menu.cursor;
            press(Canvas.DOWN);
            await("the cursor", () -> menu.cursor != before);
        }
        fire();
    }

    /** Waits for the end menu that opens 5 s after a level ends: mode 1 after GAME OVER, 2 after GAME FINISHED. */
    static void awaitEndMenu(int mode) {
        await("the end menu", () -> GameCanvas.currentScreen == GameCanvas.playMenu
                && GameCanvas.playMenu.mode == mode);
    }

    /** Lets every arrow through: at Hard each miss costs 20, so the fifth ends the level with 0 energy. */
    static void awaitGameOver() {
        await("GAME OVER", () -> SpriteManager.instance.gameOver);
        awaitEndMenu(1);
    }

    /** The arrows on the play field, lane and height each. */
    static String notes() {
        StringBuilder notes = new StringBuilder();
        Object[] active = SpriteManager.instance.activeItems.toArray();
        for (int i = 0; i < active.length; i++) {
            notes.append(((Dancer) active[i]).column).append('@').append(((Dancer) active[i]).y).append(' ');
        }
        return notes.toString();
    }

    /** Settings from the main menu: entry 0 Language or 1 Vibrator, set to value, then back to the main menu. */
    static void setting(int entry, int value) {
        pick(2);
        awaitWheel(2);
        pick(entry);
        awaitWheel(3 + entry);
        pick(value);
        await("the setting", () -> (entry == 0 ? Settings.language : Settings.vibration) == value);
        pick(2);
        awaitWheel(2);
        pick(2);
        awaitWheel(0);
    }

    /** Quit from the main menu, then OK (the left soft key) on the confirm dialog. */
    static void quit() {
        pick(6);
        await("the confirm dialog", () -> GameCanvas.currentScreen instanceof ConfirmDialog);
        key(LEFT_SOFT_KEY);
        await("the MIDlet to end", () -> !running());
    }

    /** The labels of the wheel's item set. */
    static String[] wheelItems() {
        return GameCanvas.mainMenu.menu.items;
    }

    /** Presses and releases the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
    static void press(int gameAction) {
        key(GameCanvas.instance.getKeyCode(gameAction));
    }

    static void key(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(id);
        } finally {
            rs.closeRecordStore();
        }
    }

    static void writeRecord(String store, int id, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        rs.setRecord(id, data, 0, data.length);
        rs.closeRecordStore();
    }

    /** The 4-byte number, high byte first, that the game's records keep at pos. */
    static int intAt(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
                | (data[pos + 3] & 0xff);
    }

    /** Trial starts left, from the low nibble of byte 8 of the registration record. */
    static int trialsLeft() throws Exception {
        return record("REGMobileDance", 1)[8] & 0xf;
    }

    /** Reads one of the game's private fields. */
    static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void fire() {
        press(Canvas.FIRE);
    }
}
