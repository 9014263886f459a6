/*
 * Plays a level and pauses it from the soft keys, checking that the field freezes and the spawn
 * queue stops shrinking. It then resumes, saves and leaves to the main menu. Load Game must then
 * restart the saved level with its arrows back in the pools. A host pause must stop the music and
 * freeze play until startApp.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Stack;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The pause menu, Load Game, and the host pausing the MIDlet during play. */
public class PauseTest {

    /**
     * Freezing is checked by the lane-and-height snapshot staying the same for half a second.
     */
    private static void assertFrozen() {
        String before = Phone.notes();
        assertTrue(Phone.stillFalse(() -> !Phone.notes().equals(before)));
    }

    private static void awaitMoving() {
        String before = Phone.notes();
        Phone.await("the arrows to move", () -> !Phone.notes().equals(before));
    }

    private static void awaitArrows() {
        Phone.await("arrows on the field", () -> SpriteManager.instance.activeItems.size() > 0);
    }

    @Test
    public void pauseMenuResumesSavesAndLoadGameStartsTheSavedLevel() throws Exception {
        MenuScreen2 menu = Phone.bootToMenu();
        Phone.pick(1);
        // Before any name is entered, Load Game stays on the menu.
        assertTrue("no name, no saved game", Phone.stillFalse(() -> GameCanvas.currentScreen != menu));

        Phone.newGame("BEN", 1, 2);
        awaitArrows();
        Phone.key(Phone.LEFT_SOFT_KEY);
        Phone.await("the pause menu", () -> GameCanvas.currentScreen == GameCanvas.playMenu
                && GameCanvas.playMenu.mode == 0);
        assertFrozen();
        // The scheduler's queue shrinks as arrows spawn, so a steady size means no spawns.
        int spawned = MusicScheduler.instance.events.size();
        Thread.sleep(1000);
        assertEquals("no arrow spawns while paused", spawned, MusicScheduler.instance.events.size());

        Phone.option(0);
        Phone.await("play", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen);
        awaitMoving();
        Phone.await("the next arrow", () -> MusicScheduler.instance.events.size() < spawned);

        // The right soft key also opens the pause menu; option 1 saves and resumes.
        Phone.key(Phone.RIGHT_SOFT_KEY);
        Phone.option(1);
        Phone.await("play", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen);
        // At Medium with song 2, the last two bytes hold level 2 and stage 2, as the load below
        // confirms.
        assertArrayEquals(new byte[] {0, 2, 2}, Phone.record("loadgame", 1));
        awaitMoving();
        awaitArrows();

        Phone.key(Phone.LEFT_SOFT_KEY);
        Phone.option(2);
        Phone.awaitWheel(0);
        // cleared, so that only Load Game can set them back
        SpriteManager.instance.level = -1;
        SpriteManager.instance.stage = -1;
        Phone.pick(1);
        Phone.await("the saved level", () -> GameCanvas.currentScreen == GameCanvas.gameplayScreen
                && SpriteManager.instance.level != -1);
        assertEquals(2, SpriteManager.instance.level);
        // Active arrows plus those in every lane's idle pool must come back to 16, so none are
        // lost when Main Menu cuts the level short.
        Phone.await("the arrows left at Main Menu back in their lanes' pools", () -> {
            int dancers = SpriteManager.instance.activeItems.size();
            for (Object pool : (Object[]) Phone.field(SpriteManager.instance, SpriteManager.class, "idlePools")) {
                dancers += ((Stack) pool).size();
            }
            return dancers == 16;
        });
        assertEquals(2, SpriteManager.instance.stage);
        awaitArrows();
        awaitMoving();

        // A host pause must stop the music player and the field; startApp restarts both.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertNotEquals(Player.STARTED, GameUtil.musicPlayer.getState());
        assertFrozen();
        MIDletBridge.getMIDletAccess().startApp();
        assertEquals(Player.STARTED, GameUtil.musicPlayer.getState());
        awaitMoving();
    }
}
