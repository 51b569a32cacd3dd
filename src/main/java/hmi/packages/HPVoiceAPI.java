/*
 * Java front for the native voice engine: play requests, wave-data lookup, voice settings and a
 * callback bundle. Every public method hands its arguments to a private native method and returns
 * its result. Callers build HPVoiceId arrays for play and supply their own buffer and size holder
 * for getVoiceDataByID. They register one HPVoiceListener, whose setters only store callbacks in
 * private fields that have no getters.
 */
package hmi.packages;

/**
 * 语音接口：播报语音ID或文本、取语音数据、语音设置与播报回调，由引擎实现。
 */
public class HPVoiceAPI {

	/** 播报 iNum 条语音，iLevel 为播报级别 */
	public int play(HPVoiceId[] ids, int iNum, int iLevel) {
		// iNum is passed separately from ids.length, so the count and the array length are not
		// tied together by this code.
		return hpPlay(ids, iNum, iLevel);
	}

	/** 播报当前引导语音 */
	public int playGD() {
		return hpPlayGD();
	}

	/** 重播首次行驶提示 */
	public int replayFirstDriving() {
		return hpReplayFirstDriving();
	}

	/**
	 * 取语音 wavId 的数据到 buffer；lSize 传入 buffer 的容量，返回时为写入的字节数
	 */
	public int getVoiceDataByID(int wavId, byte[] buffer, HPDefine.HPLongResult lSize) {
		// Because lSize is both input and output, a reused holder must be reset to buffer.length
		// before each call; otherwise the previous call's written byte count becomes the new
		// capacity.
		return hpGetVoiceDataByID(wavId, buffer, lSize);
	}

	/** 语音ID对应的文本 */
	public String waveIdToUText(int wavId) {
		return hpWaveIdToUText(wavId);
	}

	public int setDialect(int nDialect) {
		return hpSetDialect(nDialect);
	}

	public int setDigitReadType(int type) {
		return hpSetDigitReadType(type);
	}

	public int getSysSettings(HPVoiceSysSettings settings) {
		return hpGetSysSettings(settings);
	}

	public int setSysSettings(HPVoiceSysSettings settings) {
		return hpSetSysSettings(settings);
	}

	public int setVoiceListener(HPVoiceListener listener) {
		// The listener object itself is passed, so callbacks set on it later belong to the same
		// registered object.
		return hpSetVoiceListener(listener);
	}

	private native int hpPlay(Object[] ids, int iNum, int iLevel);
	private native int hpPlayGD();
	private native int hpReplayFirstDriving();
	private native int hpGetVoiceDataByID(int wavId, byte[] buffer, Object lSize);
	private native String hpWaveIdToUText(int wavId);
	private native int hpSetDialect(int nDialect);
	private native int hpSetDigitReadType(int type);
	private native int hpGetSysSettings(Object settings);
	private native int hpSetSysSettings(Object settings);
	private native int hpSetVoiceListener(Object listener);

	/** 一条语音：blUText 为 true 时播报文本，否则播报语音ID lID */
	public static class HPVoiceId {
		/**
		 * setText does not touch this flag, so a caller switching an entry to text must also set
		 * blUText to true.
		 */
		public boolean blUText;
		public int lID;
		private String text;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/** 语音系统设置 */
	public static class HPVoiceSysSettings {
		public int lTTSBufferBytes;
		public int iTTSSpeed;
	}

	/** 语音回调集合，经 setVoiceListener 注册给引擎 */
	public static class HPVoiceListener {
		/**
		 * All five callbacks start null and stay null until their setter is called.
		 */
		private HPVoicePlaySoundInterface mPlaySoundListener;
		private HPModifyVoiceIDsInterface mModifyVoiceIDsListener;
		private HPReplaceTextInterface mReplaceTextListener;
		private HPVoiceStartInterface mStartListener;
		private HPVoiceStopInterface mStopListener;

		public void setOnPlaySoundListener(HPVoicePlaySoundInterface listener) {
			mPlaySoundListener = listener;
		}

		public void setOnModifyVoiceIDsListener(HPModifyVoiceIDsInterface listener) {
			mModifyVoiceIDsListener = listener;
		}

		public void setOnReplaceTextListener(HPReplaceTextInterface listener) {
			mReplaceTextListener = listener;
		}

		public void setOnStartListener(HPVoiceStartInterface listener) {
			mStartListener = listener;
		}

		public void setOnStopListener(HPVoiceStopInterface listener) {
			mStopListener = listener;
		}
	}

	/** 播报结束 */
	public interface HPVoiceStopInterface {
		public void OnStop();
	}

	/** 播报开始 */
	public interface HPVoiceStartInterface {
		public void OnStart();
	}

	/** 播放声音文件 sSound（blPlayMemData: 数据在内存中） */
	public interface HPVoicePlaySoundInterface {
		public int OnPlaySound(String sSound, boolean blPlayMemData);
	}

	/** 播报前替换语音 lVoiceID 的文本 */
	public interface HPReplaceTextInterface {
		/**
		 * out_puiText and param3 are typed Object, so this interface does not fix their concrete
		 * classes.
		 */
		public int OnReplaceText(int lVoiceID, String in_puiText, Object out_puiText, Object param3);
	}

	/** 播报前修改语音ID列表 */
	public interface HPModifyVoiceIDsInterface {
		/**
		 * arVoiceIDs and lpnNumber are Object-typed as well; an implementation has to know their
		 * concrete classes.
		 */
		public int OnModifyVoiceIDs(Object[] arVoiceIDs, Object lpnNumber, int nVolume, int lVoiceIDs);
	}
}
