/*
 * Base for items placed at random x positions between bounds set by the subclass, stepping through
 * a cycle of indexes on each reposition.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public abstract class  Sprite
{
    public int posX;
    public int index;
    public int seed;
    public Random rng;

    public abstract int getMinX();
    public abstract int getMaxX();
    public abstract int getCycleLength();
    public abstract void draw(Graphics g);

    public void reposition()
    {
        seed = Math.abs(rng.nextInt());
        index = (index + 1) % getCycleLength();
        posX = Math.abs(rng.nextInt()) % (getMaxX() - getMinX()) + getMinX();
    }

    public  Sprite()
    {
        rng = new Random();
        // This runs subclass methods before subclass fields are initialised, so getMinX, getMaxX
        // and getCycleLength must not rely on them.
        reposition();
    }
}
