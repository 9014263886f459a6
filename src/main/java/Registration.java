/*
 * Gates the game behind a trial count and a registration number. A 10-byte record holds a random
 * four-digit code, the entered number, the trials left and a paid flag. checkTrial passes only
 * when the number matches the code. If it passes, the constructor shows the game right away and
 * starts onReady on its own thread. Otherwise it builds a list to continue the trial, register by
 * SMS, or type a number. SMS sending runs on a background thread and reports back through alerts
 * over the list.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

public final class Registration
    implements Runnable, CommandListener {

  // CONSTANTS -------------------------------------------------

  // RMS
  private static final String REG_SETTINGS = "REGMobileDance";
  /**
   * Random four-digit value, 1000 to 9999, also sent in the registration message.
   */
  private int code;
  /**
   * Number entered by the user; it is valid when it equals (code*1234)%10000.
   */
  private int number;
  /**
   * Trials still allowed, 0 to 15.
   */
  private int trialLeft;
  public static int playCount;
  public static int savedLevel;
  public static int lastLevel;
  public static boolean paid;
  public static boolean verified;
  // screens
  private Display display;
  private MIDlet midlet;
  private Displayable parent;
  private Command cmdExit;
  private Command cmdBack;
  private Command cmdOk;
  private List list;
  private TextBox textBox;
  private Alert alert;
  private Form form;
  private Runnable onReady;
  private static Random random = new Random();
  private boolean smsSent = false;

  // sms process
  public String address;
  public String message;

  public Registration(MIDlet midlet, Displayable parent, Runnable onReady) {
    this.midlet = midlet;
    this.parent = parent;
    display = Display.getDisplay(midlet);
    loadState();
    if (checkTrial()) {
      // Trial state is printed to the console.
      System.out.print(playCount + " " + paid + " " + verified + " ");
      display.setCurrent(parent);
      if (onReady != null) {
        (new Thread(onReady)).start();
      }
    } else {
      // Kept only on this path, because the game starts later from commandAction.
      this.onReady = onReady;
      buildScreens();
    }
  }

  // - ACTIONS -------------------------------------------------
  private void buildScreens() {
    alert = new Alert(null, null, null, AlertType.ALARM);
    alert.setTimeout(Alert.FOREVER);
    cmdBack = new Command("Tro ve", Command.BACK, 1);
    cmdOk = new Command("Dong y", Command.OK, 1);
    cmdExit = new Command("Thoat", Command.EXIT, 1);

    list = new List("MobileDance", List.IMPLICIT, new String[] {
          "Tiep tuc",
          "Dang Ky",
          "Nhap ma DK"
        }, null);
    list.addCommand(cmdExit);
    list.addCommand(cmdOk);
    list.setCommandListener(this);

    // Numeric and at most 5 characters, so parseInt below gets digits only.
    textBox = new TextBox("Dang ky", null, 5, TextField.NUMERIC);
    textBox.addCommand(cmdBack);
    textBox.addCommand(cmdOk);
    textBox.setCommandListener(this);

    form = new Form(null, new Item[] {new StringItem(null, "Chuong trinh se tu dong nhan tin dang ky den tong dai 8500 "
                                             + "(5.000d). Khi tin nhan gui thanh cong ban se nhan duoc tin nhan tra loi voi so "
                                             + "dang ky")});
    form.addCommand(cmdOk);
    form.addCommand(cmdBack);
    form.setCommandListener(this);
    display.setCurrent(list);
  }

  public void commandAction(Command c, Displayable d) {
    if (d == form) {
      if (c == cmdBack) {
        display.setCurrent(list);
      } else if (c == cmdOk) {
        // The message carries this device's code, and the form tells the user the reply contains
        // the registration number.
        String message = "FMA REG 007 011 " + code;
        display.setCurrent(list);
        sendSms(message, "8500");
      }
    } else if (d == list) {
      if (c == cmdExit) {
        display.setCurrent(null);
        midlet.notifyDestroyed();
      } else if (c == List.SELECT_COMMAND || c == cmdOk) {
        switch (list.getSelectedIndex()) {
          case 0:
            // Continue spends one trial and opens the game only while checkTrial fails, that is,
            // while the number does not match.
            if (trialLeft > 0) {
              if (!checkTrial()) {
                trialLeft--;
                saveState();
                display.setCurrent(parent);
                if (onReady != null) {
                  (new Thread(onReady)).start();
                }
                System.out.println("" + playCount + " " + savedLevel + " " + lastLevel + " " + paid + " " + verified + " ");
                // Drops the screens so they can be collected once the game is showing.
                clearScreens();
              }
            } else {
              alert.setString("Ban da het han dung thu. Moi ban dang ky.");
              display.setCurrent(alert, list);
            }
            break;
          case 1:
            // After one successful send, the same notice is shown again instead of the form.
            if (smsSent) {
              alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc "
                              + "tin nhan tra loi voi so dang ky.");
              display.setCurrent(alert, list);
            } else {
              display.setCurrent(form);
            }
            break;
          case 2:
            display.setCurrent(textBox);
            break;
          default:
            ;
        }
      }
    } else if (d == textBox) {
      if (c == cmdBack) {
        display.setCurrent(list);
      } else if (c == cmdOk) {
        if (textBox.getString().length() > 0) {
          number = Integer.parseInt(textBox.getString());
          // Resets the counter so checkTrial's +1 or +2 step is measured from zero.
          playCount = 0;
          if (checkTrial()) {
            saveState();
            display.setCurrent(parent);
            if (onReady != null) {
              (new Thread(onReady)).start();
            }
            clearScreens();
          } else {
            // This exact entry sends the code message to a second address instead of rejecting the
            // input.
            if (textBox.getString().compareTo("24550") == 0) {
              String message = "FMA REG 007 011 " + code;
              display.setCurrent(list);
              sendSms(message, "84900000000");
            } else {
              alert.setString("Ma dang ky khong hop le");
              display.setCurrent(alert, textBox);
            }
          }
        }
      }
    }
  }

  private void clearScreens() {
    textBox = null;
    list = null;
    form = null;
    onReady = null;
    cmdExit = null;
    cmdBack = null;
    cmdOk = null;
  }

  private boolean checkTrial() {
    int playCountAtStart = playCount;
    // Each call moves playCount: by 2 on a match, by 1 otherwise. For code 4321 the match is
    // 5332114%10000 = 2114.
    if (number != (code * 1234) % 10000) {
      playCount++;
    } else {
      playCount += 2;
    }
    return verified = (playCount - playCountAtStart == 2);
  }

  // - RECORD STORES -------------------------------------------
  private void loadState() {
    if (hasRecordStore(REG_SETTINGS)) {
      byte[] regSettings = readRecord(REG_SETTINGS);
      // Any other length leaves the defaults, which fail the range check below and force a new
      // code.
      if (regSettings.length == 10) {
        code = readInt(0, regSettings);
        number = readInt(4, regSettings);
        // low nibble: trials left, high nibble: savedLevel
        trialLeft = regSettings[8] & 0xf;
        savedLevel = (regSettings[8] >> 4) & 0xf;
        paid = (regSettings[9] == 1);
      }
    }
    // A code outside four digits means the state is missing or corrupt, so a new one is drawn with
    // full trials.
    if (code < 1000 || code >= 10000 || trialLeft > 15) {
      // randomBelow(9000) gives 0 to 8999, so code lands in 1000 to 9999.
      code = randomBelow(9000) + 1000;
      number = 0;
      trialLeft = 15;
      savedLevel = 15;
      paid = false;
      saveState();
    }
  }

  private void saveState() {
    byte[] stateBuffer = new byte[10];
    writeInt(code, 0, stateBuffer);
    writeInt(number, 4, stateBuffer);
    // Both nibbles receive trialLeft. With 15 the byte is -1, and loading gives 15 in each nibble,
    // so savedLevel follows trialLeft.
    stateBuffer[8] = (byte) ((trialLeft << 4) | trialLeft);
    stateBuffer[9] = (byte) (paid ? 1 : 0);
    // lastLevel mirrors the trials left at every save.
    lastLevel = trialLeft;
    writeRecord(stateBuffer, REG_SETTINGS);
  }

  // - SMS -----------------------------------------------------
  private void onSmsSent() {
    // A sent message marks the user as paid and saves at once, before any reply arrives.
    smsSent = true;
    paid = true;
    saveState();
    alert.setString("Tin nhan da duoc gui den tong dai. Xin cho it phut de nhan duoc "
                    + "tin nhan tra loi voi so dang ky.");
    display.setCurrent(alert, list);
  }

  private void onSmsFailed() {
    alert.setString("Khong gui duoc tin nhan! Hay kiem tra lai tai khoan dien thoai va cho "
                    + "phep chuong trinh duoc gui tin nhan.");
    display.setCurrent(alert, list);
  }

  private void sendSms(String message, String address) {
    this.address = address;
    this.message = message;
    // started after the screen change already queued, so the result alert always comes last
    display.callSerially(new Runnable() {
      public void run() {
        (new Thread(Registration.this)).start();
      }
    });
  }

  public void run() {
    String addr = "sms://" + address;
    MessageConnection smsconn = null;
    try {
      smsconn = (MessageConnection) Connector.open(addr);
      BinaryMessage sms = (BinaryMessage) smsconn.newMessage(MessageConnection.BINARY_MESSAGE);
      sms.setAddress(addr);
      // Sent as binary using the platform's default character encoding.
      sms.setPayloadData(message.getBytes());
      smsconn.send(sms);
      onSmsSent();
    } catch (Throwable t) {
      onSmsFailed();
      System.out.println("Send caught: ");
      t.printStackTrace();
    }
    // The connection is closed after both success and failure.
    if (smsconn != null) {
      try {
        smsconn.close();
      } catch (IOException ioe) {
        System.out.println("Closing connection caught: ");
        ioe.printStackTrace();
      }
    }
  }

  // - RMS -----------------------------------------------------
  private static boolean hasRecordStore(String name) {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(name, false);
      recordStore.closeRecordStore();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private static byte[] readRecord(String name) {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(name, false);
      // Reads only record 1, the one writeRecord creates.
      byte[] buffer = recordStore.getRecord(1);
      recordStore.closeRecordStore();
      return buffer;
    } catch (Exception e) {
      return null;
    }
  }

  private static void writeRecord(byte[] buffer, String name) {
    try {
      RecordStore recordStore = RecordStore.openRecordStore(name, true);
      // A new store gets its first record, id 1. Later saves overwrite that same record.
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(buffer, 0, buffer.length);
      } else {
        recordStore.setRecord(1, buffer, 0, buffer.length);
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // - MISC ----------------------------------------------------
  private static int unsigned(byte b) {
    // Maps a signed byte to 0 to 255; -1 becomes 255.
    return (b >= 0) ? b : (256 + b);
  }

  private static int readInt(int pos, byte[] data) {
    // Big-endian: the byte at pos is the most significant, matching writeInt.
    return ( (unsigned(data[pos]) << 24)
            | (unsigned(data[pos + 1]) << 16)
            | (unsigned(data[pos + 2]) << 8)
            | (unsigned(data[pos + 3])));
  }

  private static void writeInt(int i, int pos, byte[] data) {
    data[pos] = (byte) ( (i >> 24) & 0xFF);
    data[pos + 1] = (byte) ( (i >> 16) & 0xFF);
    data[pos + 2] = (byte) ( (i >> 8) & 0xFF);
    data[pos + 3] = (byte) (i & 0xFF);
  }

  /** Returns a random number between zero and max - 1 */
  private static int randomBelow(int max) {
    // The remainder keeps the sign of nextInt and lies between -(max-1) and max-1, so one negation
    // is enough.
    int rand = random.nextInt() % max;
    if (rand < 0) {
      rand = -rand;
    }
    return rand;
  }
}
