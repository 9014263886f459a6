// Stand-in for the phone's sound output: it shadows MicroEmulator's javax.microedition.media.Manager
// on the run and test classpaths, since that one needs a sound device this machine lacks and never
// posts STARTED. Its players play no sound but keep the Player contract the game uses. Not in the jar.
package javax.microedition.media;

import java.io.InputStream;
import java.util.Vector;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) {
        return new SilentPlayer(type);
    }

    /** A player whose media time runs while it is started, in microseconds, and that makes no sound. */
    private static final class SilentPlayer implements Player {

        private final String contentType;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;
        private long elapsedMillis;
        private long startedAt;

        SilentPlayer(String contentType) {
            this.contentType = contentType;
        }

        public void realize() {
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() {
            if (state < PREFETCHED) {
                state = PREFETCHED;
            }
        }

        public void start() {
            if (state == STARTED || state == CLOSED) {
                return;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.STARTED,
                        new Long(getMediaTime()));
            }
        }

        public void stop() {
            if (state == STARTED) {
                elapsedMillis += System.currentTimeMillis() - startedAt;
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            stop();
            state = CLOSED;
            listeners.removeAllElements();
        }

        public long setMediaTime(long micros) {
            elapsedMillis = micros / 1000;
            startedAt = System.currentTimeMillis();
            return micros;
        }

        public long getMediaTime() {
            long millis = elapsedMillis;
            if (state == STARTED) {
                millis += System.currentTimeMillis() - startedAt;
            }
            return millis * 1000;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return contentType;
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            if (listener != null) {
                listeners.addElement(listener);
            }
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String type) {
            return null;
        }
    }
}
