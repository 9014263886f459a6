/*
 * Gameplay screen for one level: it draws the background, four receptor arrows, falling notes
 * taken from SpriteManager's active items, effect sprites and an energy bar, and turns direction
 * keys into hits on notes in the matching column. Game state lives in the shared SpriteManager and
 * MusicScheduler singletons. Each frame this screen reads their gameOver and levelComplete flags,
 * and once either is set, handleEnd saves the result and later opens the play menu. startLevel
 * must run before play to reset both singletons and the end timer; stopGame and resumeGame pause
 * and resume them together.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen extends BaseScreen {
    private SpriteSheet runArrow;
    private SpriteSheet succeedArrow;
    private Image staticArrow;
    private Image background;
    private Image scoreBar;
    private Image scoreImage;
    public int[] frameCounts;
    public boolean[] arrowActive;
    /**
     * Screen x of each column's arrow, indexed by the column numbers keyPressed assigns: 0 left, 1
     * right, 2 up, 3 down.
     */
    public static final int[] arrowX = {50, 164, 126, 88};
    private Vector sprites;
    private boolean timerStarted;
    public long startTime;
    private int lastScore = 0;

    public PlayScreen(int level) {
        runArrow = new SpriteSheet(GameUtil.loadImage("/runArrow.png"), 31, 31);
        succeedArrow = new SpriteSheet(GameUtil.loadImage("/succeedArrow.png"), 37, 37);
        staticArrow = GameUtil.loadImage("/staticArrow.png");
        background = GameUtil.loadImage("/bg0.png");
        scoreBar = GameUtil.loadImage("/scorebar.png");
        scoreImage = GameUtil.loadImage("/score.png");
        SpriteManager.instance.stage = level;
        arrowActive = new boolean[4];
        frameCounts = new int[4];
        initSprites();
    }

    private void initSprites() {
        sprites = new Vector();
        sprites.addElement(new RingEffect(100, GameCanvas.screenHeight / 2, 30, 40));
    }

    public final void render(Graphics g) {
        drawBackground(g);
        drawArrows(g);
        // Effect sprites stop once the level is complete, but notes keep drawing; the score bar is
        // drawn last so it sits on top.
        if (!SpriteManager.instance.gameOver) {
            if (!SpriteManager.instance.levelComplete) {
                drawSprites(g);
            }
            drawNotes(g);
            if (SpriteManager.instance.levelComplete) {
                GameUtil.fontB.drawAligned("GAME FINISHED", 50, 150, 0, 0, g);
                handleEnd(true);
            }
        } else {
            GameUtil.fontB.drawAligned("GAME OVER", 75, 150, 0, 0, g);
            handleEnd(false);
        }
        drawScoreBar(g);
    }

    /**
     * Called every frame after the end. The first call stops music and events, adjusts energy,
     * adds it to the high score and saves. Later calls wait 5000 ms, then open the play menu with 2
     * for a win or 1 for a loss. Only startLevel clears timerStarted, so the first branch runs
     * once per level.
     */
    private void handleEnd(boolean win) {
        if (timerStarted) {
            if (System.currentTimeMillis() - startTime > 5000L) {
                if (win) {
                    GameCanvas.showPlayMenu(2);
                } else {
                    GameCanvas.showPlayMenu(1);
                }
            }
        } else {
            startTime = System.currentTimeMillis();
            timerStarted = true;
            GameUtil.pauseMusic();
            MusicScheduler.instance.stop();
            if (SpriteManager.instance.energy > 190) {
                Random random = new Random();
                // nextInt can be negative, so the offset ranges from -49 to 49 and energy can drop
                // as well as rise.
                int offset = random.nextInt() % 50;
                SpriteManager.instance.energy += offset;
            }
            GameSettings.getInstance().highScore += SpriteManager.instance.energy;
            GameUtil.saveUser();
            GameCanvas.addHighScore(GameSettings.getInstance().highScore);
        }
    }

    private void drawSprites(Graphics g) {
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        int count = sprites.size();
        for (int i = 0; i < count; i++) {
            ((Sprite) sprites.elementAt(i)).draw(g);
        }
    }

    private void drawArrows(Graphics g) {
        for (int i = 0; i < 4; i++) {
            // An active arrow shows its flash cell for five frames: the counter rises each render
            // and clears the flag once it passes 4. Only startLevel resets the counters.
            if (arrowActive[i]) {
                succeedArrow.drawCell(i, arrowX[i] - 2, 18, 0, g);
                frameCounts[i]++;
                if (frameCounts[i] > 4) {
                    arrowActive[i] = false;
                }
            }
        }
    }

    private void drawScoreBar(Graphics g) {
        g.drawImage(scoreBar, 35, 0, 0);
        // Examples: energy 100 gives 80; energy 5 gives 4, raised to 10; energy 200 gives 160, cut
        // to 156.
        int fillWidth = SpriteManager.instance.energy * 80 / 100;
        if (fillWidth > 157) {
            fillWidth = 156;
        } else if (fillWidth < 10) {
            fillWidth = 10;
        }
        try {
            g.drawRegion(scoreImage, 0, 0, fillWidth, 10, 0, 40, 4, 0);
        } catch (IllegalArgumentException e) {
        }
    }

    private void drawNotes(Graphics g) {
        int count = SpriteManager.instance.activeItems.size();
        for (int i = 0; i < count; i++) {
            Dancer note = (Dancer) SpriteManager.instance.activeItems.elementAt(i);
            byte phase = note.phase;
            // Only notes in phase 0 are drawn, using the cell for their column.
            if (phase == 0) {
                runArrow.drawCell(note.column, note.x, note.y, 0, g);
            }
        }
    }

    private void drawBackground(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(staticArrow, 50, 20, 0);
    }

    public final void update() {
        SpriteManager.instance.update();
        // Integer division makes this rise in steps, e.g. frameCount 200 with frameInterval 50
        // gives 1; each rise repositions every sprite once.
        int newScore = GameCanvas.frameCount * GameCanvas.frameInterval / 10000;
        if (newScore > lastScore) {
            lastScore = newScore;
            int count = sprites.size();
            for (int i = 0; i < count; i++) {
                ((Sprite) sprites.elementAt(i)).reposition();
            }
        }
    }

    public final void startLevel(int level) {
        SpriteManager.instance.startLevel(level);
        MusicScheduler.instance.setPlaying(true);
        // Clearing this re-arms handleEnd so its save-and-score branch runs again for the new
        // level.
        timerStarted = false;
        for (int i = 0; i < 4; i++) {
            arrowActive[i] = false;
            frameCounts[i] = 0;
        }
    }

    public static void stopGame() {
        SpriteManager.instance.pause();
        MusicScheduler.instance.stop();
    }

    public static void resumeGame() {
        SpriteManager.instance.resume();
        // setPlaying(false) only resumes the music; the player's started event then makes
        // MusicScheduler schedule the next note.
        MusicScheduler.instance.setPlaying(false);
    }

    public final void keyPressed(int keyCode) {
        // Codes -6 and -7 pause and open play menu 0 only while play is ongoing; after game over
        // or level completion they do nothing.
        if (keyCode == -6 || keyCode == -7) {
            if (!SpriteManager.instance.gameOver && !SpriteManager.instance.levelComplete) {
                stopGame();
                GameCanvas.showPlayMenu(0);
                return;
            }
        } else {
            int action = GameCanvas.instance.getGameAction(keyCode);
            int arrow = -1;
            switch (action) {
                case Canvas.UP:
                    arrow = 2;
                    break;
                case Canvas.LEFT:
                    arrow = 0;
                    break;
                case Canvas.RIGHT:
                    arrow = 1;
                    break;
                case Canvas.DOWN:
                    arrow = 3;
                    break;
            }
            if (arrow != -1) {
                int count = SpriteManager.instance.activeItems.size();
                for (int i = 0; i < count; i++) {
                    Dancer note = (Dancer) SpriteManager.instance.activeItems.elementAt(i);
                    if (note.column == arrow) {
                        // Every active note in the pressed column is advanced, not only the
                        // nearest one.
                        note.advance(true);
                    }
                }
            }
        }
    }
}
