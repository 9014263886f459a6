import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog extends ScrollText {

    public MenuScreen2 callback;
    public boolean showButtons = true;

    public ConfirmDialog(String s) {
        super(null);
        needsRedraw = true;
        // A band 30 px high, centred vertically.
        setArea(4, (GameCanvas.screenHeight - 30) / 2, GameCanvas.screenWidth, 30);
        setText(s, GameUtil.fontSS, 1, 0, true);
    }

    public final void setMessage(String s) {
        setText(s, GameUtil.fontSS, 1, 0, true);
    }

    public final void render(Graphics graphics) {
		
		// The labels are chosen on every render. A Settings.language value of 0 selects the
		// Vietnamese text.
		if (Settings.language == 0){
		leftText = "Đồng ý";
            rightText = "Hủy bỏ";
		} else { 
        leftText = "OK";
        rightText = "Cancel";
		}
		
        super.render(graphics);
        if (showButtons) {
            drawFooter(graphics);
        }
    }

    public final void keyPressed(int i) {
        switch (i) {
            // Right soft key calls goBack and left soft key calls quit. Both keys are still
            // passed on to the superclass.
            case -7:
                if (callback != null) {
                    callback.goBack();
                }
                break;

            case -6:
                if (callback != null) {
                    callback.quit();
                }
                break;
        }
        super.keyPressed(i);
    }
}
