/*
 * Callbacks for engine initialisation: start, progress, data move and unzip phases, a font path
 * query, then success, failure or cancel.
 */
package com.belbetra.nv.frame;

/**
 * 引擎初始化进度监听
 */
public interface ICldProgressListener {

	public void onStart();

	public void updateProgress(int index, int total);

	public void onCancel();

	public void onMoveDataStart();

	public void onMoveDataFinish();

	public void onLoadUnZipDataStart();

	public void onLoadUnZipDataProgress(int key, int progress, int max);

	public void onLoadUnZipDataEnd();

	public String onSetFontPath();

	public void onSuccess();

	public void onFailure(int errCode, String errMsg);
}
