/*
 * Requests transient, duckable audio focus on the music stream when a voice prompt starts, and
 * abandons it when the prompt ends.
 */
package com.belbetra.navisdk.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 语音播报时的音频焦点控制
 */
public class CldVoiceControlUtil {

	/**
	 * The same static listener is used for both the request and the abandon call. Abandoning
	 * matches the earlier request only because it is the same object. Focus changes are ignored.
	 */
	private static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	/**
	 * 播报开始时申请音频焦点(其他音频降低音量)，播报结束时释放
	 * 
	 * @param context
	 * @param isStart
	 *            true 申请，false 释放
	 */
	public static void controlAudioState(Context context, boolean isStart) {
		if (context == null) {
			return;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		if (isStart) {
			am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		} else {
			am.abandonAudioFocus(focusListener);
		}
	}
}
