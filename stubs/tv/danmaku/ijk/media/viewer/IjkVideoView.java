/*
 * Stand-in for the video view of the app's ijkplayer build (not served): a plain frame holding the
 * player; it reports its size to the measure listener.
 */
package tv.danmaku.ijk.media.viewer;

import android.content.Context;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private final IjkMediaPlayer mMediaPlayer = new IjkMediaPlayer();
    private IRenderViewMeasureListener measureListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkMediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    public void setMeasureListener(IRenderViewMeasureListener listener) {
        measureListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (measureListener != null) {
            measureListener.onMeasure(w, h);
        }
    }
}
