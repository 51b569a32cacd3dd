// Stand-in for the native navigation engine (libhmi_package_android): the HPVoiceAPI natives of
// playing voice prompts, as a Robolectric shadow. Not the engine: it has no speech of its own and
// logs the text it would speak.
package com.project.vpr.stub.engine;

import android.util.Log;

import hmi.packages.HPDefine;
import hmi.packages.HPVoiceAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * A prompt first goes to the app's listener (OnModifyVoiceIDs), which may take the prompts by
 * setting their number to 0; what it leaves, the engine speaks: start, the text to the log (tag
 * "EngineVoice"), stop. The listener's callbacks are read from its fields, as the engine's native
 * side reads them. Natives not written here answer 0/null.
 */
@Implements(value = HPVoiceAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPVoiceAPI {

	static final String LOG_TAG = "EngineVoice";

	private Object listener;

	@Implementation
	protected int hpSetVoiceListener(Object listener) {
		this.listener = listener;
		return 0;
	}

	@Implementation
	protected int hpPlay(Object[] ids, int count, int level) {
		HPDefine.HPLong left = new HPDefine.HPLong();
		left.setData(count);
		HPVoiceAPI.HPModifyVoiceIDsInterface modify = callback("mModifyVoiceIDsListener");
		if (modify != null) {
			modify.OnModifyVoiceIDs(ids, left, level, 0);
		}
		if (left.getData() <= 0) {
			return 0;
		}
		HPVoiceAPI.HPVoiceStartInterface start = callback("mStartListener");
		if (start != null) {
			start.OnStart();
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < left.getData() && i < ids.length; i++) {
			HPVoiceAPI.HPVoiceId id = (HPVoiceAPI.HPVoiceId) ids[i];
			text.append(id.blUText ? id.getText() : "#" + id.lID);
		}
		Log.i(LOG_TAG, text.toString());
		HPVoiceAPI.HPVoiceStopInterface stop = callback("mStopListener");
		if (stop != null) {
			stop.OnStop();
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private <T> T callback(String field) {
		if (listener == null) {
			return null;
		}
		try {
			Field f = HPVoiceAPI.HPVoiceListener.class.getDeclaredField(field);
			f.setAccessible(true);
			return (T) f.get(listener);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
