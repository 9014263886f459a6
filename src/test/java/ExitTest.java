/*
 * Boots on in-memory stores and checks that the Thoat command on the trial list, the first screen,
 * stops the MIDlet.
 */
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** Thoat on the trial list ends the MIDlet. */
public class ExitTest {

    @BeforeClass
    public static void boot() {
        Phone.boot();
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.await("the trial list", () -> Phone.current() != null);
        Phone.command("Thoat");
        Phone.await("the MIDlet to end", () -> !Phone.running());
        assertFalse(Phone.running());
    }
}
