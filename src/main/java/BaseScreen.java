/*
 * Base class for screens: subclasses must supply render and may override the empty keyPressed and
 * update hooks. Setting leftText or rightText makes drawFooter draw that label in white with fontS
 * just above the bottom edge, the left one at x 4.
 */
import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
    public String leftText = null;
    public String rightText = null;

    public abstract void render(Graphics g);

    public void keyPressed(int keyCode) {
    }

    public void update() {
    }

    public final void drawFooter(Graphics g) {
        if (this.leftText != null || this.rightText != null) {
            g.setColor(255, 255, 255);
            if (this.leftText != null) {
                GameUtil.fontS.drawText(this.leftText, 4, GameCanvas.screenHeight - (5 + BitmapFont.ASCENT), 0, g);
            }
            if (this.rightText != null) {
                int width = GameUtil.fontS.measureText(this.rightText);
                // Right-aligns the label 5 pixels in from the edge: with a 30-pixel-wide label on
                // a 240-pixel screen, x = 240 - 31 - 4 = 205.
                GameUtil.fontS.drawText(this.rightText, GameCanvas.screenWidth - (width + 1) - 4, GameCanvas.screenHeight - (5 + BitmapFont.ASCENT), 0, g);
            }
        }
    }
}
