// Stand-in for the Wireless Messaging API's MessageConnection (JSR 120), which no registry serves.
// Only the members the game calls. The emulator offers no sms:// service, so Connector.open fails
// and the game shows its own failure alert: the billing stand-in's answer is always unpaid.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String BINARY_MESSAGE = "binary";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
