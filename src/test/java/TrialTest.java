import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tiep tuc spends one trial start and opens the game. */
public class TrialTest {

    @BeforeClass
    public static void boot() {
        Phone.boot();
    }

    @Test
    public void trialStartOpensTheCanvasAndSpendsOneStart() throws Exception {
        Phone.startTrial();
        assertEquals(14, Phone.trialsLeft());
    }
}
