/*
 * Rewrites voice prompt text before playback and ties playback start and stop to the audio state.
 * onTextReplace returns 1 with the new text placed in hpString when it changes a prompt, and 0
 * otherwise. Fixed terms are swapped through two parallel arrays. Non-empty voice IDs are
 * forwarded to the EDog listener when one is registered.
 */
package com.belbetra.navisdk.listener;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.map.CldEdogTmcApi;
import com.belbetra.navisdk.utils.CldVoiceControlUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.sound.CldVoiceApi;

import hmi.packages.HPDefine;

public class CldVoiceListener extends CldVoiceApi.IVoiceListener {
	
	/**
	 * Parallel arrays: entry i of needDealString is replaced by entry i of repalceString, so both
	 * must keep the same length and order.
	 */
	String[] needDealString = {"园博园停车场","铅山","增城区","一号","货车限"};
	String[] repalceString = {"园博园[=yuan2]、停车场","铅[=yan2]山","增城区[=qu1]","一[=yi1]号","大车限"};

	public String dealPlayText(String textInfo) {
		if(!TextUtils.isEmpty(textInfo)){
			for (int i = 0; i < needDealString.length; i++) {
				// replaceAll treats each term as a regular expression and its partner as a
				// replacement pattern, so a $ or backslash added to either would change the
				// result.
				textInfo = textInfo.replaceAll(needDealString[i], repalceString[i]);
			}
			return textInfo;
		}
		return textInfo;
	}
	private boolean isNeedChangePlayText(String textInfo) {
		if(!TextUtils.isEmpty(textInfo)){
			for (String string : needDealString) {
				if(textInfo.contains(string)){
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public int onTextReplace(int id, String textInfo, HPDefine.HPString hpString) {
		// Prompt id 178 is always replaced with empty text.
		if (178 == id) {
			if (hpString == null) {
				hpString = new HPDefine.HPString();
			}
			hpString.setData("");
			return 1;
		} else if (-1 == id && !TextUtils.isEmpty(textInfo)) {
			// Checks run in order and the first match wins: "铅山附近" only loses its 附近 suffix and
			// keeps 铅山, while "附近" alone matches nothing and returns 0.
			if (!textInfo.equals("附近") && textInfo.endsWith("附近")) {
				if (hpString == null) {
					hpString = new HPDefine.HPString();
				}
				String addressName = textInfo.substring(0, textInfo.length() - "附近".length());
				hpString.setData(addressName);
				return 1;
			} else if(isNeedChangePlayText(textInfo)){
				if (hpString == null) {
					hpString = new HPDefine.HPString();
				}
				hpString.setData(dealPlayText(textInfo));
				return 1;
			}else if (textInfo.equals(".")) {
				if (hpString == null) {
					hpString = new HPDefine.HPString();
				}
				hpString.setData("");
				return 1;
			}else if (textInfo.startsWith("前方有[W]")) {
				if (hpString == null) {
					hpString = new HPDefine.HPString();
				}
				hpString.setData(textInfo.replace("前方有[W]", "前方有"));
				return 1;
			}
		}
		return 0;
	}

	@Override
	public int onStart() {
		CldLog.i("VI", "onStart");
		// controlAudioState gets true only when not muted, while OnStop always passes false.
		if (!CldNvSetting.isMute()) {
			CldVoiceControlUtil.controlAudioState(CldNvBaseEnv.getAppContext(),
					true);
		}
		return 0;
	}

	@Override
	public int OnStop() {
		CldLog.i("VI", "OnStop");
		CldVoiceControlUtil.controlAudioState(CldNvBaseEnv.getAppContext(),
				false);
		return 0;
	}

	@Override
	public boolean OnModifyVoiceIDs(String arg0) {
		if (null != CldEdogTmcApi.getInstance().getEDogListener()
				&& !TextUtils.isEmpty(arg0)) {
			CldEdogTmcApi.getInstance().getEDogListener().onVoicePlay(arg0);
		}
		return false;
	}
}
