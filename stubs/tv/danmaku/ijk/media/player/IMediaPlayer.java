/*
 * Stand-in for the ijkplayer media player interface (tv.danmaku.ijk), which no registry serves.
 * It holds only the members the app calls.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
