/*
 * Whenever render runs and the logo loaded, it fills a fixed 240 by 320 area with black and
 * centers the logo on the screen; a null logo leaves the screen untouched.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
    private Image logo = GameUtil.loadImage("/logoFMB.png");
    private boolean needsDraw = true;

    public final void render(Graphics g) {
        if (!this.needsDraw) {
            return;
        }
        if (this.logo != null) {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.logo, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        this.needsDraw = true;
    }
}
