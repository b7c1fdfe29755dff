/*
 * Stand-in for the stream player page of the app's ijkplayer build (not served): a fragment showing
 * an IjkVideoView whose player is fed through a pipe.
 */
package tv.danmaku.ijk.media.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tv.danmaku.ijk.media.player.misc.PipedOutputStream;

public class IjkHttpStreamPlayerFragment extends Fragment {
    private IjkVideoView mVideoView;

    protected IjkVideoView videoView(android.content.Context context) {
        if (mVideoView == null) {
            mVideoView = new IjkVideoView(context.getApplicationContext());
        }
        return mVideoView;
    }

    /** A new pipe into this page's player. */
    public PipedOutputStream genPipedOutputStream(android.content.Context context) {
        return new PipedOutputStream(videoView(context).getPlayer());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IjkVideoView view = videoView(inflater.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
