package com.belbetra.net;

/**
 * 文件下载回调
 */
public interface ICldFileDownloadCallBack {

    /**
     * 下载进度
     * 
     * @param downSize 已下载字节数
     * @param totalSize 总字节数
     * @param rate 速率
     */
    void updateProgress(long downSize, long totalSize, long rate);

    /**
     * 下载成功
     * 
     * @param size 文件大小
     * @param elapseMs 耗时
     */
    void onSuccess(long size, long elapseMs);

    /** 下载失败 */
    void onFailure(String message);

    /**
     * 连接中
     * 
     * @param reconnect 是否重连
     * @param message 信息(如url)
     */
    void onConnecting(boolean reconnect, String message);

    /** 取消 */
    void onCancel();
}
