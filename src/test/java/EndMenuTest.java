/*
 * Plays one game to GAME OVER and then tries each end menu option in turn. Play Again restarts the
 * same level with full energy. Play New Game keeps the name and goes through difficulty and song
 * again. Main Menu returns to the main wheel.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The end menu's Play Again, Play New Game and Main Menu, each after a GAME OVER. */
public class EndMenuTest {

    @Test
    public void endMenuReplaysStartsANewGameOrReturnsToTheMenu() throws Exception {
        Phone.bootToMenu();
        Phone.newGame("CARL", 2, 1);
        Phone.awaitGameOver();
        GameSettings player = GameSettings.getInstance();
        // With a total of 250 and 50 energy at GAME OVER, Play Again must leave a total of 200.
        player.highScore = 250;
        SpriteManager.instance.energy = 50;

        Phone.option(0);
        Phone.await("the same level again", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen
                && !SpriteManager.instance.gameOver);
        assertEquals(1, SpriteManager.instance.level);
        assertEquals(1, SpriteManager.instance.stage);
        assertEquals(100, SpriteManager.instance.energy);
        assertEquals("that game's energy is taken back off the total", 200, player.highScore);
        Phone.awaitGameOver();

        Phone.option(1);
        Phone.awaitWheel(1);
        assertEquals("CARL", player.playerName);
        Phone.pick(2);
        Phone.awaitWheel(-1);
        // Song 2 becomes level 2.
        Phone.pick(2);
        Phone.await("the new song", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen
                && SpriteManager.instance.level == 2);
        Phone.awaitGameOver();

        Phone.option(2);
        Phone.awaitWheel(0);
    }
}
