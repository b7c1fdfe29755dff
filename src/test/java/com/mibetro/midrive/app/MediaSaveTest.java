/*
 * Tests how MiDrive stores camera and downloaded files. A photo goes into a "MiDrive" folder under
 * the public Pictures directory and a video under Movies. Each saved file is announced with a
 * media-scanner broadcast and recorded as a row in the local_media table. Completion is detected
 * by polling a value an Rx subscriber sets or, for saveMedia, which gives nothing back, by waiting
 * for the scan broadcast.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.mibetro.midrive.app.service.MediaDatabase;
import com.mibetro.midrive.base.model.LocalMediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MediaSaveTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private final MiDrive app = (MiDrive) RuntimeEnvironment.getApplication();

    /** A file the camera sent, in the app's cache. */
    private File captured(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The bytes are all zero; only the size matters, since the copies are checked by length.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static LocalMediaItem item(File file, short type) {
        LocalMediaItem item = new LocalMediaItem();
        item.setName(file.getName());
        item.setPath(file.getPath());
        item.setType(type);
        item.setSize(file.length());
        // A fixed timestamp and device id keep the stored rows the same on every run.
        item.setCreateTimeStamp(1_700_000_000_000L);
        item.setDeviceId("cam-1");
        item.setFrom((short) 0);
        return item;
    }

    private List<String> storedNames() {
        try (Cursor cursor = MediaDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT nick_name, path FROM local_media ORDER BY id", null)) {
            java.util.ArrayList<String> rows = new java.util.ArrayList<>();
            while (cursor.moveToNext()) {
                // Each row reads as "nick_name path", which lets one string check both columns.
                rows.add(cursor.getString(0) + " " + cursor.getString(1));
            }
            return rows;
        }
    }

    private boolean scanned(File file) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // A scan request is a broadcast whose data is the file's URI; Robolectric records
            // every broadcast sent, so the test can search them.
            if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(intent.getAction()) && Uri.fromFile(file).equals(intent.getData())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void photosAndVideosLandInTheAlbumAndTheMediaStore() throws Exception {
        File photo = captured("IMG_0001.jpg", 2048);
        AtomicReference<Object> saved = new AtomicReference<>();
        // Type 0 is passed for the photo; the subscriber stores whatever is emitted, and await
        // waits for it.
        app.saveMediaAsync(item(photo, (short) 0), false).subscribe(saved::set);
        await(saved::get);
        File albumPhoto = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MiDrive/IMG_0001.jpg");
        assertEquals(2048, albumPhoto.length());
        assertTrue(scanned(albumPhoto));

        // saveMedia returns nothing, so the scan broadcast for the album copy is the only sign the
        // video is done.
        app.saveMedia(item(captured("VID_0001.mp4", 4096), (short) 1), false);
        File albumVideo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MiDrive/VID_0001.mp4");
        await(() -> scanned(albumVideo) ? true : null);
        assertEquals(4096, albumVideo.length());
        // The stored path is the album copy's, not the cache file the camera wrote.
        assertEquals(List.of("IMG_0001.jpg " + albumPhoto.getAbsolutePath(), "VID_0001.mp4 " + albumVideo.getAbsolutePath()), storedNames());
    }

    @Test
    public void aDownloadedFileIsSavedToTheAlbumInPlaceOfTheOriginal() throws Exception {
        File download = captured("DL_0001.jpg", 1024);
        AtomicReference<File> saved = new AtomicReference<>();
        app.downloadFile(download.getPath(), true).subscribe(saved::set);
        File album = await(saved::get);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MiDrive/DL_0001.jpg"), album);
        assertEquals(1024, album.length());
        assertTrue(scanned(album));
        // With true passed, downloadFile puts the file in the album and leaves no copy under
        // gallery/ in the app's external files.
        assertFalse("only the album keeps the copy", new File(app.getExternalFilesDir(null), "gallery/DL_0001.jpg").exists());
    }

    @Test
    public void aMissingSourceFileEndsInTheErrorPath() throws Exception {
        File missing = new File(app.getCacheDir(), "gone.jpg");
        // The source file was never written, so no row may be stored, and the download's error
        // callback must fire.
        app.saveMedia(item(missing, (short) 0), false);
        AtomicReference<Throwable> failed = new AtomicReference<>();
        app.downloadFile(missing.getPath(), true).subscribe(file -> { }, failed::set);
        await(failed::get);
        assertTrue(storedNames().isEmpty());
    }
}
