/*
 * Ends three games at chosen totals and checks that the High Scores table ranks them. It then
 * checks Quit: Cancel keeps the MIDlet running with nothing saved, while OK writes the settings
 * and the score rows and ends it. The tests run in name order on one boot, since the quit test
 * expects the rows the first test left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Finished games rank in High Scores; Quit asks first, and OK saves them with the settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {

    /**
     * The main menu from the one boot, compared by identity to tell when a screen has returned to
     * it.
     */
    private static MenuScreen2 menu;

    @BeforeClass
    public static void boot() {
        menu = Phone.bootToMenu();
    }

    /** A player who brings a total from earlier levels ends this one with GAME OVER: at Hard that adds 0 energy. */
    private static void gameOver(String name, int total) {
        Phone.newGame(name, 2, 0);
        // Set once the level is running and before GAME OVER, so this total is the one that gets
        // ranked.
        GameSettings.getInstance().highScore = total;
        Phone.awaitGameOver();
        Phone.option(2);
        Phone.awaitWheel(0);
    }

    /** The rows the High Scores screen shows, then FIRE back to the menu. */
    private static List<String> shownRows() {
        Phone.pick(3);
        HighScoreScreen table = GameCanvas.highScoreTable;
        Phone.await("the high scores", () -> GameCanvas.currentScreen == table);
        List<String> rows = new ArrayList<String>();
        // Only the top three rows are compared, so more entries would not change the result.
        for (int i = 0; i < Math.min(3, table.names.size()); i++) {
            rows.add(table.names.elementAt(i) + " " + table.scores.elementAt(i));
        }
        Phone.fire();
        Phone.await("the menu", () -> GameCanvas.currentScreen == menu);
        return rows;
    }

    private static void assertSavedRow(int record, String name, int score) throws Exception {
        byte[] row = Phone.record("highscores", record);
        // Each saved row holds the name padded with zeros to 32 bytes, then the score as a
        // high-byte-first int.
        assertArrayEquals(Arrays.copyOf(name.getBytes(), 32), Arrays.copyOf(row, 32));
        assertEquals(score, Phone.intAt(row, 32));
    }

    @Test
    public void gamesRankInHighScoresHigherFirst() {
        gameOver("ANNA", 300);
        gameOver("BEN", 120);
        assertEquals(Arrays.asList("ANNA 300", "BEN 120"), shownRows());
        gameOver("CARL", 500);
        assertEquals(Arrays.asList("CARL 500", "ANNA 300", "BEN 120"), shownRows());
    }

    @Test
    public void quitCancelReturnsAndOkSavesAndEnds() throws Exception {
        Phone.setting(0, 0);
        Phone.pick(6);
        Phone.await("the confirm dialog", () -> GameCanvas.currentScreen instanceof ConfirmDialog);
        // The right soft key cancels the dialog.
        Phone.key(Phone.RIGHT_SOFT_KEY);
        Phone.await("the menu", () -> GameCanvas.currentScreen == menu);
        assertTrue(Phone.running());
        assertArrayEquals("settings are saved on OK only", new byte[] {1, 1}, Phone.record("setting", 1));

        Phone.quit();
        // OK saved language 0 and vibrator 1.
        assertArrayEquals(new byte[] {0, 1}, Phone.record("setting", 1));
        assertSavedRow(1, "CARL", 500);
        assertSavedRow(2, "ANNA", 300);
        assertSavedRow(3, "BEN", 120);
    }
}
