/*
 * Callback contract a player uses to report state changes, errors and changes in video dimensions;
 * the ERR_ constants number the error kinds from 0 to 11.
 */
package com.renbelor.player;

public interface UVEventListener {
    /**
     * 未知错误
     */
    int ERR_UNKNOWN = 0;
    /**
     * 访问超时
     */
    int ERR_TIMEOUT = 1;
    /**
     * 解码失败
     */
    int ERR_DECODE = 2;
    /**
     * 视频渲染初始化失败
     */
    int ERR_RENDER_INIT = 3;
    /**
     * 初始化失败
     */
    int ERR_INIT = 4;
    /**
     * 读写失败
     */
    int ERR_WRITE = 5;
    /**
     * 找不到数据 如url无效
     */
    int ERR_LOAD = 6;

    /**
     * 文件类型无效
     */
    int ERR_TYPE = 7;
    /**
     * 文件不存在，如file文件被删除
     */
    int ERR_FILE_NOT_EXIST = 8;
    /**
     * 非法操作,当前的状态无法执行相关操作
     */
    int ERR_ILLEGAL = 9;
    /**
     * 传递参数无效
     */
    int ERR_INVALID = 10;
    /**
     * 当前设备的解码级别不支持
     */
    int ERR_LEVEL_NOT_SUPPORT = 11;

    void onStateChanged(int state);

    /**
     * err holds one of the ERR_ codes above, and it travels alongside the exception.
     */
    void onError(Exception e, int err);


    void onVideoSizeChanged(int width, int height);
}
