/*
 * A first JVM plays, saves, sets Vietnamese and quits on file-backed stores. A second boot on the
 * same directory must find the trial count, name, total, language, high score and saved level.
 * After the vibrator is turned off and the game quits, the test checks the records byte by byte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** What one session saves, the next finds after a restart. */
public class PersistenceTest {

    /** The earlier session: ANNA saves level 2 at Hard, ends it with a total of 300, picks Vietnamese and quits. */
    public static void main(String[] args) {
        // runEarlier checks the exit code, so any failure exits with 1.
        try {
            earlierSession();
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void earlierSession() {
        Phone.bootToMenu("file");
        Phone.newGame("ANNA", 2, 2);
        GameSettings.getInstance().highScore = 300;
        // Pause and Save records level 2 at Hard's stage 1 before the level is left to run to GAME
        // OVER.
        Phone.key(Phone.LEFT_SOFT_KEY);
        Phone.option(1);
        Phone.awaitGameOver();
        Phone.option(2);
        Phone.awaitWheel(0);
        Phone.setting(0, 0);
        Phone.quit();
    }

    @Test
    public void aRestartFindsTheNameTotalSettingsScoresSavedGameAndTrialCount() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        Phone.runEarlier(PersistenceTest.class, home);
        System.setProperty("user.home", home.getPath());

        MenuScreen2 menu = Phone.bootToMenu("file");
        assertEquals(13, Phone.trialsLeft());
        // Language 0 persisted, so the first label is the Vietnamese one.
        assertEquals("Ch\u01a1i m\u1edbi", Phone.wheelItems()[0]);
        assertEquals("ANNA", GameSettings.getInstance().playerName);
        assertEquals(300, GameSettings.getInstance().highScore);

        Phone.pick(3);
        Phone.await("the high scores", () -> GameCanvas.currentScreen == GameCanvas.highScoreTable);
        assertEquals(Arrays.asList("ANNA"), GameCanvas.highScoreTable.names);
        assertEquals(Arrays.asList("300"), GameCanvas.highScoreTable.scores);
        Phone.fire();
        Phone.await("the menu", () -> GameCanvas.currentScreen == menu);

        Phone.pick(1);
        Phone.await("the saved level", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen
                && SpriteManager.instance.level == 2);
        assertEquals(1, SpriteManager.instance.stage);
        Phone.key(Phone.LEFT_SOFT_KEY);
        Phone.option(2);
        Phone.awaitWheel(0);

        Phone.setting(1, 0);
        Phone.quit();
        // Language 0 and vibrator 0.
        assertArrayEquals(new byte[] {0, 0}, Phone.record("setting", 1));
        assertArrayEquals(new byte[] {0, 2, 1}, Phone.record("loadgame", 1));
        // A length byte, the name, then the total high byte first: 0, 0, 1, 44 is 256 + 44 = 300.
        assertArrayEquals(new byte[] {4, 'A', 'N', 'N', 'A', 0, 0, 1, 44}, Phone.record("user", 1));
        byte[] first = Phone.record("highscores", 1);
        assertArrayEquals(Arrays.copyOf("ANNA".getBytes(), 32), Arrays.copyOf(first, 32));
        // The score follows the 32-byte name, again 300.
        assertArrayEquals(new byte[] {0, 0, 1, 44}, Arrays.copyOfRange(first, 32, 36));
    }
}
