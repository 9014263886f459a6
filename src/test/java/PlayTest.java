/*
 * Plays song 0 at Easy by watching the arrows as they rise and pressing each lane's key when an
 * arrow enters the hit zone. It checks the gain from one hit and the cost of one miss. It also
 * checks that arrows appear in the lane order of the script resource, that the end settles the
 * total into the user record and the table, and that every event timer is cancelled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A level played with the arrow keys, from the first arrow to the end menu. */
public class PlayTest {

    /** The key of each lane: PlayScreen maps LEFT to 0, RIGHT to 1, UP to 2 and DOWN to 3. */
    private static final int[] LANE_KEYS = {Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN};

    /**
     * Lanes in the order arrows first show near the bottom of the field, compared with the script
     * at the end.
     */
    private final List<Integer> spawnedLanes = new ArrayList<Integer>();
    /**
     * Identity sets are used because arrows are reused. An arrow leaves justSpawned once it rises
     * out of the bottom band, so a reused arrow is counted again when it reappears there.
     */
    private final Set<Dancer> justSpawned = Collections.newSetFromMap(new IdentityHashMap<Dancer, Boolean>());
    /**
     * Arrows already pressed, so each gets one key press per pass up the field.
     */
    private final Set<Dancer> pressed = Collections.newSetFromMap(new IdentityHashMap<Dancer, Boolean>());
    /**
     * Every timer the scheduler has used during the level.
     */
    private final Set<Timer> eventTimers = Collections.newSetFromMap(new IdentityHashMap<Timer, Boolean>());

    /** One look at the play field: notes the lane of each new arrow and, when hitting, presses the lane of each arrow in the hit zone. */
    private void look(boolean hitting) throws InterruptedException {
        Timer timer = MusicScheduler.instance.timer;
        if (timer != null) {
            eventTimers.add(timer);
        }
        Object[] active = SpriteManager.instance.activeItems.toArray();
        for (int i = 0; i < active.length; i++) {
            Dancer arrow = (Dancer) active[i];
            if (arrow.y > SpriteManager.groundY - 30) {
                if (justSpawned.add(arrow)) {
                    spawnedLanes.add(arrow.column);
                    pressed.remove(arrow);
                }
            } else {
                justSpawned.remove(arrow);
            }
            // The hit zone takes a phase 0 arrow with y in (10, 35].
            if (hitting && arrow.phase == 0 && arrow.y <= 35 && arrow.y > 10 && pressed.add(arrow)) {
                Phone.press(LANE_KEYS[arrow.column]);
            }
        }
        Thread.sleep(5);
    }

    private static List<Integer> scriptLanes(int song) throws Exception {
        DataInputStream script = new DataInputStream(PlayTest.class.getResourceAsStream("/script" + song + ".scr"));
        List<Integer> lanes = new ArrayList<Integer>();
        // Each entry is an 8-byte value, a note type byte and a lane byte.
        while (script.available() > 0) {
            script.readLong();
            assertEquals("only note type 0 spawns", 0, script.readByte());
            lanes.add((int) script.readByte());
        }
        return lanes;
    }

    @Test
    public void arrowsFollowTheScriptAndHitsAndMissesMoveTheEnergyUntilTheEnd() throws Exception {
        Phone.bootToMenu();
        Phone.newGame("ANNA", 0, 0);
        SpriteManager game = SpriteManager.instance;
        assertEquals(0, game.level);
        assertEquals("Easy is stage 3", 3, game.stage);
        assertEquals(100, game.energy);

        // the first arrow is hit: stage 3 times 1 to 3 steps
        while (game.energy == 100) {
            // Presses only while nothing has been pressed, so just the first arrow is hit.
            look(pressed.isEmpty());
        }
        int gain = game.energy - 100;
        assertTrue("gain " + gain, gain == 3 || gain == 6 || gain == 9);
        assertEquals(1, pressed.size());

        // the second arrow is let through: a miss costs (5 - stage) * 5
        int afterHit = game.energy;
        while (game.energy == afterHit) {
            look(false);
        }
        // At stage 3 the miss costs (5 - 3) * 5 = 10.
        assertEquals(afterHit - 10, game.energy);

        while (!game.levelComplete) {
            look(true);
        }
        assertEquals(scriptLanes(0), spawnedLanes);
        Phone.await("GAME FINISHED to settle the total", () -> GameSettings.getInstance().highScore != 0);
        assertEquals(game.energy, GameSettings.getInstance().highScore);
        byte[] user = Phone.record("user", 1);
        assertArrayEquals(new byte[] {4, 'A', 'N', 'N', 'A'}, java.util.Arrays.copyOf(user, 5));
        assertEquals(game.energy, Phone.intAt(user, 5));
        assertEquals("ANNA", GameCanvas.highScoreTable.names.elementAt(0));
        assertEquals(Integer.valueOf(game.energy), GameCanvas.highScoreTable.scoreValues.elementAt(0));
        assertTrue("events fired on several timers", eventTimers.size() > 2);
        for (Timer timer : eventTimers) {
            try {
                // Scheduling on a cancelled Timer throws IllegalStateException, so reaching the
                // AssertionError means a timer still runs.
                timer.schedule(new TimerTask() {
                    public void run() {
                    }
                }, 60000);
                throw new AssertionError("an event timer of the level still runs");
            } catch (IllegalStateException cancelled) {
            }
        }

        // Mode 2 is the end menu after GAME FINISHED.
        Phone.awaitEndMenu(2);
    }
}
