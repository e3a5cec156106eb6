/*
 * Callbacks fired when loading starts and completes, plus bandwidth samples.
 */
package com.renbelor.player;

public interface UVInfoListener {
    /**
     * 当开始加载时执行
     */
    void onLoadStarted();

    /**
     * 当加载完成时执行
     */
    void onLoadCompleted();

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

}
