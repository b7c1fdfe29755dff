/*
 * Callback contract for player events tied to an IMediaPlayer. The single onPlayerEvent call
 * carries the player, an event code in what, two int extras and one Object extra. The constants
 * supply the codes: 0 on its own, round values from 100 to 1000, and finer codes in the 401 to 411
 * and 501 to 510 ranges.
 */
package media.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放事件监听
 */

public interface MediaPlayerEventListener {

    public static final int EVENT_CODE_0 = 0;

    public static final int EVENT_CODE_100 = 100;
    public static final int EVENT_CODE_200 = 200;
    public static final int EVENT_CODE_300 = 300;
    public static final int EVENT_CODE_400 = 400;
    public static final int EVENT_CODE_500 = 500;
    public static final int EVENT_CODE_600 = 600;
    public static final int EVENT_CODE_700 = 700;
    public static final int EVENT_CODE_800 = 800;
    public static final int EVENT_CODE_900 = 900;
    public static final int EVENT_CODE_1000 = 1000;

    /**
     * The 401 to 411 codes are contiguous and lie between EVENT_CODE_400 and EVENT_CODE_500, so a
     * handler testing what / 100 == 4 groups them with 400.
     */
    public static final int EVENT_CODE_401 = 401;
    public static final int EVENT_CODE_402 = 402;
    public static final int EVENT_CODE_403 = 403;
    public static final int EVENT_CODE_404 = 404;
    public static final int EVENT_CODE_405 = 405;
    public static final int EVENT_CODE_406 = 406;
    public static final int EVENT_CODE_407 = 407;
    public static final int EVENT_CODE_408 = 408;
    public static final int EVENT_CODE_409 = 409;
    public static final int EVENT_CODE_410 = 410;
    public static final int EVENT_CODE_411 = 411;

    /**
     * The 5xx codes skip 505 to 509, and 510 is the only one above 504; all of them give 5 when
     * divided by 100.
     */
    public static final int EVENT_CODE_501 = 501;
    public static final int EVENT_CODE_502 = 502;
    public static final int EVENT_CODE_503 = 503;
    public static final int EVENT_CODE_504 = 504;
    public static final int EVENT_CODE_510 = 510;

    /**
     * 播放器事件
     */
    void onPlayerEvent(IMediaPlayer method, int what, int extra1,
                       int extra2, Object extra3);
}
