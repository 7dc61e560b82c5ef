package com.ixtalor.sdsjt.player.videoPlayer;

/**
 * 视频播放页面类（Vitamio）：低版本系统用，播放方式与 VideoPlayActivity 相同
 */
public class VideoVitamioPlayerActivity extends VideoPlayActivity {
}
