import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires the head event, then chains the next one on a new Timer and cancels the one that fired it.
 * The delay is the next event's time minus the time just fired.
 */
public final class EventTask extends TimerTask {
    public final MusicScheduler scheduler;

    public EventTask(MusicScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final void run() {
        ScoreEntry event = (ScoreEntry) scheduler.events.elementAt(0);
        scheduler.lastEventTime = event.time;
        SpriteManager.instance.spawnItem(event.type, event.lane);
        scheduler.events.removeElementAt(0);
        scheduler.timer.cancel();
        // After the last event, the manager is marked started.
        if (scheduler.events.size() <= 0) {
            SpriteManager.instance.started = true;
        } else {
            long delay = ((ScoreEntry) scheduler.events.elementAt(0)).time - scheduler.lastEventTime;
            scheduler.timer = new Timer();
            scheduler.timer.schedule(new EventTask(scheduler), delay);
        }
    }
}
