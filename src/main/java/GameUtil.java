/*
 * Static helpers shared by the game: loading images and four bitmap fonts, reading and writing
 * record stores, driving one MIDI Player, and table-based sine and cosine for whole-degree angles.
 * Each store method opens a named store into the shared saveStore field, does its read or write,
 * then closes it, so two must not overlap. All music methods act on the shared musicPlayer that
 * playMidi creates: pauseMusic records its media time in musicTime for resumeMusic, and stopMusic
 * closes and clears it so the other music methods do nothing until playMidi runs again.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
    public static RecordStore saveStore;
    public static Player musicPlayer;

    public static BitmapFont fontSS;
    public static BitmapFont fontS;
    public static BitmapFont fontB;
    public static BitmapFont fontInput;
    public static long musicTime;

    /**
     * 91 entries, one per degree from 0 to 90; sin and cos fold every other angle onto this range,
     * and the static block below derives cosTable from it.
     */
    private static int[] sinTable = {
        0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 
        299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 
        543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 
        749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 
        904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 
        998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024
    };
    private static int[] cosTable = new int[91];
    private static int[] tanTable = new int[91];

    public static void loadFonts() {
        // lowerChars holds digits, punctuation and lowercase letters. upperChars holds the capital
        // at the same index, or '_' where there is none, so 'a' and 'A' both sit at index 20.
        String lowerChars = "0123456789.,:!?()-'/abcdefghijklmnopqrstuvwxyz\u00e1\u00e0\u1ea3\u00e3\u1ea1\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u00e2"
                + "\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ed\u00ec\u1ec9\u0129\u1ecb\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u00fd\u1ef3\u1ef7\u1ef9\u1ef5\u0111";
        String upperChars = "______________?[]___ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c1\u00c0\u1ea2\u00c3\u1ea0\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u00c2"
                + "\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00cd\u00cc\u1ec8\u0128\u1eca\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u0110";
        String inputUpper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_<>";
        String inputLower = "abcdefghijklmnopqrstuvwxyz_<>";

        // Each width array has one slot per character of the strings it is passed with: 113 here,
        // matching lowerChars, and 29 for inputWidths, matching inputLower. Slots not set stay 0,
        // and what BitmapFont does with them is up to its own code.
        int[] smallWidths = new int[113];
        smallWidths[1] = 2;
        smallWidths[10] = 3;
        smallWidths[11] = 3;
        smallWidths[12] = 3;
        smallWidths[13] = 3;
        smallWidths[14] = 6;
        smallWidths[15] = 4;
        smallWidths[16] = 4;
        smallWidths[17] = 4;
        smallWidths[18] = 2;
        smallWidths[19] = 5;
        smallWidths[28] = 4;
        smallWidths[74] = 4;
        smallWidths[75] = 4;
        smallWidths[76] = 4;
        smallWidths[77] = 4;

        int[] boldWidths = new int[113];
        boldWidths[1] = 4;
        boldWidths[10] = 4;
        boldWidths[11] = 4;
        boldWidths[12] = 4;
        boldWidths[13] = 4;
        boldWidths[14] = 10;
        boldWidths[15] = 6;
        boldWidths[16] = 6;
        boldWidths[17] = 6;
        boldWidths[18] = 4;
        boldWidths[19] = 8;
        boldWidths[28] = 6;
        boldWidths[74] = 6;
        boldWidths[75] = 6;
        boldWidths[76] = 6;
        boldWidths[77] = 6;
        boldWidths[78] = 6;

        int[] ssWidths = new int[113];
        ssWidths[1] = 2;
        ssWidths[10] = 3;
        ssWidths[11] = 3;
        ssWidths[12] = 3;
        ssWidths[13] = 3;
        ssWidths[15] = 4;
        ssWidths[16] = 4;
        ssWidths[17] = 4;
        ssWidths[18] = 2;
        ssWidths[28] = 4;
        ssWidths[32] = 6;
        ssWidths[39] = 4;
        ssWidths[41] = 6;
        ssWidths[42] = 6;
        ssWidths[43] = 6;
        ssWidths[44] = 6;
        ssWidths[74] = 4;
        ssWidths[75] = 4;
        ssWidths[76] = 4;
        ssWidths[77] = 4;
        ssWidths[78] = 4;
        ssWidths[107] = 6;
        ssWidths[108] = 6;
        ssWidths[109] = 6;
        ssWidths[110] = 6;
        ssWidths[111] = 6;

        int[] inputWidths = {19, 16, 18, 17, 15, 13, 18, 16, 8, 15, 17, 16,
                23, 21, 18, 17, 19, 16, 14, 16, 18, 17, 26, 19, 17, 17, 15, 12, 12};

        // Every text-drawing call, such as BaseScreen.drawFooter, reads these static fields, so
        // loadFonts must run before any screen renders text.
        fontSS = new BitmapFont(loadImage("/fontSS.png"), 5, ssWidths, 14, 4, lowerChars, upperChars);
        fontS = new BitmapFont(loadImage("/fontS.png"), 8, smallWidths, 14, 4, lowerChars, upperChars);
        fontB = new BitmapFont(loadImage("/fontB.png"), 12, boldWidths, 19, 4, lowerChars, upperChars);
        fontInput = new BitmapFont(loadImage("/fontInput.png"), 0, inputWidths, 37, 4, inputLower, inputUpper);
    }

    public static final Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("Loi");
            e.printStackTrace();
        }
        return img;
    }

    public static boolean openStore(String storeName) {
        try {
            // Passing true creates the store if it doesn't exist; the opened store replaces
            // saveStore for every later store call.
            saveStore = RecordStore.openRecordStore(storeName, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean closeStore() {
        try {
            // A null saveStore or a store that is already closed throws here and yields false
            // instead of propagating.
            saveStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveProgress(int stage, int part) {
        openStore("loadgame");
        // The stage is split into high and low bytes, so stage 300 gives 1 and 44; part keeps only
        // its low 8 bits.
        byte[] data = new byte[3];
        data[0] = (byte) (stage / 256);
        data[1] = (byte) (stage % 256);
        data[2] = (byte) part;
        try {
            // setRecord only overwrites an existing record 1; if the store has none, the exception
            // is printed and nothing is written, and finally closes the store either way.
            saveStore.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStore();
        }
    }

    public static void saveUser() {
        openStore("user");
        byte[] nameBytes = GameSettings.getInstance().playerName.getBytes();
        byte nameLength = (byte) nameBytes.length;
        // Layout is the length byte, the name bytes, then 4 score bytes: name "AB" with score 258
        // gives 7 bytes 2, 'A', 'B', 0, 0, 1, 2.
        byte[] data = new byte[nameLength + 5];
        data[0] = nameLength;
        System.arraycopy(nameBytes, 0, data, 1, nameLength);
        int score = GameSettings.getInstance().highScore;
        // score stored big-endian right after the name
        for (int i = nameLength + 4; i >= nameLength + 1; i--) {
            data[i] = (byte) score;
            score >>= 8;
        }
        try {
            saveStore.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setRecord's exception is caught above, so this close still runs.
        closeStore();
    }

    public static byte[] loadProgress() {
        // If record 1 is missing or the store fails, three zero bytes come back; otherwise the
        // stored record, whose length isn't checked here.
        byte[] defaultData = new byte[3];
        openStore("loadgame");
        try {
            defaultData = saveStore.getRecord(1);
        } catch (Exception e) {
        } finally {
            closeStore();
        }
        return defaultData;
    }

    public static byte[][] loadHighScores() {
        // Each of the five slots starts as 36 zero bytes; a slot whose record can't be read keeps
        // them, so HighScoreScreen.findNameLength returns 0 and loadScores skips it.
        byte[][] records = new byte[5][36];
        openStore("highscores");
        for (int i = 0; i < 5; i++) {
            try {
                records[i] = saveStore.getRecord(i + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeStore();
        return records;
    }

    /**
     * The path resolves against GameUtil's class, so it must start with '/' to reach the archive
     * root. This prefetches and sets loops but doesn't start playback. A missing resource leaves
     * musicPlayer unchanged.
     */
    public static boolean playMidi(String path, int loops) {
        try {
            InputStream in = GameUtil.class.getResourceAsStream(path);
            if (in == null) {
                return false;
            } else {
                // If createPlayer succeeds but prefetch or setLoopCount throws, musicPlayer
                // already holds the new player although false is returned.
                musicPlayer = Manager.createPlayer(in, "audio/midi");
                musicPlayer.prefetch();
                musicPlayer.setLoopCount(loops);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void startMusic() {
        if (musicPlayer != null) {
            musicTime = 0L;
            try {
                musicPlayer.start();
            } catch (MediaException e) {
            }
        }
    }

    public static void pauseMusic() {
        if (musicPlayer != null) {
            // Media time is read before stopping so resumeMusic can seek back to this point; MMAPI
            // reports it in microseconds.
            musicTime = musicPlayer.getMediaTime();
            try {
                musicPlayer.stop();
            } catch (MediaException e) {
            }
        }
    }

    public static void resumeMusic() {
        if (musicPlayer != null) {
            try {
                // Seeking first makes playback continue where pauseMusic stopped; start then fires
                // the player's started event, which MusicScheduler uses to reschedule notes.
                musicPlayer.setMediaTime(musicTime);
                musicPlayer.start();
            } catch (MediaException e) {
            }
        }
    }

    public static void stopMusic() {
        if (musicPlayer != null) {
            // Clearing the field after close makes every other music method skip until playMidi
            // creates a new player.
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    public static final int sin(int angle) {
        // Folds the angle into the table by quadrant, e.g. sin(200) = -sinTable[20]. The angle
        // must lie in 0..360: a negative angle or one above 360 indexes outside the table and
        // throws.
        if (angle >= 0 && angle < 90) return sinTable[angle];
        if (angle >= 90 && angle < 180) return sinTable[180 - angle];
        if (angle >= 180 && angle < 270) return -sinTable[angle - 180];
        return -sinTable[360 - angle];
    }

    public static final int cos(int angle) {
        // Same folding with cos signs, e.g. cos(120) = -cosTable[60], which is -sinTable[30].
        if (angle >= 0 && angle < 90) return cosTable[angle];
        if (angle >= 90 && angle < 180) return -cosTable[180 - angle];
        if (angle >= 180 && angle < 270) return -cosTable[angle - 180];
        return cosTable[360 - angle];
    }

    static {
        // Runs after the field initializers, so sinTable is already filled. cosTable mirrors it;
        // at index 90 cosTable is 0, so tanTable stores Integer.MAX_VALUE there instead of
        // dividing by zero, and elsewhere it stores sin shifted left 10 over cos.
        for (int i = 0; i <= 90; i++) {
            cosTable[i] = sinTable[90 - i];
            if (cosTable[i] == 0) tanTable[i] = Integer.MAX_VALUE;
            else tanTable[i] = (sinTable[i] << 10) / cosTable[i];
        }
    }
}
