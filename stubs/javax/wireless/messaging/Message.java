// Stand-in for the Wireless Messaging API's Message (JSR 120), which no registry serves.
// Only the members the game calls; no SMS service stands behind it.
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}
