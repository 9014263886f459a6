/*
 * Shows the pause menu (mode 0) or the end-of-game menu (modes 1 and 2). The title images slide
 * down until they are centred, and then each option slides in sideways to the centre. reset must
 * run before each showing to put everything back off screen. Keys are ignored until every option
 * is in place. FIRE runs the action for the current mode and cursor: resume, save, retry, new
 * game, or main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class MenuScreen extends BaseScreen {

  public int language;
  public int cursor;
  public Image titleImage;
  public Image subtitleImage;
  public int screenWidth;
  public int screenHeight;
  public int slideY;
  public boolean[] revealed;
  public int[] slideX;
  public int baseY;
  public int mode;
  private boolean slideDone;
  private boolean allRevealed;
  private String[][] pauseLabels = new String[][] {
      // Vietnamese
      {
        "Ti\u1ebfp t\u1ee5c",
        "L\u01b0u Game",
        "Menu Ch\u00ednh"
      },
      // English
      {
        "Continue",
        "Save",
        "Main Menu"
      },
  };
  private String[][] endLabels = new String[][] {
      // Vietnamese
      {
        "Ch\u01a1i l\u1ea1i",
        "Ch\u01a1i m\u1edbi",
        "Menu Ch\u00ednh"
      },
      // English
      {
        "Play Again",
        "Play New Game",
        "Main Menu"
      },
  };
  // labels
  public String[][] labels;

  public MenuScreen(int mode) {
    setMode(mode);
    titleImage = MenuScreen2.splashImage;
    subtitleImage = MenuScreen2.danceImage;
    screenWidth = GameCanvas.screenWidth;
    screenHeight = GameCanvas.screenHeight;
    // Both label tables hold three entries per language, so these arrays match every language's
    // row count.
    revealed = new boolean[labels[0].length];
    slideX = new int[labels[0].length];
    baseY = screenHeight / 2;
  }

  public final void render(Graphics g) {
    if (!slideDone) {
      // The title drops 50 pixels per frame. From reset's -160 with height 320 it takes 7 frames,
      // the last clamped from 190 to 160.
      slideY += 50;
      if (slideY > screenHeight / 2) {
        slideY = screenHeight / 2;
        slideDone = true;
      }
    }
    drawTitle(g);
    if (slideDone) {
      // Recomputed each frame while drawing, so it becomes true only on the frame after the last
      // option lands.
      allRevealed = true;
      for (int i = 0; i < labels[0].length; i++) {
        if (!revealed[i] && allRevealed) {
          allRevealed = false;
        }
        drawOption(i, g);
      }
    }
    // Read after drawing, so a language change shows on the next frame.
    language = Settings.language;
  }

  private void drawTitle(Graphics g) {
    g.drawImage(titleImage, screenWidth / 2, slideY, Graphics.HCENTER | Graphics.VCENTER);
    // The subtitle ends 60 pixels below the top once the title is centred.
    g.drawImage(subtitleImage, screenWidth / 2, slideY - screenHeight / 2 + 60, Graphics.HCENTER | Graphics.VCENTER);
  }

  private void drawOption(int inside, Graphics g) {
    String text = labels[language][inside];
    if (!revealed[inside]) {
      int delta = -20;
      // Each option moves 20 pixels toward the centre. With width 240, an option starting at -120
      // needs 12 frames to reach 120, where it is clamped and marked revealed.
      if (slideX[inside] < screenWidth / 2) {
        delta = 20;
      }
      slideX[inside] += delta;
      if ((slideX[inside] >= screenWidth / 2 && delta > 0) ||
          (slideX[inside] <= screenWidth / 2 && delta < 0)) {
        slideX[inside] = screenWidth / 2;
        revealed[inside] = true;
      }
      if (inside == 0) {
        GameUtil.fontB.drawText(text, slideX[inside], baseY, 2, g);
      } else {
        // For inside >= 1 this equals baseY + inside*(LINE_SPACING+SHADOW_OFFSET), the same row
        // used once revealed.
        GameUtil.fontS.drawText(text, slideX[inside], baseY + BitmapFont.LINE_SPACING + BitmapFont.SHADOW_OFFSET + (inside - 1) * (BitmapFont.LINE_SPACING + BitmapFont.SHADOW_OFFSET), 2, g);
      }
    } else {
      // Once in place, the option under the cursor is drawn in the large font.
      int row = inside > 0 ? (inside * (BitmapFont.LINE_SPACING + BitmapFont.SHADOW_OFFSET)) : 0;
      if (inside == this.cursor) {
        GameUtil.fontB.drawText(text, slideX[inside], baseY + row, 2, g);
      } else {
        GameUtil.fontS.drawText(text, slideX[inside], baseY + row, 2, g);
      }
    }
  }

  public final void reset() {
    allRevealed = false;
    slideDone = false;
    slideY = -screenHeight / 2;
    // options slide in from alternating sides
    int direction = 1;
    for (int i = 0; i < revealed.length; i++) {
      direction *= -1;
      slideX[i] = screenWidth / 2 + direction * screenWidth;
      revealed[i] = false;
    }
    language = Settings.language;
    cursor = 0;
  }

  public final void keyPressed(int keyCode) {
    if (!allRevealed) {
      return;
    }
    // Game actions map both arrow keys and their keypad equivalents.
    int key = GameCanvas.instance.getGameAction(keyCode);
    switch (key) {
      case Canvas.UP:
        // The cursor wraps at both ends of the option list.
        if (cursor > 0) {
          cursor--;
        } else {
          cursor = labels[0].length - 1;
        }
        break;
      case Canvas.DOWN:
        if (cursor < labels[0].length - 1) {
          cursor++;
        } else {
          cursor = 0;
        }
        break;
      case Canvas.FIRE:
        activateSelected();
        break;
      default:
        ;
    }
  }

  private void activateSelected() {
    switch (mode) {
      case 0:
        switch (cursor) {
          case 0:
            runMenuAction(0);
            break;
          case 1:
            // Saves the current level and stage, then resumes like Continue.
            GameUtil.saveProgress(SpriteManager.instance.level,
                                  SpriteManager.instance.stage);
            runMenuAction(0);
            break;
          case 2:
            runMenuAction(1);
            break;
          default:
            ;
        }
        break;
      case 1:
      case 2:
        switch (cursor) {
          case 0:
            // A retry costs the current energy from the stored high score, which is saved before
            // the same level and stage restart.
            GameSettings.getInstance().highScore -= SpriteManager.instance.energy;
            GameUtil.saveUser();
            GameCanvas.showGameplay(SpriteManager.instance.level,
                                    SpriteManager.instance.stage);
            break;
          case 1:
            // The argument selects which start menu appears: 1 after New Game, 0 after Main Menu.
            GameCanvas.mainMenu.showMenu(1);
            GameCanvas.showStartScreen();
            break;
          case 2:
            GameCanvas.mainMenu.showMenu(0);
            GameCanvas.showStartScreen();
            break;
          default:
            ;
        }
        break;
      default:
        ;
    }
  }

  private static void runMenuAction(int which) {
    switch (which) {
      case 0:
        // Points the canvas back at the gameplay screen before resuming it.
        GameCanvas.currentScreen = GameCanvas.gameplayScreen;
        PlayScreen.resumeGame();
        break;
      case 1:
        GameCanvas.showStartScreen();
      default:
    }
  }

  public final void setMode(int mode) {
    this.mode = mode;
    switch (mode) {
      case 0:
        // Unknown modes leave labels unchanged, so the constructor needs mode 0, 1 or 2.
        labels = pauseLabels;
        break;
      case 1:
      case 2:
        labels = endLabels;
        break;
      default:
    }
  }
}
