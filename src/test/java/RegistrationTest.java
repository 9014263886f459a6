/*
 * Drives one booted emulator phone through its first start and registration screens with the Phone
 * helper, checking screens, alerts, record stores and the trial count. boot runs once per class,
 * so all tests share one app state, and each test ends with the list current for the next. Both
 * registration paths end in the send-failure alert and back at the list, leaving the 15 trial
 * starts unspent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The first start and the registration screens, which all return to the list. */
public class RegistrationTest {

    @BeforeClass
    public static void boot() {
        Phone.boot();
    }

    @Test
    public void firstStartCreatesTheStoresAndShowsTheTrialList() throws Exception {
        // The app comes up asynchronously, so wait for the list before reading its entries.
        Phone.await("the trial list", () -> Phone.current() instanceof List);
        List list = (List) Phone.current();
        assertEquals("Tiep tuc", list.getString(0));
        assertEquals("Dang Ky", list.getString(1));
        assertEquals("Nhap ma DK", list.getString(2));
        assertArrayEquals(new byte[] {1, 1}, Phone.record("setting", 1));
        assertArrayEquals(new byte[] {0, 1, 1}, Phone.record("loadgame", 1));
        assertEquals(36, Phone.record("highscores", 10).length);
        assertArrayEquals(new byte[1], Phone.record("user", 1));
        assertEquals(15, Phone.trialsLeft());
    }

    @Test
    public void smsRegistrationEndsInTheUnpaidAlert() throws Exception {
        Phone.choose("Dang Ky");
        Phone.await("the SMS form", () -> Phone.current() instanceof Form);
        Phone.command("Tro ve");
        Phone.await("the list", () -> Phone.current() instanceof List);

        Phone.choose("Dang Ky");
        Phone.await("the SMS form", () -> Phone.current() instanceof Form);
        // Agreeing tries to send the SMS; the send fails, and dismissing the alert returns to the
        // list rather than the form.
        Phone.command("Dong y");
        assertTrue(Phone.alertText().startsWith("Khong gui duoc tin nhan!"));
        Phone.dismissAlert();
        assertTrue(Phone.current() instanceof List);
        assertEquals(15, Phone.trialsLeft());
    }

    @Test
    public void registrationCodeRefusesEmptyAndWrongCodes() throws Exception {
        Phone.choose("Nhap ma DK");
        Phone.await("the code box", () -> Phone.current() instanceof TextBox);
        TextBox box = (TextBox) Phone.current();
        Phone.command("Dong y");
        // An empty code raises no alert, so the check is that the box stays current.
        assertTrue(Phone.stillFalse(() -> Phone.current() != box));

        box.setString("12345");
        Phone.command("Dong y");
        assertEquals("Ma dang ky khong hop le", Phone.alertText());
        Phone.dismissAlert();
        assertTrue(Phone.current() == box);

        // Unlike 12345, this code passes the check, so the game goes on to the SMS send, which
        // fails.
        box.setString("24550");
        Phone.command("Dong y");
        assertTrue(Phone.alertText().startsWith("Khong gui duoc tin nhan!"));
        Phone.dismissAlert();
        assertTrue(Phone.current() instanceof List);
    }
}
