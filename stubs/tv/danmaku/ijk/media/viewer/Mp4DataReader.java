/*
 * Stand-in for the MP4 data reader of the app's own ijkplayer build (tv.danmaku.ijk.media.viewer),
 * which is not served. A camera keeps a video's RS (sensor track) data in a top-level box of the MP4;
 * this stand-in reads the box of type "rsda" (the layout the device stand-in writes) and writes its
 * payload to the RS file.
 */
package tv.danmaku.ijk.media.viewer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4DataReader {

    public void parseRS(String mp4Path, File outRs) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(mp4Path))) {
            while (true) {
                long size;
                byte[] type = new byte[4];
                try {
                    size = in.readInt() & 0xFFFFFFFFL;
                } catch (EOFException end) {
                    throw new IOException("no RS data in " + mp4Path);
                }
                in.readFully(type);
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (size < header) {
                    throw new IOException("bad box in " + mp4Path);
                }
                long payload = size - header;
                if ("rsda".equals(new String(type, "US-ASCII"))) {
                    copy(in, outRs, payload);
                    return;
                }
                in.skipBytes((int) payload);
            }
        }
    }

    private static void copy(InputStream in, File out, long length) throws IOException {
        File dir = out.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    throw new EOFException();
                }
                os.write(buffer, 0, n);
                left -= n;
            }
        }
    }
}
