/*
 * Runs the game as a full-screen Canvas whose loop updates and repaints whatever screen sits in
 * the static currentScreen field, once per frameInterval milliseconds. Key presses are normalized
 * to negative codes before they reach that screen. The static show methods build each screen on
 * first use, reuse it afterwards and swap it into currentScreen, so a change shows on the next
 * pass of the loop. The class also keeps the high-score table, inserting new scores in order and
 * writing at most five of them to a store as 36-byte records. The constructor must run before
 * run(), since it sets the screen size and the splash screen that the loop first draws.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Target length of one loop pass; showMessage sets it back to 60.
     */
    public static int frameInterval = 60; //ms
    public static GameCanvas instance;
    public static boolean running = false;
    public static Display display;
    public static int screenWidth;
    public static int screenHeight;
    public boolean paused;
    /**
     * Indexes 0 to 3 are up, down, left and right, matching the normalized codes -1 to -4.
     */
    public static boolean[] keysDown = new boolean[4];
    /**
     * Written by the loading thread and the show methods, and read by both the loop and paint.
     */
    public static BaseScreen currentScreen;
    public static SplashScreen splashScreen;
    public static MenuScreen2 mainMenu;
    public static PlayScreen gameplayScreen;
    public static MenuScreen playMenu;
    public static HighScoreScreen highScoreTable;
    public static int frameCount = 0;
    private static ConfirmDialog messageScreen;
    private static NameEntryScreen nameScreen;
    private static HelpScreen helpScreen;

    public GameCanvas() {
        setFullScreenMode(true);
        GameUtil.loadFonts();
        screenWidth = getWidth();
        screenHeight = getHeight();
        instance = this;
        splashScreen = new SplashScreen();
        display = Display.getDisplay(DancingMid.instance);
    }

    private static void showSplash() {
        currentScreen = splashScreen;
    }

    public static void showHighScores() {
        if (highScoreTable == null) {
            // mainMenu must already be built, because the table is made from its menuData.
            highScoreTable = new HighScoreScreen(mainMenu.menuData);
        }
        currentScreen = highScoreTable;
    }

    /**
     * Puts the score in front of the first stored score that is strictly lower, so ties go below
     * older equal scores. If no stored score is lower, the score goes to the end of the list.
     * highScoreTable must already exist. The list is not capped here.
     */
    public static void addHighScore(int i) {
        // Scores of zero or below are never recorded.
        if (i <= 0) {
            return;
        }
        Vector scoreValues = highScoreTable.scoreValues;
        int count = scoreValues.size();
        if (count > 0) {
            // Example: stored 90, 50, 50 and new score 60 inserts at index 1, giving 90, 60, 50,
            // 50; a new 50 finds no lower value and falls through to be appended.
            for (int k = 0; k < count; k++) {
                if (((Integer) scoreValues.elementAt(k)).intValue() < i) {
                    highScoreTable.names.insertElementAt(GameSettings.getInstance().playerName, k);
                    highScoreTable.scores.insertElementAt("" + i, k);
                    highScoreTable.scoreValues.insertElementAt(new Integer(i), k);
                    break;
                }
            }
        }
        // scoreValues is the table's own vector, so an unchanged size means nothing was inserted;
        // an empty table also lands here.
        if (scoreValues.size() == count) {
            highScoreTable.names.addElement(GameSettings.getInstance().playerName);
            highScoreTable.scores.addElement("" + i);
            highScoreTable.scoreValues.addElement(new Integer(i));
        }
    }

    public final void run() {
        running = true;
        paused = false;
        showSplash();
        // Loading runs on a second thread, so this loop draws the splash while the main menu is
        // built. That thread switches to the main menu later.
        startLoading();
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                // Update comes before the repaint, and serviceRepaints waits for paint to finish,
                // so each frame is drawn before the pass is timed.
                currentScreen.update();
                repaint();
                serviceRepaints();
            }
            // Counted even while paused.
            frameCount++;
            long elapsed = System.currentTimeMillis() - start;
            // Only the rest of the interval is slept, e.g. 60 ms interval and 25 ms of work sleeps
            // 35 ms; a pass longer than the interval gets no sleep and the game simply runs
            // slower.
            if (elapsed < frameInterval) {
                try {
                    Thread.sleep(frameInterval - elapsed);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void pauseGame() {
        // Only the gameplay screen has game state to stop; other screens just freeze through the
        // paused flag.
        if (currentScreen != null && currentScreen == gameplayScreen) {
            PlayScreen.stopGame();
        }
        paused = true;
    }

    public final void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.render(g);
        }
    }

    public final void resumeGame() {
        paused = false;
        if (currentScreen != null && currentScreen == gameplayScreen) {
            PlayScreen.resumeGame();
        }
    }

    public static void exitGame() {
        if (currentScreen != null && currentScreen == gameplayScreen) {
            PlayScreen.stopGame();
        }
        // Clearing running lets the loop leave after its current pass.
        running = false;
        display.setCurrent(null);
    }

    public final void keyPressed(int keyCode) {
        // Game actions UP, DOWN, LEFT, RIGHT and FIRE become -1 to -5 unless the key is the digit
        // that maps to that action. Digit keys therefore reach screens unchanged and do not set
        // keysDown.
        int action = getGameAction(keyCode);
        if (action == UP && keyCode != KEY_NUM8) {
            keyCode = -1;
        } else if (action == DOWN && keyCode != KEY_NUM2) {
            keyCode = -2;
        } else if (action == LEFT && keyCode != KEY_NUM4) {
            keyCode = -3;
        } else if (action == RIGHT && keyCode != KEY_NUM6) {
            keyCode = -4;
        } else if (action == FIRE && keyCode != KEY_NUM5 && keyCode != -6 && keyCode != -7) {
            keyCode = -5;
        }
        // Both soft-key code pairs reach screens as -6 and -7.
        if (keyCode == -21) {
            keyCode = -6;
        } else if (keyCode == -22) {
            keyCode = -7;
        }
        switch (keyCode) {
            case -4:
                keysDown[3] = true;
                break;

            case -3:
                keysDown[2] = true;
                break;

            case -2:
                keysDown[1] = true;
                break;

            case -1:
                keysDown[0] = true;
                break;
        }
        // Every press is forwarded, including codes that matched no action.
        currentScreen.keyPressed(keyCode);
    }

    /**
     * Uses the same mapping except that FIRE does not spare -6 and -7; releases only clear
     * keysDown and are not forwarded to the screen.
     */
    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && keyCode != KEY_NUM8) {
            keyCode = -1;
        } else if (action == DOWN && keyCode != KEY_NUM2) {
            keyCode = -2;
        } else if (action == LEFT && keyCode != KEY_NUM4) {
            keyCode = -3;
        } else if (action == RIGHT && keyCode != KEY_NUM6) {
            keyCode = -4;
        } else if (action == FIRE && keyCode != KEY_NUM5) {
            keyCode = -5;
        }
        if (keyCode == -21) {
            keyCode = -6;
        } else if (keyCode == -22) {
            keyCode = -7;
        }
        switch (keyCode) {
            case -5:
            default:
                break;

            case -4:
                keysDown[3] = false;
                break;

            case -3:
                keysDown[2] = false;
                break;

            case -2:
                keysDown[1] = false;
                break;

            case -1:
                keysDown[0] = false;
                break;
        }
    }

    /**
     * One dialog is reused for all messages, and its callback and button flag are overwritten on
     * each call; a null callback leaves the dialog's soft keys doing nothing beyond the superclass
     * handling.
     */
    public static void showMessage(String s, MenuScreen2 callback, boolean showButtons) {
        frameInterval = 60;
        if (messageScreen == null) {
            messageScreen = new ConfirmDialog(s);
        } else {
            messageScreen.setMessage(s);
        }
        messageScreen.showButtons = showButtons;
        messageScreen.callback = callback;
        currentScreen = messageScreen;
    }

    private void startLoading() {
        // Builds the main menu off the loop thread and keeps the splash up for at least 2000 ms in
        // total, e.g. a 700 ms build then sleeps 1300 ms.
        new Thread() {

            public final void run() {
                long start = System.currentTimeMillis();
                if (mainMenu == null) {
                    mainMenu = new MenuScreen2(screenWidth, screenHeight);
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed < 2000L) {
                    try {
                        Thread.sleep(2000L - elapsed);
                    } catch (InterruptedException e) {
                    }
                }
                // Called from the loading thread, so the switch to the menu happens outside the
                // loop.
                showStartScreen();
            }
        }.start();
    }

    public static void showNameEntry() {
        if (nameScreen == null) {
            nameScreen = new NameEntryScreen();
        }
        currentScreen = nameScreen;
    }

    public static void showStartScreen() {
        currentScreen = mainMenu;
        // Any playing music is stopped before the menu tune is loaded and started.
        if (GameUtil.musicPlayer != null) {
            GameUtil.stopMusic();
        }
        GameUtil.playMidi("/menu.mid", -1);
        GameUtil.startMusic();
    }

    public static void showGameplay(int i, int j) {
        GameUtil.stopMusic();
        if (gameplayScreen == null) {
            // j is passed to the constructor only on first use; later calls write it to
            // SpriteManager.instance.stage instead, and i always goes to startLevel.
            gameplayScreen = new PlayScreen(j);
        } else {
            SpriteManager.instance.stage = j;
        }
        currentScreen = gameplayScreen;
        gameplayScreen.startLevel(i);
    }

    public static void showAbout() {
        showHelpPage(1);
    }

    public static void showPlayMenu(int i) {
        if (playMenu == null) {
            playMenu = new MenuScreen(i);
        } else {
            playMenu.setMode(i);
        }
        currentScreen = playMenu;
        // reset runs on every visit, after the mode is set.
        playMenu.reset();
    }

    public static void showHelp() {
        showHelpPage(0);
    }

    /**
     * Page 0 is the help text and page 1 the about text.
     */
    private static void showHelpPage(int i) {
        if (helpScreen == null) {
            helpScreen = new HelpScreen();
        }
        helpScreen.showPage(i);
        currentScreen = helpScreen;
    }

    public static void saveHighScores() {
        // Layout of each record: bytes 0 to 31 hold the name padded with zeros, bytes 32 to 35
        // hold the score.
        GameUtil.openStore("highscores");
        byte record[] = new byte[36];
        // At most the first five entries are saved.
        int i = highScoreTable.names.size() >= 5 ? 5 : highScoreTable.names.size();
        for (int j = 0; j < i; j++) {
            String s = (String) highScoreTable.names.elementAt(j);
            int k = ((Integer) highScoreTable.scoreValues.elementAt(j)).intValue();
            byte nameBytes[] = s.getBytes();
            // clear the name left over from the previous record
            for (int l = 0; l < 32; l++) {
                record[l] = 0;
            }
            System.arraycopy(nameBytes, 0, record, 0, nameBytes.length);
            // The low byte goes to index 35 first, so the score is stored big-endian, e.g. 300
            // becomes 0, 0, 1, 44.
            for (int l = 35; l >= 32; l--) {
                record[l] = (byte) k;
                k >>= 8;
            }

            try {
                // Entry j goes to record id j+1; a failure is printed and the remaining entries
                // are still written.
                GameUtil.saveStore.setRecord(j + 1, record, 0, 36);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GameUtil.closeStore();
    }
}
