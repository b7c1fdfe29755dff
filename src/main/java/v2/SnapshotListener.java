package v2;

import android.graphics.Bitmap;

/**
 * Receives a picture of the map.
 */
public interface SnapshotListener {
    void onSnapshotReady(Bitmap bitmap);
}
