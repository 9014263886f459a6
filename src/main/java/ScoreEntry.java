final public class ScoreEntry {

  public long score;
  public byte rank;
  public byte level;

  public ScoreEntry(long score, int rank, int level) {
    this.score = score;
    this.rank = (byte) rank;
    this.level = (byte) level;
  }
}
