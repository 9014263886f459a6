/*
 * Runs one level's note script in step with its MIDI track. setPlaying(true) loads the level's
 * MIDI and script into events, clears lastEventTime and starts the music. When the player reports
 * it has started, playerUpdate schedules an EventTask for the first event, and each EventTask
 * fires its event and schedules the next. stop pauses the music and cancels the pending timer;
 * setPlaying(false) resumes, and the resulting started report schedules the next event again,
 * timed from lastEventTime.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicScheduler implements PlayerListener {
    public static MusicScheduler instance = new MusicScheduler();
    private DataInputStream scriptStream;
    Vector events = new Vector();
    Timer timer;
    long lastEventTime = 0L;

    private MusicScheduler() {
    }

    /**
     * Doesn't start playback. It prepares the MIDI for two loops and reads the script. Each entry
     * is 10 bytes (an 8-byte time, a type byte, a lane byte), read until nothing is available.
     */
    private void loadScript(int level) throws IllegalArgumentException {
        GameUtil.playMidi("/level" + level + ".mid", 2);
        GameUtil.musicPlayer.addPlayerListener(this);
        // Without a leading '/' the name resolves relative to this class's package; a missing
        // script throws, and setPlaying catches that and shows the start screen.
        InputStream in = this.getClass().getResourceAsStream("script" + level + ".scr");
        if (in == null) {
            throw new IllegalArgumentException();
        } else {
            scriptStream = new DataInputStream(in);
            try {
                events.removeAllElements();
                while (scriptStream.available() > 0) {
                    long time = scriptStream.readLong();
                    byte type = scriptStream.readByte();
                    byte lane = scriptStream.readByte();
                    events.addElement(new ScoreEntry(time, type, lane));
                }
            } catch (Exception e) {
                // A read error, such as a trailing entry shorter than 10 bytes, shows the start
                // screen but keeps the entries already added.
                GameCanvas.showStartScreen();
            } finally {
                try {
                    scriptStream.close();
                } catch (IOException e) {
                    GameCanvas.showStartScreen();
                }
            }
        }
    }

    public final void setPlaying(boolean restart) {
        if (restart) {
            try {
                loadScript(SpriteManager.instance.level);
                lastEventTime = 0L;
                GameUtil.startMusic();
            } catch (Exception e) {
                GameCanvas.showStartScreen();
            }
        } else {
            GameUtil.resumeMusic();
        }
    }

    public final void stop() {
        GameUtil.pauseMusic();
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void playerUpdate(Player player, String event, Object data) {
        if (event == "started") {
            ScoreEntry firstEvent = (ScoreEntry) events.elementAt(0);
            timer = new Timer();
            // Right after a restart lastEventTime is 0, so the delay is the first event's full
            // time; after a resume, the gap since the last fired event starts over in full.
            long delay = firstEvent.time - lastEventTime;
            timer.schedule(new EventTask(this), delay);
        }
    }
}
