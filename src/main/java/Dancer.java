/**
 * Tracks one falling marker in a lane. The constructor sets its height from the type (31 for 0, 58
 * for 1, otherwise 0), places it at the lane's arrow x and the shared ground y, and leaves it
 * inactive with phase -1.
 */
final public class Dancer {
  public int column;
  public int points;
  public byte phase;
  public int x;
  public int y;
  public int height;

  public Dancer(int type, int column) {
    switch (type) {
      case 0:
        height = 31;
        break;
      case 1:
        height = 58;
        break;
      default:
    }
    this.column = column;
    y = SpriteManager.groundY;
    x = PlayScreen.arrowX[column];
    phase = -1;
  }

  /**
   * Scores by height: 20<y<=35 gives (50-y)/8 (y=21 gives 3), and 5<y<=20 gives (35-y)/10 (y=6
   * gives 2). A press on a scoring marker takes phase 2 only while the shared dirty flag is clear,
   * then sets that flag so other markers skip it. A marker below 5 goes to phase 1, and the next
   * call makes it inactive.
   */
  public final void advance(boolean pressed) {
    points = 0;
    if (phase == -1) {
      return;
    }
    if (y > 35) {
      phase = 0;
    } else if (y > 20) {
      points = (50 - y) / 8;
    } else if (y > 5) {
      points = (35 - y) / 10;
    } else {
      points = 0;
    }
    if (points == 0) {
      if (y < 5) {
        if (phase != 1) {
          phase = 1;
        } else {
          phase = -1;
        }
        points = 0;
      }
    } else {
      if ((!SpriteManager.instance.dirty) && pressed) {
        if (phase != 2) {
          phase = 2;
          SpriteManager.instance.dirty = true;
        } else {
          phase = -1;
        }
      }
    }
  }

  public final void setPhase(int phase) {
    this.phase = (byte) phase;
  }
}
