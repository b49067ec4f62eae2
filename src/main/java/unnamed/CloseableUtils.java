/*
 * Closes a resource during failure handling without letting a close error escape to the caller.
 */
package unnamed;

import java.io.Closeable;

public final class CloseableUtils {

    // Closes after a failure; an error from close is added to the failure instead of hiding it
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable t) {
            // The cause must be non-null whenever close throws.
            cause.addSuppressed(t);
        }
    }
}
