import java.util.Timer;
import java.util.TimerTask;

/**
 * Fires the head event, then chains the next one on a new Timer and cancels the one that fired it.
 * The delay is the next event's time minus the time just fired.
 */
public final class EventTask extends TimerTask {
    public final MusicScheduler scheduler;

    private EventTask(MusicScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final void run() {
        ScoreEntry event = (ScoreEntry) MusicScheduler.getEvents(scheduler).elementAt(0);
        MusicScheduler.setLastTime(scheduler, event.score);
        SpriteManager.instance.spawnItem(event.rank, event.level);
        MusicScheduler.getEvents(scheduler).removeElementAt(0);
        // After the last event, the manager is marked started and the timer is cancelled.
        if (MusicScheduler.getEvents(scheduler).size() <= 0) {
            SpriteManager.instance.started = true;
            MusicScheduler.getTimer(scheduler).cancel();
        } else {
            long delay = ((ScoreEntry) MusicScheduler.getEvents(scheduler).elementAt(0)).score - MusicScheduler.getLastTime(scheduler);
            MusicScheduler.getTimer(scheduler).cancel();
            MusicScheduler.setTimer(scheduler, new Timer());
            MusicScheduler.getTimer(scheduler).schedule(new EventTask(scheduler), delay);
        }
    }

    /**
     * The second argument is ignored.
     */
    public EventTask(MusicScheduler scheduler, EventTask task) {
        this(scheduler);
    }
}
