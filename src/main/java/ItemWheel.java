/*
 * Draws a vertical wheel of strings with the middle row in the large font. The wheel scrolls 8
 * pixels per paint after reverseSpin (down) or forwardSpin (up). Once it has shifted 16 pixels it
 * settles and steps offset by one, wrapping around the list. The next paint then snaps drawY back
 * to top, so the step looks continuous. centerIndex reports the item now in the middle.
 */
import javax.microedition.lcdui.Graphics;

final public class ItemWheel {

  public int top;
  public int width;
  public int height;
  public int visibleCount;
  public String[] items;
  public int setIndex;
  public int startIndex;
  public int offset;
  public int drawY;
  public boolean settled;
  public boolean spinning;

  public ItemWheel(int left, int top, int width, int visibleCount, int setIndex) {
    this.top = top;
    drawY = top;
    this.width = width;
    // One large-font row plus visibleCount-1 small rows, with shadow padding.
    this.height = (visibleCount - 1) * (BitmapFont.ASCENT + BitmapFont.SHADOW_OFFSET) + BitmapFont.SHADOW_OFFSET * 2 + BitmapFont.LINE_SPACING;
    this.visibleCount = visibleCount;
    // startIndex is still 0 here, so the wheel starts from the first entry of the chosen text set.
    select(setIndex, startIndex);
    settled = true;
    offset = 0;
  }

  public final void paint(Graphics g) {
    // Clipping to the wheel's band hides the extra row drawn beyond visibleCount.
    g.setClip(0, top, width, height - 3);

    if (settled) {
      drawY = top;
    } else {
      if (spinning) {
        drawY += 8;
      } else {
        drawY -= 8;
      }
    }
    int y = drawY;
    int i = offset;
    // While moving down, painting starts one row higher with the previous item, so the gap opening
    // at the top is filled.
    if (spinning) {
      y -= BitmapFont.SHADOW_OFFSET + BitmapFont.ASCENT;
      if (--i < 0) {
        i = items.length - 1;
      }
    }
    for (int j = 0; j <= visibleCount; j++) {
      int index = (i + j) % items.length;
      // The highlighted row is the middle one, shifted by one while moving down to account for the
      // extra row above.
      if ((!spinning && (j == visibleCount / 2)) ||
          (spinning && (j == visibleCount / 2 + 1))) {
        GameUtil.fontB.drawText(items[index], width / 2, y, 2, g);
        y += BitmapFont.SHADOW_OFFSET + BitmapFont.LINE_SPACING;
      } else {
        GameUtil.fontS.drawText(items[index], width / 2, y, 2, g);
        y += BitmapFont.SHADOW_OFFSET + BitmapFont.ASCENT;
      }
    }
    // Two paints of 8 pixels reach the 16-pixel limit. Moving down, offset 0 with 5 items becomes
    // 4.
    if (drawY <= top - 16 || drawY >= top + 16) {
      settled = true;
      if (spinning) {
        offset--;
        if (offset < 0) {
          offset = items.length - 1;
        }
      } else {
        offset++;
        if (offset > items.length - 1) {
          offset = 0;
        }
      }
    }
  }

  public final void select(int setIndex, int startIndex) {
    offset = 0;
    this.startIndex = startIndex;
    this.setIndex = setIndex;
    items = MenuScreen2.MENU_TEXTS[this.setIndex][startIndex];
  }

  public final void setItems(int setIndex, int startIndex, String[] items) {
    offset = 0;
    this.startIndex = startIndex;
    this.setIndex = setIndex;
    this.items = items;
  }

  public final int centerIndex() {
    // With offset 0, visibleCount 5 and 3 items, the result is (0+2)%3 = 2.
    return (offset + visibleCount / 2) % items.length;
  }

  public final void reverseSpin() {
    spinning = true;
    settled = false;
  }

  public final void forwardSpin() {
    spinning = false;
    settled = false;
  }
}
