/*
 * Help and credits screen built on ScrollText with no background image, showing its text over the
 * splash and logo images that MenuScreen2 loads. showPage picks the text, area, scroll mode and
 * alignment; any key returns to the main menu.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  HelpScreen extends ScrollText
{
    private int screenWidth;
    private int screenHeight;
    private Image titleImage; 
    private Image subtitleImage;

    public final void render(Graphics g)
    {
        // Clearing needsRedraw before super.render makes ScrollText skip its grey box. In mode 2
        // ScrollText sets needsRedraw again every frame, so the images repaint each frame and
        // cover the text's previous position.
        if(needsRedraw)
        {
            g.drawImage(titleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(subtitleImage, screenWidth / 2, 60, Graphics.HCENTER | Graphics.VCENTER);
            needsRedraw = false;
        }
        super.render(g);
    }

    public HelpScreen()
    {
        super(null);
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        // These static images are set in MenuScreen2's constructor, so one must have been built
        // first or both are null.
        titleImage = MenuScreen2.splashImage;
        subtitleImage = MenuScreen2.danceImage;
        needsRedraw = false;
    }
  
    /**
     * Replaces ScrollText's key handling, so no key scrolls the text on this screen.
     */
    public final void keyPressed(int keyCode)
    {
        GameCanvas.currentScreen = GameCanvas.mainMenu;
    }

    public final void showPage(int pageIndex)
    {
        switch(pageIndex)
        {
        case 0:
            // setArea has to come before setText, because setText wraps lines to areaWidth and, in
            // mode 2, starts the scroll at areaHeight.
            setArea(10, 90, GameCanvas.screenWidth - 20, 200);
            String titleH = "Bấm các phím mũi tên thích hợp và đúng thời điểm để hoàn thành các bước nhảy của mình. Bạn bấm càng đúng nhịp điệu điểm của bạn càng cao. Chúc bạn vui vẻ với mobile dance ! ";
            // Settings.language == 1 selects the English text.
            if(Settings.language == 1)
                titleH = "Use your arrow keys to pull moves. If you pull the right move at the right time, you get points !!! The more perfect moves the more points you get. Have fun now !";
            setText(titleH, GameUtil.fontB, 2, 0, false);
            return;

        case 1:
            String t2 = "Acme Soft Studio";
            if(Settings.language == 1)
                t2 = "Acme Soft Studio";
            setArea(10, 150, GameCanvas.screenWidth - 20, 16);
            setText(t2, GameUtil.fontB, 2, 2, false);
            return;
        }
    }
}
