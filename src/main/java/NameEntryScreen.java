/*
 * Shows an on-screen keyboard of 29 keys in five rows (six, six, six, six, then five) and moves a
 * cursor over it with game actions. FIRE on a key appends a letter or space, deletes the last
 * character, or confirms the name. Each key's place in keyChars and keyXPositions is row * 6 +
 * column, which ties the drawn text, the cursor box and the chosen character together. Confirming
 * a name that is not blank stores it as the player name in GameSettings and returns to the main
 * menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends BaseScreen {

    private Image titleImage;
    private Image headerImage;
    private int screenWidth;
    private int screenHeight;
    private String[] keyRows;
    /**
     * Indexes 0 to 25 are letters, and 26, 27 and 28 are the space, delete and confirm keys.
     */
    private String keyChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_<>";
    private String name = "";
    private int[] keyXPositions;
    private byte cursorRow;
    private byte cursorCol = 0;

    public NameEntryScreen() {
        cursorRow = 0;
		
        // Both images come from MenuScreen2 statics, so they must be loaded before this screen is
        // built.
        titleImage = MenuScreen2.splashImage;
		
		headerImage = MenuScreen2.danceImage;
		
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        keyRows = new String[]{
                // A     B  C   D   E   F
                "A   B   C   D   E   F",
                // G   H   I   J   K   L
                "G   H   I   J   K   L",
                // M   N   O   P   Q   R
                "M   N   O   P   Q   R",
                // S   T   U   V   W   X
                "S   T   U   V   W   X",
                // Y   Z    _  <    >
                "Y   Z   _   <   >"
        };
        // Left edge of each key's cursor box, in keyChars order, one entry for each of the 29
        // keys.
        keyXPositions = new int[]{
                37, 69, 97, 127, 156, 183,
                41, 72, 100, 120, 148, 177,
                29, 64, 98, 128, 157, 188,
                31, 57, 85, 115, 145, 182,
                58, 85, 117, 142, 164	// X coordinates of each key
        };
		
    }

    public final void render(Graphics graphics) {
          graphics.drawImage(titleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
          graphics.drawImage(headerImage, screenWidth / 2, 20, Graphics.HCENTER | Graphics.VCENTER);
        drawKeyboard(graphics);
        drawCursor(graphics);
        drawName(graphics);
    }

    private void drawName(Graphics graphics) {
        GameUtil.fontB.drawText("Your Name: ", 10, 250, 0, graphics);
        if (!name.equals("")) {
            GameUtil.fontInput.drawText(name, screenWidth / 2, 270, 2, graphics);
        }
    }

    private void drawCursor(Graphics graphics) {
        // Uses the same row spacing as drawKeyboard so the box lines up with the drawn row.
        int i = 50 + cursorRow * BitmapFont.INPUT_ROW_HEIGHT;
        // Example: row 2, column 3 gives index 15, the key P, and a box 5 pixels wider than that
        // letter.
        int j = cursorRow * 6 + cursorCol;
        int width = GameUtil.fontInput.measureText(keyChars.substring(j, j + 1)) + 5;

       // Three offset rectangles make a thicker outline.
       graphics.setColor(255, 153, 255);
        graphics.drawRect(keyXPositions[j] - 1, i - 1, width + 1, 34);
        graphics.drawRect(keyXPositions[j], i, width, 33);
        graphics.drawRect(keyXPositions[j] + 1, i + 1, width, 33);
    }

    private void drawKeyboard(Graphics graphics) {
        for (int i = 0; i < keyRows.length; i++) {
          GameUtil.fontInput.drawText(keyRows[i], screenWidth / 2, 50 + i * BitmapFont.INPUT_ROW_HEIGHT, 2, graphics);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (GameCanvas.instance.getGameAction(keyCode)) {
            case Canvas.UP:
                // UP on the top row wraps to the bottom row of the previous column, e.g. row 0,
                // column 2 goes to row 4, column 1; the first key does not move.
                if (cursorRow > 0) {
                    cursorRow--;
                } else if (cursorRow == 0 && cursorCol > 0) {
                    cursorRow = 4;
                    cursorCol--;
                }
                return;

            case Canvas.DOWN:
                if (cursorRow < 4) {
                    cursorRow++;
                    // The last row has only five keys, so coming down from column 5 shifts to
                    // column 4.
                    if (cursorRow == 4 && cursorCol == 5) {
                        cursorCol--;
                    }
                } else if (cursorRow == 4 && cursorCol < 4) {
                    cursorRow = 0;
                    cursorCol++;
                }
                return;

            case Canvas.LEFT:
                if (cursorCol > 0) {
                    cursorCol--;
                } else if (cursorCol == 0 && cursorRow > 0) {
                    cursorRow--;
                    cursorCol = 5;
                }
                return;

            case Canvas.RIGHT:
                // RIGHT at the end of a full row moves to the start of the next row; on the bottom
                // row it stops at column 4.
                if (cursorRow < 4) {
                    if (cursorCol < 5) {
                        cursorCol++;
                    } else if (cursorCol == 5) {
                        cursorCol = 0;
                        cursorRow++;
                        if (cursorRow > 4) {
                            cursorRow = 4;
                        }
                    }
                } else if (cursorRow == 4 && cursorCol < 4) {
                    cursorCol++;
                }
                return;

            case Canvas.FIRE:
                int i = cursorRow * 6 + cursorCol;
                int j = name.length();
                // A letter is added only below 32 characters and is taken back if the name would
                // be wider than half the screen, e.g. 120 pixels on a 240-pixel screen.
                if (i < 26 && j < 32) {
                    name += keyChars.substring(i, i + 1);
                    if (GameUtil.fontInput.measureText(name) > screenWidth/2) {
                        name = name.substring(0, name.length() - 1);
                    }
                } else {
                    switch (i) {
                        case 26:
                            if (j < 32) {
                                // The space key checks only the 32-character limit, not the width.
                                name += " ";
                            }
                            break;

                        case 27:
                            if (j > 0) {
                                name = name.substring(0, j - 1);
                            }
                            break;

                        case 28:
                            // Names that are blank after trimming are refused, and the field is
                            // cleared for the next visit.
                            if (!name.trim().equals("")) {
                                GameSettings.getInstance().playerName = name;
                                name = "";
                                GameCanvas.mainMenu.showMenu(1);
                                GameCanvas.showStartScreen();
                            }
                            break;
                    }
                }
                return;
        }
    }
}
