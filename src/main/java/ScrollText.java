/*
 * Text box that wraps BitmapFont-encoded text into lines inside a rectangle and paints it in one
 * of three modes chosen by setText. Mode 0 shows the text whole and moves it a line per key, mode
 * 1 reveals it one character per render, and mode 2 scrolls it upward endlessly. setArea must
 * precede setText, then render runs each frame. state pauses painting, in mode 0 after each full
 * paint and in mode 1 when the next line would not fit, until keyPressed resumes it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class  ScrollText extends BaseScreen
{

    public static int STATE_IDLE = 0;
    public static int STATE_SCROLLING = 1;
    public static int STATE_DONE = 2;
    private Image background;
    private BitmapFont font;
    /**
     * Parallel arrays indexed by line number: the first byte index, the byte count, and the x
     * offset from areaX used for alignment; the constructor sizes them for 100 entries.
     */
    private int lineStarts[];
    private int lineLengths[];
    private int lineOffsets[];
    private int lineCount;
    private int currentLine;
    private int charIndex;
    private int scrollOffset;
    private int lineHeight;
    private byte textBytes[];
    private int textLength;
    private int mode;
    private int alignment;
    public int areaX;
    public int areaY;
    public int areaWidth;
    public int areaHeight;
    public int textColor;
    public boolean needsRedraw;
    public int state;
    
    public void render(Graphics g)
    {
        // Returning here stops mode 0 from repainting an unchanged page and holds mode 1 while a
        // page is full.
        if(state == STATE_DONE || state == STATE_SCROLLING)
            return;
        if(needsRedraw)
        {
            if(background == null)
            {
                // With no image, a light grey box 4 pixels wider than the area on each side is
                // filled and then outlined in textColor.
                g.setColor(0xEDEDED);
                g.fillRect(areaX - 4, areaY, areaWidth + 8, areaHeight);
                g.setColor(textColor);
                g.drawRect(areaX - 4, areaY, areaWidth + 8, areaHeight);
            } else
            {
                g.drawImage(background, areaX + areaWidth / 2, areaY + areaHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
           
            needsRedraw = false;
        }
        if(mode == 0 || mode == 2)
            paintAll(g);
        else
        if(mode == 1)
            paintLine(g);
        if(mode == 0)
            state = STATE_SCROLLING;
        if(mode == 1)
        {
            charIndex++;
            // If the last character just revealed is a space, one more is revealed, so spaces take
            // no frame of their own.
            if(charIndex < lineLengths[currentLine] && textBytes[(lineStarts[currentLine] + charIndex) - 1] == -2)
                charIndex++;
            if(charIndex > lineLengths[currentLine])
            {
                currentLine++;
                charIndex = 0;
                if(currentLine >= lineCount)
                    state = STATE_DONE;
                else if(scrollOffset + currentLine * lineHeight + lineHeight > areaHeight)
                {
                    state = STATE_SCROLLING;
                    return;
                }
            }
        } else
        if(mode == 2)
        {
            scrollOffset--;
            // Once every line has moved above the top, the text restarts from the bottom edge.
            // needsRedraw repaints the background each frame to clear the previous position.
            if(scrollOffset < -lineCount * lineHeight)
                scrollOffset = areaHeight;
            needsRedraw = true;
        }
    }

    private void paintLine(Graphics g)
    {
        // Only the first charIndex bytes of the current line are drawn; the clip keeps glyphs
        // inside the area and is reset to the full screen afterwards.
        int y = scrollOffset + currentLine * lineHeight;
        g.setClip(areaX, areaY, areaWidth, areaHeight);
        g.setColor(0);
        font.drawGlyphRange(textBytes, lineStarts[currentLine], charIndex, areaX + lineOffsets[currentLine], areaY + y, 0, g);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void paintAll(Graphics g)
    {
        int y = scrollOffset;
        int line = 0;
        g.setClip(areaX, areaY, areaWidth, areaHeight);
        g.setColor(0);
        while(line < lineCount) 
        {
            if(scrollOffset + line * lineHeight + lineHeight > 0)
                font.drawGlyphRange(textBytes, lineStarts[line], lineLengths[line], areaX + lineOffsets[line], areaY + y, 0, g);
            y += lineHeight;
            line++;
            if(y > areaHeight)
                break;
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public  final void setArea(int x, int y, int w, int h)
    {
        areaX = x;
        areaY = y;
        areaWidth = w;
        areaHeight = h;
    }

    public  final void setText(String text, BitmapFont f, int m, int textAlign, boolean redraw)
    {
        font = f;
        lineHeight = f.charHeight;
        textBytes = font.encodeText(text);
        textLength = textBytes.length;
        mode = m;
        if(mode == 0)
            scrollOffset = 0;
        else
        if(mode == 1)
        {
            scrollOffset = 0;
            currentLine = 0;
            charIndex = 0;
        } 
        else if(mode == 2)
            scrollOffset = areaHeight;
        alignment = textAlign;
        layoutLines();
        needsRedraw = redraw;
        state = STATE_IDLE;
    }

    public  void keyPressed(int keycode)
    {
        switch(keycode)
        {
        // In mode 0, key code -2 moves the text up one line only while its bottom lies below the
        // area's bottom. For 15 lines of 16 in an area 200 high, it stops at scrollOffset -48,
        // where the bottom is at 192.
        case -2:
            if(mode == 0)
            {
                if(scrollOffset + lineCount * lineHeight > areaHeight)
                {
                    scrollOffset -= lineHeight;
                    state = STATE_IDLE;
                    needsRedraw = true;
                    return;
                }
                break;
            }
            // in typewriter mode, a full page restarts at the current line
            if(mode == 1 && state == STATE_SCROLLING)
            {
                scrollOffset = -currentLine * lineHeight;
                state = STATE_IDLE;
                needsRedraw = true;
            }
            break;

        case -1:
            // Key code -1 moves the text back down one line at a time until scrollOffset returns
            // to 0.
            if(mode == 0 && scrollOffset < 0)
            {
                scrollOffset += lineHeight;
                state = STATE_IDLE;
                needsRedraw = true;
                return;
            }
            break;

        default:
            break;
        }
    }

    private void layoutLines()
    {
        int i = 0;
        int width = 0;
        lineCount = 0;
        lineStarts[0] = 0;
        do
        {
            if(i >= textLength)
                break;
            int endIndex;
            // Each pass takes one word, ending at the next space (-2), newline (-3) or end of
            // text. Its width includes the delimiter, and measureRange clamps at the end of the
            // text.
            for(endIndex = i; endIndex < textLength && (textBytes[endIndex] != -2 && textBytes[endIndex] != -3); endIndex++);
            
            int charWidth = font.measureRange(textBytes, i, (endIndex - i) + 1);
            // A word wider than the area is cut to the longest prefix that fits, or to one byte.
            // endIndex then moves back so the rest is taken as the next word.
            if(charWidth > areaWidth)
            {
                int len;
                for(len = (endIndex - i) + 1; len > 1; len--)
                {
                    charWidth = font.measureRange(textBytes, i, len);
                    if(charWidth <= areaWidth)
                        break;
                }

                endIndex = (i + len) - 1;
            }
            // A new line starts after a newline or when the word would overflow, but never while
            // the current line is still empty; the closed line drops its trailing delimiter.
            if((i > 0 && textBytes[i - 1] == -3 || width + charWidth > areaWidth) && width > 0)
            {
                lineLengths[lineCount] = i - lineStarts[lineCount];
                if(i > 0 && (textBytes[i - 1] == -2 || textBytes[i - 1] == -3))
                    lineLengths[lineCount]--;
                if(alignment == 1)
                    lineOffsets[lineCount] = areaWidth - font.measureRange(textBytes, lineStarts[lineCount], lineLengths[lineCount]);
                else
                if(alignment == 2)
                    lineOffsets[lineCount] = areaWidth - font.measureRange(textBytes, lineStarts[lineCount], lineLengths[lineCount]) >> 1;
                else
                    lineOffsets[lineCount] = 0;
                lineCount++;
                lineStarts[lineCount] = i;
                width = 0;
            }
            width += charWidth;
            i = endIndex + 1;
            // The last line keeps its final byte, and lineStarts gets one extra entry past it;
            // empty text leaves lineCount at 0.
            if(i >= textLength)
            {
                lineLengths[lineCount] = i - lineStarts[lineCount];
                if(alignment == 1)
                    lineOffsets[lineCount] = areaWidth - font.measureRange(textBytes, lineStarts[lineCount], lineLengths[lineCount]);
                else
                if(alignment == 2)
                    lineOffsets[lineCount] = areaWidth - font.measureRange(textBytes, lineStarts[lineCount], lineLengths[lineCount]) >> 1;
                else
                    lineOffsets[lineCount] = 0;
                lineCount++;
                lineStarts[lineCount] = i;
            }
        } while(true);
    }

    public ScrollText(Image img)
    {
        scrollOffset = 0;
        background = img;
        lineStarts = new int[100];
        lineLengths = new int[100];
        lineOffsets = new int[100];
        lineCount = 0;
    }
}
