// Stand-in for the Wireless Messaging API's BinaryMessage (JSR 120), which no registry serves.
// Only the members the game calls; no SMS service stands behind it.
package javax.wireless.messaging;

public interface BinaryMessage extends Message {

    void setPayloadData(byte[] data);
}
