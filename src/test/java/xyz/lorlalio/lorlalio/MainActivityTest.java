/*
 * Robolectric tests for MainActivity.saveToDownloads, which returns a map describing the saved
 * entry. On the default SDK the result has no path key, and its uri reads back the exact bytes.
 * With SDK_INT forced to 28, the data lands in files whose paths are returned, a repeated name
 * gets a numbered suffix, and a blocked folder raises an IOException.
 */
package xyz.lorlalio.lorlalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test-class instance per test method, so each test gets a freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Opens the entry's "uri" value through the activity's content resolver, so the test can
     * compare the stored bytes with the input.
     */
    private byte[] readBack(Map saved) throws IOException {
        try (var input = activity.getContentResolver().openInputStream(Uri.parse((String) saved.get("uri")))) {
            return input.readAllBytes();
        }
    }

    @Test
    public void savesThroughMediaStore() throws IOException {
        Map first = activity.saveToDownloads("a,b\n".getBytes(), "laporan.csv", "text/comma-separated-values");
        // The provider adds the extension, and the stored name comes back
        Map second = activity.saveToDownloads("catatan".getBytes(), "catatan", "text/plain");
        assertEquals("laporan.csv", first.get("nama"));
        assertEquals("Download/Lorlalio/catatan.txt", second.get("lokasi"));
        assertEquals("catatan.txt", second.get("nama"));
        // With no path key, the returned uri is the only way to reach the data.
        assertFalse(first.containsKey("path"));
        assertArrayEquals("a,b\n".getBytes(), readBack(first));
        assertArrayEquals("catatan".getBytes(), readBack(second));
    }

    @Test
    public void writesUnderFreeNameBeforeAndroid10() throws IOException {
        // Android 9, with the storage root holding the public Download folder as on a device
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        var folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lorlalio");
        folder.getParentFile().mkdirs();
        // A plain file named Lorlalio occupies the folder's name, so the save below must fail.
        folder.createNewFile();
        // An empty payload suffices, since the expected error concerns the folder, not the write.
        var error = assertThrows(IOException.class, () -> activity.saveToDownloads(new byte[0], "a.txt", "text/plain"));
        assertEquals("Folder Download tidak bisa dibuat.", error.getMessage());
        // Removes the blocking file so the later saves can create the folder.
        folder.delete();

        Map first = activity.saveToDownloads("1".getBytes(), "laporan.csv", "text/csv");
        Map second = activity.saveToDownloads("2".getBytes(), "laporan.csv", "text/csv");
        assertEquals("laporan.csv", first.get("nama"));
        assertEquals("laporan (2).csv", second.get("nama"));
        assertEquals("Download/Lorlalio/laporan (2).csv", second.get("lokasi"));
        // Each path still holds its own bytes, so the second save did not overwrite the first.
        assertEquals("1", Files.readString(Path.of((String) first.get("path"))));
        assertEquals("2", Files.readString(Path.of((String) second.get("path"))));
        // This route also returns a content URI under the app's authority.
        assertTrue(((String) second.get("uri")).startsWith("content://xyz.lorlalio.lorlalio.pembaruan/"));
    }
}
