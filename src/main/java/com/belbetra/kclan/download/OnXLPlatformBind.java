/*
 * Callback pair reporting a successful bind, or a failure with its error code.
 */
package com.belbetra.kclan.download;

/**
 * 迅雷下载平台绑定结果
 */
public interface OnXLPlatformBind {

    void OnBindOK();

    void OnBindFailed(int errorCode);
}
