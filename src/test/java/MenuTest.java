/*
 * Drives the main menu wheel of one booted MIDlet through its item sets. It covers turning and
 * wrapping, the name keyboard and the New Game lists, the Language and Vibrator settings, and the
 * High Scores, Help and About Us screens. Each test ends back on the main set, so the tests do not
 * depend on their order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu: its wheel, New Game up to the song list, the settings, High Scores, Help and About Us. */
public class MenuTest {

    private static final String[] MAIN = {"New Game", "Load Game", "Settings", "High Scores", "Help", "About Us", "Quit"};

    private static MenuScreen2 menu;

    @BeforeClass
    public static void boot() {
        menu = Phone.bootToMenu();
    }

    @Test
    public void wheelTurnsBothWaysAndFireOpensTheCentreItem() {
        assertArrayEquals(MAIN, Phone.wheelItems());
        // The wheel starts centred on Load Game, and UP turns it towards lower indices, wrapping
        // from 0 to the last item, 6.
        assertEquals(1, menu.menu.centerIndex());
        Phone.press(Canvas.UP);
        Phone.await("UP to turn back", () -> menu.menu.centerIndex() == 0 && menu.menu.settled);
        Phone.press(Canvas.UP);
        Phone.await("UP to wrap round", () -> menu.menu.centerIndex() == 6 && menu.menu.settled);
        // Settings opens item set 2, whose Back returns to set 0.
        Phone.pick(2);
        Phone.awaitWheel(2);
        assertArrayEquals(new String[] {"Language", "Vibrator", "Back"}, Phone.wheelItems());
        Phone.pick(2);
        Phone.awaitWheel(0);
    }

    @Test
    public void newGameTakesANameThenADifficultyThenASong() {
        Phone.pick(0);
        Phone.await("the name keyboard", () -> GameCanvas.currentScreen instanceof NameEntryScreen);
        // the keys sit six a row from A; the last row is Y Z _ < >
        Phone.moves(Canvas.DOWN, 4);
        Phone.moves(Canvas.RIGHT, 4);
        Phone.fire();
        assertTrue("a blank name is refused", Phone.stillFalse(() -> GameCanvas.currentScreen == menu));
        // Key 26, the _ key, adds a blank, and key 28 is refused again; then key 27, the < key,
        // takes the blank back off.
        Phone.moves(Canvas.LEFT, 2);
        Phone.fire();
        Phone.moves(Canvas.RIGHT, 2);
        Phone.fire();
        assertTrue("a name of blanks is refused", Phone.stillFalse(() -> GameCanvas.currentScreen == menu));
        Phone.moves(Canvas.LEFT, 1);
        Phone.fire();
        // From key 27, up 4 rows is D (3) and left 3 is A; then key 26 adds a blank, giving "A ".
        Phone.moves(Canvas.UP, 4);
        Phone.moves(Canvas.LEFT, 3);
        Phone.fire();
        Phone.moves(Canvas.DOWN, 4);
        Phone.moves(Canvas.RIGHT, 2);
        Phone.fire();
        // From key 26, up 4 and left 1 is B (1), fired twice for "A BB"; then down to key 25 and
        // right 2 is the < key, which leaves "A B", and the > key confirms it.
        Phone.moves(Canvas.UP, 4);
        Phone.moves(Canvas.LEFT, 1);
        Phone.fire();
        Phone.fire();
        Phone.moves(Canvas.DOWN, 4);
        Phone.moves(Canvas.RIGHT, 2);
        Phone.fire();
        Phone.moves(Canvas.RIGHT, 1);
        Phone.fire();
        Phone.awaitWheel(1);
        assertEquals("A B", GameSettings.getInstance().playerName);
        assertArrayEquals(new String[] {"Easy", "Medium", "Hard", "Back"}, Phone.wheelItems());

        // Easy leads to the song set -1; Back there returns to the difficulties, and Back again
        // returns to the main set.
        Phone.pick(0);
        Phone.awaitWheel(-1);
        assertArrayEquals(new String[] {"Rising Steps", "Night Groove", "Fast Feet", "Back"}, Phone.wheelItems());
        Phone.pick(3);
        Phone.awaitWheel(1);
        Phone.pick(3);
        Phone.awaitWheel(0);
    }

    @Test
    public void languageSwitchesTheMenuAtOnceAndVibratorIsStored() {
        Phone.pick(2);
        Phone.awaitWheel(2);
        // Language opens set 3 and Vibrator opens set 4. Choosing Vietnamese relabels the wheel at
        // once, which the Back label at index 2 shows.
        Phone.pick(0);
        Phone.awaitWheel(3);
        Phone.pick(0);
        Phone.await("Vietnamese labels", () -> "Tr\u1edf v\u1ec1".equals(Phone.wheelItems()[2]));
        assertEquals(0, Settings.language);
        // Back to set 2, which is now labelled in Vietnamese too.
        Phone.pick(2);
        Phone.awaitWheel(2);
        assertEquals("Ng\u00f4n ng\u1eef", Phone.wheelItems()[0]);
        Phone.pick(1);
        Phone.awaitWheel(4);
        Phone.pick(0);
        Phone.await("vibrator off", () -> Settings.vibration == 0);
        Phone.pick(1);
        Phone.await("vibrator on", () -> Settings.vibration == 1);
        Phone.pick(2);
        Phone.awaitWheel(2);
        Phone.pick(0);
        Phone.awaitWheel(3);
        Phone.pick(1);
        Phone.await("English labels", () -> "Back".equals(Phone.wheelItems()[2]));
        Phone.pick(2);
        Phone.awaitWheel(2);
        Phone.pick(2);
        Phone.awaitWheel(0);
        assertArrayEquals(MAIN, Phone.wheelItems());
    }

    @Test
    public void highScoresOpenAndFireReturns() {
        Phone.pick(3);
        Phone.await("the high scores", () -> GameCanvas.currentScreen == GameCanvas.highScoreTable);
        // LEFT does not leave the High Scores screen; only FIRE does.
        Phone.press(Canvas.LEFT);
        assertTrue(Phone.stillFalse(() -> GameCanvas.currentScreen == menu));
        Phone.fire();
        Phone.await("the menu", () -> GameCanvas.currentScreen == menu);
    }

    @Test
    public void helpAndAboutScrollAndAnyKeyReturns() throws Exception {
        for (int item = 4; item <= 5; item++) {
            Phone.pick(item);
            Phone.await("the text screen", () -> GameCanvas.currentScreen instanceof HelpScreen);
            HelpScreen text = (HelpScreen) GameCanvas.currentScreen;
            // The text scrolls by itself, so the offset must drop more than 3 below its first
            // value; then any key, here LEFT, returns.
            int first = (Integer) Phone.field(text, ScrollText.class, "scrollOffset");
            Phone.await("the text to scroll up", () -> (Integer) Phone.field(text, ScrollText.class, "scrollOffset") < first - 3);
            Phone.press(Canvas.LEFT);
            Phone.await("the menu", () -> GameCanvas.currentScreen == menu);
        }
    }
}
