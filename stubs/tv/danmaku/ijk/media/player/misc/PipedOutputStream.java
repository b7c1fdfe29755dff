/*
 * Stand-in for the pipe of the app's ijkplayer build (tv.danmaku.ijk.media.player.misc), which is
 * not served: the stream bytes the app writes go to the player that made the pipe.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PipedOutputStream {
    private final IjkMediaPlayer player;
    private boolean closed;

    public PipedOutputStream(IjkMediaPlayer player) {
        this.player = player;
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("pipe closed");
        }
        player.onData(buffer, offset, length);
    }

    public void close() throws IOException {
        if (!closed) {
            closed = true;
            player.onEnd();
        }
    }
}
