/**
 * Mutable pair of integer coordinates; the public constructor starts it at 0, 0.
 */
public final class  Point
{
    public int posX;
    public int posY;

    public Point()
    {
        this(0, 0);
    }

    private Point(int x, int y)
    {
        posX = x;
        posY = y;
    }
}
