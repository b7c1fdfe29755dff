/*
 * Stand-in for ijkplayer's media player (tv.danmaku.ijk.media.player), which no registry serves and
 * whose decoder is native: it takes the stream's bytes as packets, reports prepared on the first
 * packet and completion when the stream ends, and counts what it got. Nothing is decoded or drawn.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Told on the main thread: prepared once data comes, completed when the stream ends. */
    public interface Listener {
        void onPrepared();

        void onCompletion();
    }

    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
    private Listener listener;
    private volatile long packets;
    private volatile long bytes;
    private volatile boolean prepared;
    private volatile boolean playing;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onData(byte[] buffer, int offset, int length) {
        packets++;
        bytes += length;
        if (!prepared) {
            prepared = true;
            playing = true;
            main.post(() -> {
                if (listener != null) {
                    listener.onPrepared();
                }
            });
        }
    }

    public void onEnd() {
        playing = false;
        main.post(() -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void start() {
        playing = prepared;
    }

    public long getVideoCachedPackets() {
        return packets;
    }

    public long getVideoCachedBytes() {
        return bytes;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public float getSpeed(float defaultSpeed) {
        return playing ? 1f : defaultSpeed;
    }
}
