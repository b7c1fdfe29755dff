/*
 * Stand-in for the RS data helper of the app's own ijkplayer build (tv.danmaku.ijk.media.viewer),
 * which is not served: it joins RS (sensor track) segments, each given with its length in ms, into one
 * RS file covering start to end, by writing their bytes in order.
 */
package tv.danmaku.ijk.media.viewer;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class RsData {
    private RsData() {
    }

    public static void combineRs(List<Pair<byte[], Long>> segments, long start, long end, File dest) throws IOException {
        File dir = dest.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            for (Pair<byte[], Long> segment : segments) {
                out.write(segment.first);
            }
        }
    }
}
