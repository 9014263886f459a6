/**
 * Holds a timestamp with a type and a lane, both narrowed to bytes.
 */
final public class ScoreEntry {

  public long time;
  public byte type;
  public byte lane;

  public ScoreEntry(long time, int type, int lane) {
    this.time = time;
    this.type = (byte) type;
    this.lane = (byte) lane;
  }
}
