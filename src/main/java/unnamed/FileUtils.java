/*
 * Replaces a file's contents with a byte array; try-with-resources closes the stream even when
 * writing fails.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    public static void writeBytes(File file, byte[] data) throws IOException {
        try (var output = new FileOutputStream(file)) {
            output.write(data);
        }
    }
}
