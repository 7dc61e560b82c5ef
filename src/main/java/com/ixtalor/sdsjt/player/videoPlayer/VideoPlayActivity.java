package com.ixtalor.sdsjt.player.videoPlayer;

import android.app.Activity;

/**
 * 视频播放页面类
 */
public class VideoPlayActivity extends Activity {
}
