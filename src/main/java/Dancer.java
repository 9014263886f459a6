final public class Dancer {
  public int column;
  public int moveSteps;
  public byte phase;
  public int tempo;
  public int beat;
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
    beat = SpriteManager.groundY;
    tempo = PlayScreen.arrowX[column];
    phase = -1;
  }

  public final void advance(boolean paused) {
    moveSteps = 0;
    if (phase == -1) {
      return;
    }
    if (beat > 35) {
      phase = 0;
    } else if (beat > 20) {
      moveSteps = (50 - beat) / 8;
    } else if (beat > 5) {
      moveSteps = (35 - beat) / 10;
    } else {
      moveSteps = 0;
    }
    if (moveSteps == 0) {
      if (beat < 5) {
        if (phase != 1) {
          phase = 1;
        } else {
          phase = -1;
        }
        moveSteps = 0;
      }
    } else {
      if ((!SpriteManager.instance.dirty) && paused) {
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
