/*
 * Owns the dancers used in play as a single shared instance: four per-lane stacks of idle Dancer
 * objects that are moved into activeItems when spawned and recycled when done. Each update moves
 * active dancers upward at a stage-dependent pace, adds energy for hits, takes energy away for
 * misses and returns finished dancers to their lane's stack. startLevel resets the flags and
 * energy and pulls every active dancer back into the pools.
 */
import java.util.Stack;
import java.util.Vector;

public final class SpriteManager {

    /**
     * Read once when the class loads, so GameCanvas.screenHeight must already be set by then.
     */
    public static final int groundY = GameCanvas.screenHeight;
    public static SpriteManager instance = new SpriteManager();
    public int speed = 5;
    public int hitPenalty = 5;
    public int poolSize = 4;
    public int energy;
    public int stage;
    public int level;
    public boolean gameOver;
    public boolean started;
    public boolean levelComplete;
    public boolean dirty;
    public Vector activeItems = new Vector();
    public Vector expired = new Vector();
    /**
     * One stack per lane, each filled with poolSize dancers, which caps how many can be active in
     * a lane at once.
     */
    private Stack[] idlePools = new Stack[4];
    private boolean paused;

    private SpriteManager() {
        fillPools();
    }

    private void fillPools() {
        for (int lane = 0; lane < 4; lane++) {
            idlePools[lane] = new Stack();
            for (int count = 0; count < poolSize; count++) {
                Dancer dancer = new Dancer(0, lane);
                idlePools[lane].push(dancer);
            }
        }
    }

    public final void spawnItem(int type, int lane) {
        // Only type 0 spawns anything, and a spawn into an empty lane pool is dropped without
        // notice.
        if (type == 0 && !idlePools[lane].isEmpty()) {
            Dancer dancer = (Dancer) idlePools[lane].pop();
            dancer.setPhase(0);
            dancer.y = groundY;
            activeItems.addElement(dancer);
        }
    }

    public final void update() {
        if (paused) {
            return;
        }
        dirty = false;
        boolean allResolved = true;
        int size = activeItems.size();
        for (int idx = 0; idx < size; idx++) {
            Dancer dancer = (Dancer) activeItems.elementAt(idx);
            dancer.advance(false);
            // With speed 5 a dancer rises 7 pixels per update at stage 1, 6 at stage 2 and 5 at
            // stage 3; other stages do not move.
            switch (stage) {
                case 1:
                    dancer.y -= (speed * 3) / 2;
                    break;

                case 2:
                    dancer.y -= (speed * 5) / 4;
                    break;

                case 3:
                    dancer.y -= speed;
                    break;
            }
            byte phase = dancer.phase;
            // A dancer is retired once it is fully above the top edge.
            boolean remove = dancer.y + dancer.height <= 0;
            if (phase == 2) {
                // A hit gains stage times points, capped at 200.
                energy += stage * dancer.points;
                if (energy > 200) {
                    energy = 200;
                }
                remove = true;
                // Starts the arrow effect for the hit column from frame 0.
                GameCanvas.gameplayScreen.arrowActive[dancer.column] = true;
                GameCanvas.gameplayScreen.frameCounts[dancer.column] = 0;
            } else if (phase == 1) {
                // Taken on each update the dancer stays in phase 1, e.g. 20 per update at stage 1;
                // energy below 10 ends the game.
                energy -= (5 - stage) * hitPenalty;
                if (energy < 10) {
                    gameOver = true;
                }
            } else if (phase == 0) {
                // Any dancer still in phase 0 keeps the level open.
                allResolved = false;
            }
            if (remove) {
                // Indexes are gathered in ascending order, which the reverse removal below relies
                // on.
                expired.addElement(new Integer(idx));
            }
        }

        int size1 = expired.size();
        // highest index first so earlier removals don't shift the rest
        for (int idx = size1 - 1; idx >= 0; idx--) {
            int index = ((Integer) expired.elementAt(idx)).intValue();
            Dancer dancer = (Dancer) activeItems.elementAt(index);
            dancer.y = -100;
            dancer.setPhase(-1);
            // Retired dancers are parked off screen in phase -1 before going back to their lane's
            // stack.
            idlePools[dancer.column].addElement(dancer);
            activeItems.removeElementAt(index);
        }

        expired.removeAllElements();
        // started must be set before a level can finish, and with no active dancers allResolved
        // stays true.
        if (started && !gameOver && allResolved) {
            levelComplete = true;
        }
    }

    public final void startLevel(int i) {
        level = i;
        started = false;
        gameOver = false;
        paused = false;
        levelComplete = false;
        for (int idx = activeItems.size() - 1; idx >= 0; idx--) {
            Dancer dancer = (Dancer) activeItems.elementAt(idx);
            dancer.setPhase(-1);
            idlePools[dancer.column].addElement(dancer);
        }
        activeItems.removeAllElements();
        expired.removeAllElements();
        // Energy restarts at 100, between the game-over level of 10 and the cap of 200.
        energy = 100;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }
}
