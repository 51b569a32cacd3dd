/*
 * Callbacks for launching a navigator: success with the navigator, a failure code, finish, or
 * interrupt and cancel with extras.
 */
package com.belbetra.nv.guide.guider;

import android.os.Bundle;

/**
 * 导航启动监听
 */
public interface CldGuiderLaunchListener {

	public void onSuccess(CldGuider guider);

	public void onFail(int errorCode);

	public void onFinish();

	public void onInterupt(Bundle bundle);

	public void onCancle(Bundle bundle);
}
