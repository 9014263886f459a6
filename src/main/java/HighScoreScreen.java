/*
 * Builds a high-score screen from five raw 36-byte records, as GameUtil.loadHighScores returns
 * them, and draws names with scores over two menu images. loadScores runs once in the constructor
 * and fills three parallel vectors (names, score strings and Integer values) at matching indexes,
 * skipping records whose name is empty. FIRE is the only key handled.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends BaseScreen {
    private Image titleImage;
    private Image subtitleImage;
    private int screenWidth;
    private int screenHeight;
    public Vector names = new Vector();
    public Vector scores = new Vector();
    public Vector scoreValues = new Vector();

    public HighScoreScreen(byte[][] saveData) {
        loadScores(saveData);
        this.titleImage = MenuScreen2.splashImage;
        this.subtitleImage = MenuScreen2.danceImage;
        this.screenWidth = GameCanvas.screenWidth;
        this.screenHeight = GameCanvas.screenHeight;
    }

    /**
     * Returns the index of the first zero byte in the 32-byte name field, so an all-zero record
     * gives 0. A name filling all 32 bytes yields 31, which drops its last byte.
     */
    private static int findNameLength(byte[] data) {
        for (int i = 0; i < 32; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return 31;
    }

    public final void render(Graphics g) {
        g.drawImage(this.titleImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.subtitleImage, this.screenWidth / 2, 60, Graphics.HCENTER | Graphics.VCENTER);
        int y = 90;
        // At most three rows are shown: 0 to 3 loaded entries draw all of them, 4 or 5 draw only
        // the first three.
        int entries = this.names.size() < 4 ? this.names.size() : 3;
        // Shifts each score down by half the height difference between the two fonts so it is
        // vertically centered on its name row.
        int scoreYOffset = (GameUtil.fontInput.charHeight - GameUtil.fontB.charHeight) / 2;
        for (int i = 0; i < entries; i++) {
            String name = (String) this.names.elementAt(i);
            String score = (String) this.scores.elementAt(i);
            GameUtil.fontInput.drawText(name, 10, y + BitmapFont.INPUT_ROW_HEIGHT, 0, g);
            GameUtil.fontB.drawText(score, this.screenWidth - 10, y + BitmapFont.INPUT_ROW_HEIGHT + scoreYOffset, 1, g);
            y += GameUtil.fontInput.charHeight + 6;
        }
    }

    private void loadScores(byte[][] records) {
        this.names.removeAllElements();
        this.scores.removeAllElements();
        this.scoreValues.removeAllElements();
        for (int i = 0; i < 5; i++) {
            int score = 0;
            byte[] record = records[i];
            int nameLength = findNameLength(record);
            if (nameLength > 0) {
                this.names.addElement(new String(record, 0, nameLength));
                // Bytes 32..35 form a big-endian unsigned score; adding 256 undoes Java's signed
                // byte. Bytes 0, 0, 1, -56 give 1, then (1 << 8) + 256 - 56 = 456.
                for (int j = 32; j < 36; j++) {
                    if (record[j] < 0) {
                        score = (score << 8) + 256 + record[j];
                    } else {
                        score = (score << 8) + record[j];
                    }
                }
                this.scores.addElement("" + score);
                this.scoreValues.addElement(new Integer(score));
            }
        }
    }

    public final void keyPressed(int keyCode) {
        switch (GameCanvas.instance.getGameAction(keyCode)) {
            // FIRE returns to the main menu.
            case Canvas.FIRE:
                GameCanvas.currentScreen = GameCanvas.mainMenu;
                break;
        }
    }
}
