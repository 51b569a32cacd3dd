/*
 * Starts the engine, installs a listener on the static CldVoiceApi.voiceListener and plays one
 * text prompt. The listener records its callbacks. Only start and stop arrive, in that order, so
 * OnModifyVoiceIDs, which would add a navi entry, is not called outside navigation. The spoken
 * text is then looked for in Robolectric's log under the EngineVoice tag.
 */
package com.belbetra.nv.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.navisdk.EngineStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hmi.packages.HPDefine;

/**
 * A text prompt reaches the engine after the SDK's start; outside navigation the app's listener
 * leaves it to the engine, which speaks it between the start and stop callbacks (the engine
 * stand-in logs the text it speaks).
 */
@RunWith(RobolectricTestRunner.class)
public class CldVoiceApiEngineTest {

	@Test
	public void playVoiceSpeaksTheText() throws Exception {
		EngineStart.start();
		final List<String> heard = new ArrayList<String>();
		CldVoiceApi.voiceListener = new CldVoiceApi.IVoiceListener() {
			public boolean OnModifyVoiceIDs(String text) {
				heard.add("navi " + text);
				return true;
			}

			public int onStart() {
				heard.add("start");
				return 0;
			}

			public int OnStop() {
				heard.add("stop");
				return 0;
			}

			public int onTextReplace(int count, String maskText, HPDefine.HPString newText) {
				return 0;
			}
		};
		CldVoiceApi.PlayVoice("前方200米右转", 1);
		// This is checked straight after PlayVoice with no waiting, so both callbacks run before
		// PlayVoice returns.
		assertEquals(Arrays.asList("start", "stop"), heard);
		boolean spoken = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EngineVoice")) {
			// Any log entry whose message is exactly the prompt text counts.
			spoken |= item.msg.equals("前方200米右转");
		}
		assertTrue(spoken);
	}
}
