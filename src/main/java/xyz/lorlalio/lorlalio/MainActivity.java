/*
 * Writes a byte array into the public Download/Lorlalio folder and reports where it landed. On
 * Android Q and newer it inserts a MediaStore Downloads entry, streams the bytes into it, then
 * reads back the final display name. On older versions it writes the file directly, picks a free
 * name itself and asks the media scanner to index it.
 */
package xyz.lorlalio.lorlalio;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.CloseableUtils;
import unnamed.FileUtils;
import unnamed.KeyValue;
import unnamed.MapUtils;

/**
 * Deprecation covers the legacy external-storage API in the pre-Q branch, and unchecked covers the
 * raw Map return type.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public final class MainActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    // Saves data under Download/Lorlalio and returns "uri", "nama" and "lokasi". Only the pre-Q
    // branch adds "path".
    public final Map saveToDownloads(byte[] data, String fileName, String mimeType) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var resolver = getContentResolver();
            var values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Lorlalio");
            // Keep the entry hidden from other apps until the bytes are written
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            // insert returns null when the provider refuses to create the row, so nothing has been
            // written yet.
            var uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) throw new IOException("Folder Download tidak bisa ditulis.");
            try {
                var output = resolver.openOutputStream(uri);
                if (output == null) throw new IOException("Folder Download tidak bisa ditulis.");
                try {
                    output.write(data);
                } catch (Throwable t) {
                    // The stream is closed through closeFinally with the write failure, and then
                    // the write failure itself propagates.
                    CloseableUtils.closeFinally(output, t);
                    throw t;
                }
                output.close();
                // Clearing first means the update changes only IS_PENDING, and setting it to 0
                // makes the finished file visible.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } catch (Exception t) {
                // Remove the half-written entry before rethrowing
                resolver.delete(uri, null, null);
                throw t;
            }
            // The provider may have renamed the file to avoid a clash
            String name = fileName;
            // Only DISPLAY_NAME is projected, so column index 0 below is that name.
            var info = resolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
            if (info != null) {
                try {
                    if (info.moveToFirst()) {
                        String displayName = info.getString(0);
                        if (displayName != null) name = displayName;
                    }
                } catch (Throwable t) {
                    CloseableUtils.closeFinally(info, t);
                    throw t;
                }
                info.close();
            }
            return MapUtils.mapOf(
                new KeyValue("uri", uri.toString()),
                new KeyValue("nama", name),
                new KeyValue("lokasi", "Download/Lorlalio/" + name)
            );
        }
        // Pre-Q branch: writes straight to the file system.
        var folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lorlalio");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Folder Download tidak bisa dibuat.");
        }
        // For "report.pdf", base is "report" and ext is ".pdf". For "archive.tar.gz", only ".gz"
        // is split off. With dot > 0, a leading-dot name like ".bashrc" stays whole with no
        // extension.
        int dot = fileName.lastIndexOf('.');
        String baseName = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        var file = new File(folder, fileName);
        // Numbering starts at 2 because the plain name counts as the first copy, giving "report
        // (2).pdf", then "report (3).pdf".
        int i = 2;
        // Append " (n)" until the name is free
        while (file.exists()) {
            file = new File(folder, baseName + " (" + i + ")" + ext);
            i++;
        }
        FileUtils.writeBytes(file, data);
        // Without this scan, the new file may not show up for other apps until the next media
        // scan. The null callback means the scan result is not awaited.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, new String[]{mimeType}, null);
        return MapUtils.mapOf(
            new KeyValue("uri", FileProvider.getUriForFile(this, getPackageName() + ".pembaruan", file).toString()),
            new KeyValue("nama", file.getName()),
            new KeyValue("lokasi", "Download/Lorlalio/" + file.getName()),
            new KeyValue("path", file.getPath())
        );
    }
}
