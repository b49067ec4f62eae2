package xyz.lorlalio.lorlalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private byte[] readBack(Map saved) throws IOException {
        try (InputStream input = activity.getContentResolver().openInputStream(Uri.parse((String) saved.get("uri")))) {
            return input.readAllBytes();
        }
    }

    @Test
    public void savesThroughMediaStore() throws IOException {
        byte[] report = "a,b\n1,2\n".getBytes();
        byte[] note = "catatan".getBytes();
        Map first = activity.saveToDownloads(report, "laporan.csv", "text/comma-separated-values");
        // The provider adds the extension, and the stored name comes back
        Map second = activity.saveToDownloads(note, "catatan", "text/plain");
        assertEquals("laporan.csv", first.get("nama"));
        assertEquals("Download/Lorlalio/laporan.csv", first.get("lokasi"));
        assertEquals("catatan.txt", second.get("nama"));
        assertEquals("Download/Lorlalio/catatan.txt", second.get("lokasi"));
        assertFalse(first.containsKey("path"));
        assertArrayEquals(report, readBack(first));
        assertArrayEquals(note, readBack(second));
    }
}
