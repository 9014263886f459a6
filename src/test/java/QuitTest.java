import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Job 16: Quit asks first; Cancel returns, OK saves the settings and high scores and ends the MIDlet. */
public class QuitTest {

    @Test
    public void quitCancelReturnsAndOkSavesAndEnds() throws Exception {
        MenuScreen2 menu = Phone.bootToMenu();
        Phone.newGame("ANNA", 2, 0);
        // a player who brings a total of 300 from earlier levels ends this one with GAME OVER, 0 energy
        GameSettings.getInstance().highScore = 300;
        Phone.await("GAME OVER", () -> SpriteManager.instance.gameOver);
        Phone.awaitEndMenu(1);
        Phone.option(2);
        Phone.awaitWheel(0);
        Phone.pick(2);
        Phone.awaitWheel(2);
        Phone.pick(0);
        Phone.awaitWheel(3);
        Phone.pick(0);
        Phone.await("Vietnamese", () -> Settings.music == 0);
        Phone.pick(2);
        Phone.awaitWheel(2);
        Phone.pick(2);
        Phone.awaitWheel(0);

        Phone.pick(6);
        Phone.await("the confirm dialog", () -> GameCanvas.currentScreen instanceof ConfirmDialog);
        Phone.key(Phone.RIGHT_SOFT_KEY);
        Phone.await("the menu", () -> GameCanvas.currentScreen == menu);
        assertTrue(Phone.running());
        assertArrayEquals("settings are saved on OK only", new byte[] {1, 1}, Phone.record("setting", 1));

        Phone.pick(6);
        Phone.await("the confirm dialog", () -> GameCanvas.currentScreen instanceof ConfirmDialog);
        Phone.key(Phone.LEFT_SOFT_KEY);
        Phone.await("the MIDlet to end", () -> !Phone.running());
        assertArrayEquals(new byte[] {0, 1}, Phone.record("setting", 1));
        byte[] first = Phone.record("highscores", 1);
        assertArrayEquals(Arrays.copyOf("ANNA".getBytes(), 32), Arrays.copyOf(first, 32));
        assertArrayEquals(new byte[] {0, 0, 1, 44}, Arrays.copyOfRange(first, 32, 36));
    }
}
