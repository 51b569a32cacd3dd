/*
 * Wraps the navigation engine's voice API for spoken output, and plays stored audio by ID mixed
 * over the announcements. Text and ID announcements go straight to the engine's play call.
 * playVoiceMixing fetches the audio bytes into one shared buffer on a single background thread and
 * streams them to an AudioTrack that is built on first use. unInit releases the track and the file
 * player. After that, the next mixing call rebuilds the track and buffer, but the file player is
 * not rebuilt.
 */
package com.belbetra.nv.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.ols.tools.CldToolKit;

import hmi.facades.HWMediaPlayer;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;
import hmi.packages.HPVoiceAPI;
import hmi.packages.HPVoiceAPI.HPVoiceId;
import hmi.packages.HPVoiceAPI.HPVoicePlaySoundInterface;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CldVoiceApi {
    /**
     * A single worker thread makes mixing requests run one after another, so they never overlap on
     * the shared track and buffer.
     */
    private static ExecutorService voicePlayThreadPool = Executors.newSingleThreadExecutor();
    private static AudioTrack branchAudioTrack; // 音频路播放器
    /**
     * Shared by all mixing requests and 512 KiB once allocated; unInit clears it and the next
     * mixing call allocates it again.
     */
    private static byte[] waveDataBuffer; // 暂时拷贝音频数据的buffer
    public static HWMediaPlayer mediaPlayerMaster; // 播报文件效果音播放器
    /**
     * Non-fair lock; the mixing task holds its write lock while it fills waveDataBuffer and writes
     * to the track.
     */
    private static ReentrantReadWriteLock criticalSection; //临界区访问锁
    public static boolean isPlayingVoice = false; // 标记播报与自定义音频混音状态
    

	public static IVoiceListener voiceListener;
	
	static {
	    // Created once when the class loads; unInit sets it to null and nothing here recreates it,
	    // so OnPlaySound then skips playback.
	    mediaPlayerMaster = new HWMediaPlayer();
	    criticalSection = new ReentrantReadWriteLock(false);
	}

	// 导航播报推送回调
	public static abstract class IVoiceListener {
		public abstract boolean OnModifyVoiceIDs(String vioceStr);

		public abstract int onStart();

		public abstract int OnStop();

		public abstract int onTextReplace(int iCount, String maskText, HPString newText);
	}

	// 播放文本
	public static void PlayVoice(final String voiceText, final int iLevel) {
		// Text playback goes through CldToolKit.runOnMainThreadSync, unlike the ID overload, which
		// calls the engine on the caller's thread.
		CldToolKit.runOnMainThreadSync(new Runnable() {
			@Override
			public void run() {
				HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
				HPVoiceId[] iDs = new HPVoiceId[1];
				iDs[0] = new HPVoiceId();
				// Marks the entry as text to speak; the ID overload sets this false and names the
				// clip by lID instead.
				iDs[0].blUText = true;
				iDs[0].setText(voiceText);
				// The count 1 matches the one-entry array.
				voiceAPI.play(iDs, 1, iLevel);
			}
		});
	}

	// 播放lID文件
	public static void PlayVoice(int lID, int iLevel) {
		HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
		HPVoiceId[] iDs = new HPVoiceId[1];
		iDs[0] = new HPVoiceId();
		// The text is empty and blUText is false, so only lID identifies the clip.
		iDs[0].blUText = false;
		iDs[0].setText("");
		iDs[0].lID = lID;
		voiceAPI.play(iDs, 1, iLevel);
	}

	// 播放语音列表
	public static void PlayVoice(final String[] voiceTextArr, final int iNum, final int iLevel) {
		CldToolKit.runOnMainThreadSync(new Runnable() {
			@Override
			public void run() {
				HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
				// iNum sets both the array size and the count passed to play, so voiceTextArr must
				// hold at least iNum strings; with iNum 3 and two strings, reading index 2 throws.
				HPVoiceId[] iDs = new HPVoiceId[iNum];
				for (int i = 0; i < iDs.length; i++) {
					iDs[i] = new HPVoiceId();
					iDs[i].blUText = true;
					iDs[i].setText(voiceTextArr[i]);
				}
				voiceAPI.play(iDs, iNum, iLevel);
			}
		});
	}

	/**
	 * @func 播放音频文件与播报混音
	 */
	public static void playVoiceMixing(final int wavId) {
	    // Does nothing when voice playback is switched off in settings.
	    if (!CldNvSetting.isPlayVoice()) {
	        return;
        }
	    try {
            if (voicePlayThreadPool == null) {
                voicePlayThreadPool = Executors.newSingleThreadExecutor();
            }
            
            // 初始化混音播放器
            if (null == branchAudioTrack) {
                // Twice the platform minimum for 16 kHz stereo 16-bit PCM; for example, a
                // 3,840-byte minimum gives a 7,680-byte stream buffer.
                int bufferSize = 2 * AudioTrack.getMinBufferSize(16000, 
                        AudioFormat.CHANNEL_CONFIGURATION_STEREO, 
                        AudioFormat.ENCODING_PCM_16BIT) ;
                
                branchAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
                        16000, 
                        AudioFormat.CHANNEL_CONFIGURATION_STEREO, 
                        AudioFormat.ENCODING_PCM_16BIT, 
                        bufferSize, 
                        AudioTrack.MODE_STREAM);
                
                // Full volume on both channels.
                branchAudioTrack.setStereoVolume((float) 1.0, (float) 1.0);
            }
            
            // 初始化音频数据帧buffer
            if (null == waveDataBuffer) {
                waveDataBuffer = new byte[512*1024];
            }
            
            // 调用音频播放
            if (null != waveDataBuffer) {
                // The fetch and playback run on the worker, so the caller returns at once; the
                // outer try only covers setup and submission.
                voicePlayThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            criticalSection.writeLock().lock();
                            
                            HPLongResult lResult = new HPLongResult();
                            // Goes in holding the buffer capacity (524,288 bytes) and is read back
                            // below as the number of valid bytes.
                            lResult.setData(waveDataBuffer.length);
                            
                            if (0 == CldNvBaseEnv.getHpSysEnv().getVoiceAPI().getVoiceDataByID(wavId, waveDataBuffer, lResult)) {
                                if (lResult.getData() > 0) {
                                    // Stopping before play resets a track left over from an
                                    // earlier clip; the stop after the write ends the track once
                                    // the data has been handed over.
                                    branchAudioTrack.stop();
                                    branchAudioTrack.play();
                                    // Skips the first 44 bytes and shortens the length by the same
                                    // amount, so the write still ends at the last valid byte; with
                                    // 10,044 bytes returned, 10,000 bytes from offset 44 are
                                    // written.
                                    branchAudioTrack.write(waveDataBuffer, 44, lResult.getData() - 44);
                                    branchAudioTrack.stop();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Released in finally, so a failed fetch or write does not leave later
                            // mixing tasks waiting on the lock.
                            criticalSection.writeLock().unlock();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 语音释放
	 */
	public static void unInit() {
		// Each resource is checked for null, so calling this again does nothing; the track is
		// stopped before it is released.
		if (branchAudioTrack != null) {
		    branchAudioTrack.stop();
		    branchAudioTrack.release();
		    branchAudioTrack = null;
		}
		
		if (mediaPlayerMaster != null) {
		    mediaPlayerMaster.release();
		    mediaPlayerMaster = null;
		}
		
		if (waveDataBuffer != null) {
		    waveDataBuffer = null;
		}
	}

	/**
	 * 语音重播初始频率
	 */
	public static void replayFirstDriving() {
		CldNvBaseEnv.getHpSysEnv().getVoiceAPI().replayFirstDriving();
	}

	/**
	 * 设置语种
	 */
	public static void setDialect(int nDialect) {
		CldNvBaseEnv.getHpSysEnv().getVoiceAPI().setDialect(nDialect);
	}

	/** 设置语音中超限提示开关 */
	public static void setTruckLimitTip(boolean blTkSpeedLimitTip) {
		HPGuidanceAPI guidanceAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
		HPGDVoiceSettings settings = new HPGDVoiceSettings();
		// The current settings are read first, and only the truck limit flag is changed before
		// writing them back.
		guidanceAPI.getVoiceSettings(settings);
		settings.blTkSpeedLimitTip = blTkSpeedLimitTip;
		guidanceAPI.setVoiceSettings(settings);
	}

	/**
	 * 播放文件接口
	 */
	public static class HMIVoicePlaySoundListener implements HPVoicePlaySoundInterface {

		@Override
		public int OnPlaySound(String sSound, boolean blPlayMemData) {
			// Plays only when the player still exists, voice output is enabled and the sound is
			// not flagged as memory data; every path returns 0.
			if (null != mediaPlayerMaster && CldNvSetting.isPlayVoice() && !blPlayMemData) {
				mediaPlayerMaster.setPlayMemoryBuf(true);
				mediaPlayerMaster.play(sSound, blPlayMemData);
			}
			return 0;
		}
	}
}
