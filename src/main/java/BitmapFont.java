/*
 * Draws and measures text with a bitmap font whose glyphs are stacked in one image column, glyph k
 * starting at row k*charHeight. encodeText first turns a string into byte codes: glyph indexes
 * from the two character maps, with negative codes for space and newline. Measuring and drawing
 * then walk these codes, adding the glyph's width for a glyph and the fixed spacing for any
 * negative code. Right and centre alignment shift the start x back by the measured width before
 * any glyph is drawn.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  BitmapFont
{
    private Image fontImage;
    private int charWidths[];
    public int charHeight;
    private int spacing;
    private Hashtable cache;

    private String charMapPrimary;
    private String charMapSecondary;
    public static int ASCENT = 14;
    public static int LINE_SPACING = 19;
    public static int INPUT_ROW_HEIGHT = 37;
    public static int SHADOW_OFFSET = 2;

    /**
     * Zero entries in perCharWidths are replaced with width. The same array is kept as charWidths,
     * so the caller's array changes too, and zero means "use the default width".
     */
    public  BitmapFont(Image image, int width, int perCharWidths[], int height, int charSpacing, String s1, String s2)
    {
        fontImage = image;
        charWidths = perCharWidths;
        charHeight = height;
        spacing = charSpacing;
        charMapPrimary = s1;
        charMapSecondary = s2;
        cache = new Hashtable();
        for(int i = 0; i < perCharWidths.length; i++)
        {
            if(perCharWidths[i] == 0)
                perCharWidths[i] = width;
        }
    }

    private int measureBytes(byte b[])
    {
        int width = 0;
        for(int i = 0; i < b.length; i++)
        {
            // Any negative code counts as one spacing width, including -1 for a character found in
            // neither map.
            if(b[i] >= 0)
                width += charWidths[b[i]];
            else
                width += spacing;
        }

        return width;
    }

    public final int measureRange(byte bytes[], int startIndex, int length)
    {
        int totalWidth = 0;
        // The end is clamped to the array, so an over-long length is allowed; with 5 bytes, start
        // 3 and length 4, only indexes 3 and 4 are summed.
        int len = startIndex + length;
        if(len > bytes.length)
            len = bytes.length;
        for(int i = startIndex; i < len; i++)
        {
            if(bytes[i] >= 0)
                totalWidth += charWidths[bytes[i]];
            else
                totalWidth += spacing;
        }

        return totalWidth;
    }

    public final int measureText(String label)
    {
        return measureBytes(encodeText(label));
    }

    public final byte[] encodeText(String s)
    {
        byte b[] = new byte[s.length()];
        for(int i = 0; i < b.length; i++)
        {
            // A space becomes -2 and a newline -3. Any other character gets its index in
            // charMapPrimary, or in charMapSecondary if absent; either index is used directly as
            // the glyph row, so both maps address the same image rows.
            if(s.charAt(i) == ' ')
                b[i] = -2;
            else
            if(s.charAt(i) == '\n')
            {
                b[i] = -3;
            } else
            {
                b[i] = (byte)charMapPrimary.indexOf(s.charAt(i));
                if(b[i] == -1)
                    b[i] = (byte)charMapSecondary.indexOf(s.charAt(i));
            }
        }

        return b;
    }

    public final void drawAligned(String text, int x, int y, int alignment, int lineStyle, Graphics g)
    {
        int alignedX = x;
        // Alignment 1 puts the right edge at x, and any other non-zero value centres on x; for x
        // 100 and width 40, centring starts at 80.
        if(alignment != 0)
        {
            if(alignment == 1)
                alignedX = x -  measureText(text);
            else
                alignedX = x -  (measureText(text) >> 1);
        }

        // 1 underlines the text, 2 strikes it through
        if(lineStyle == 1)
            g.drawLine(alignedX, charHeight + y, (alignedX + measureText(text) ) - 1, charHeight + y);
        // Alignment is already applied to alignedX, so drawText gets 0. The underline is drawn
        // before the text and the strike-through after it, so the strike line lies over the
        // glyphs.
        drawText(text, alignedX, y, 0, g);
        if(lineStyle == 2)
            g.drawLine(alignedX, charHeight / 2 + y, (alignedX + measureText(text) ) - 1, charHeight / 2 + y);
    }

    public final void drawText(String label, int x, int y, int align, Graphics g)
    {
        // On a cache miss the label is encoded again on every call, and the result is not stored.
        byte data[] = (byte[])cache.get(label);
        if(data != null)
        {
            drawGlyphs(data, x, y, align, g);
        } else
        {
            byte b[] = encodeText(label);
            drawGlyphs(b, x, y, align, g);
        }
    }

    private void drawGlyphs(byte b[], int x, int y, int align, Graphics g)
    {
        int len = b.length;
        int cursorX = x;
        if(align == 0)
            cursorX = x;
        else
        if(align == 1)
            cursorX = x -  measureBytes(b);
        else
            cursorX = x -  (measureBytes(b) >> 1);
        for(int i = 0; i < len; i++)
        {
            if(b[i] >= 0)
            {
                // The source rectangle starts at x 0 and y index*charHeight and is one glyph wide;
                // with charHeight 16, glyph 3 is read from rows 48 to 63.
                g.drawRegion(fontImage, 0, b[i] * charHeight, charWidths[b[i]], charHeight, 0, cursorX, y, 0);
                cursorX += charWidths[b[i]];
            } else
            {
                cursorX += spacing;
            }
        }

    }

    /**
     * Works like drawGlyphs but over bytes[startIndex, startIndex+length), with the end clamped to
     * the array and alignment measured over that range only.
     */
    public final void drawGlyphRange(byte bytes[], int startIndex, int length, int x, int y, int align, Graphics g)
    {
        int len = startIndex + length;
        if(len > bytes.length)
            len = bytes.length;
        int cursorX = x;
        if(align == 0)
            cursorX = x;
        else
        if(align == 1)
            cursorX = x -  measureRange(bytes, startIndex, length);
        else
            cursorX = x -  (measureRange(bytes, startIndex, length) >> 1);
        for(int i = startIndex; i < len; i++)
        {
            if(bytes[i] >= 0)
            {
                g.drawRegion(fontImage, 0, bytes[i] * charHeight, charWidths[bytes[i]], charHeight, 0, cursorX, y, 0);
                cursorX += charWidths[bytes[i]];
            } else
            {
                cursorX += spacing;
            }
        }

    }

}
