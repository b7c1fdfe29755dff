/*
 * Stand-in for the render-view size listener of the app's ijkplayer build (not served).
 */
package tv.danmaku.ijk.media.viewer;

public interface IRenderViewMeasureListener {
    void onMeasure(int width, int height);
}
