package com.renbelor.player;

//播放器回调类
public interface UVPlayerCallBack {
    //用于创建渲染环境
    public void createEnv();

    //播放时回调用于更新进度
    public void updateProgress(long pos);
}
