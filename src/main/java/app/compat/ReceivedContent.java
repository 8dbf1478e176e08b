/*
 * Wraps one ContentDetails. toString prints the clip's description, the source and the flags, so
 * details and its clip must be non-null whenever it is printed.
 */
package app.compat;

/** Content handed to ReceiveContentHelper. */
public final class ReceivedContent {
    public final ContentDetails details;

    public ReceivedContent(ContentDetails details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "ReceivedContent{clip=" + details.getClip().getDescription()
                + ", source=" + details.getSource() + ", flags=" + details.getFlags() + "}";
    }
}
