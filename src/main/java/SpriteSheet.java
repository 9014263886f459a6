import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class SpriteSheet {
  private Image image;
  public int cellWidth;
  public int cellHeight;
  private Point[] cells;
  private int imageWidth;
  private int imageHeight;
  public int columns;
  private int rows;

  public SpriteSheet(Image image, int fullWidth, int fullHeight) {
    this.image = image;
    cellWidth = fullWidth;
    cellHeight = fullHeight;
    imageWidth = image.getWidth();
    imageHeight = image.getHeight();
    columns = imageWidth / fullWidth;
    rows = imageHeight / fullHeight;
    // cells flattened into an rows * columns-sized
    // 1-D array of Points (only a coordinate pair);
    cells = new Point[columns * rows];
    for (int i = 0; i < columns * rows; i++) {
      cells[i] = new Point();
      // cells are numbered row by row, left to right
      cells[i].posX = (i % columns) * fullWidth;
      cells[i].posY = (i / columns) * fullHeight;
    }
  }

  public final void drawCell(int index, int x, int y,
                       int transform, Graphics g) {
    g.drawRegion(image, cells[index].posX, cells[index].posY,
                 cellWidth, cellHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
