package com.ixtalor.sdsjt.player.videoPlayer;

import android.app.Activity;

/**
 * 视频播放页面类（Vitamio）
 */
public class VideoVitamioPlayerActivity extends Activity {
}
