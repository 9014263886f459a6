/*
 * A separate JVM first spends every trial start in a file-backed store. The test then boots on
 * that store and expects Tiep tuc to raise the expiry alert and fall back to the trial list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** With no trial starts left the game does not open. */
public class ExpiredTrialTest {

    /** The earlier session: a phone whose trial starts are all spent. */
    public static void main(String[] args) throws Exception {
        Phone.boot("file");
        byte[] state = Phone.record("REGMobileDance", 1);
        // The low nibble of byte 8 holds the starts left, so zero leaves none.
        state[8] = 0;
        Phone.writeRecord("REGMobileDance", 1, state);
        System.exit(0);
    }

    @Test
    public void noTrialStartsLeftShowsTheExpiryAlert() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        Phone.runEarlier(ExpiredTrialTest.class, home);
        // Points this JVM at the directory the earlier session wrote to.
        System.setProperty("user.home", home.getPath());
        Phone.boot("file");

        Phone.choose("Tiep tuc");
        assertEquals("Ban da het han dung thu. Moi ban dang ky.", Phone.alertText());
        Phone.dismissAlert();
        assertTrue(Phone.current() instanceof List);
        assertEquals(0, Phone.trialsLeft());
    }
}
