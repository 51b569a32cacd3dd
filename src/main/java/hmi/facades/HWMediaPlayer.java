/*
 * Plays sound files on two independent channels, master and slave, either through a pair of
 * MediaPlayer objects or through a pair of 16 kHz mono 16-bit PCM AudioTrack streams fed by one
 * worker thread per channel. The constructors call init, which builds one of the two pairs, and
 * play then sends a file name to the chosen channel. On the MediaPlayer path, play prepares and
 * starts the player directly; on the AudioTrack path, it hands the name to the channel's worker,
 * which reads the WAV file into a 512 KB buffer and streams its data in fixed-size chunks. A
 * request that arrives while a track is playing sets an interrupt flag, and the worker restarts
 * with the newest file name. stop, pause, resume, setVolume and isPalying act on whatever players
 * and tracks exist, while release frees them all and ends the workers by clearing their thread
 * fields.
 */
package hmi.facades;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Each instance owns both channel pairs, the per-channel flags that connect play() to the workers,
 * and the listener used for begin and finish callbacks.
 */
public class HWMediaPlayer {
	/**
	 * Used only as a lock object; because the literal is interned, every instance of this class
	 * locks the same monitor in play, stop, pause, resume and setVolume.
	 */
	private String mPlayFileSyn = "Play File Synchronized";

	/**
	 * Full gain (1.0) applied to both MediaPlayers when they are created; setVolume can change it
	 * later.
	 */
	private static final float MAX_VOLUME = 1;
	private MediaPlayer mMasterMediaPlayer = null;
	private MediaPlayer mSlaveMediaPlayer = null;
    /**
     * Checked only on the MediaPlayer path of play(); MEDIAPALY_STATE_OFF makes play return
     * eMediaPlayStatus_Failed without touching the player.
     */
    private int mMediaPlayState = MEDIAPALY_STATE_ON;
    private HWOnPlaySoundListenerInterface mOnPlaySoundListener = null;

    /**
     * Saved by init so that play() can rebuild the MediaPlayers or AudioTracks with the same
     * stream type after release().
     */
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private AudioTrack mMasterAudioTrack = null;
    private AudioTrack mSlaveAudioTrack = null;
    /**
     * Each worker loops only while its field still refers to itself, so nulling the field is what
     * ends the worker; volatile makes the null set by release() visible to that thread.
     */
    private volatile Thread mMasterAudioTrackThread = null;
    private volatile Thread mSlaveAudioTrackThread = null;

    /**
     * 524288 bytes; after the 44-byte header, at most 524244 bytes of sample data per file are
     * played, because longer files are cut off at this size by the single read.
     */
    private final int mVoiceBufferSize = 512*1024;  //声音文件最大不超过512K
    private byte[] mMasterVoiceBuffer = null;
    private byte[] mSlaveVoiceBuffer = null;
    private String mMasterVoiceFileName = null;
    private String mSlaveVoiceFileName = null;
    /**
     * Set by play() and reset by the worker when it finishes; the worker waits on the track's
     * monitor while its flag is false.
     */
    private boolean bMasterhasTask = false;
    private boolean bSlavehasTask = false;
    /**
     * Selects the AudioTrack path in play(); set by init and also switched on by OnMyErrorListener
     * after repeated unknown MediaPlayer errors.
     */
    private boolean bPlayMemoryBuf = false;
    private int iErrorCounter = 0;
    /**
     * Chunk size in bytes for every AudioTrack write by both workers, computed once from the
     * master track's minimum buffer.
     */
    private int iPcmMinBufferSize = 0;
    /**
     * Set by play() when a new file arrives while the track is playing; it makes the worker
     * abandon the current file and start over with the newest name.
     */
    private boolean bMasterInterruptTask = false;
    private boolean bSlaveInterruptTask = false;
    /**
     * When true, the slave worker waits until the master track stops playing before it writes its
     * trailing data and stops.
     */
    private boolean bSlaveAudioDelayStop = false;
    /**
     * Record only pauses made by pause(), so resume() restarts just those MediaPlayers and not
     * ones that were stopped or never started.
     */
    private boolean bMasterMediaPaused = false;
    private boolean bSlaveMediaPaused = false;
    /**
     * Optional bytes that each worker writes to its track after a file's data and before stopping
     * the track.
     */
    private byte[] mDelayEmptyData = null;
    private OnMyErrorListener myErrorListener = new OnMyErrorListener();

    public static final int eMediaPlayStatus_Succeed = 0;
    public static final int eMediaPlayStatus_Failed = 1;
    /**
     * Values for mMediaPlayState; only OFF is tested.
     */
    private static final int MEDIAPALY_STATE_ON = 1;
    private static final int MEDIAPALY_STATE_OFF = 0;

    /**
     * Defaults to the music stream and the MediaPlayer path.
     */
    public HWMediaPlayer()
    {
    	super();
    	init(AudioManager.STREAM_MUSIC, false);
    }
    public HWMediaPlayer(int streamType)
    {
    	super();
    	init(streamType, false);
    }
    
    /**
     * memoryBuf true builds the AudioTrack pair instead of the MediaPlayer pair.
     */
    public HWMediaPlayer(int streamType, boolean memoryBuf) {
    	super();
    	init(streamType, memoryBuf);
    }

    public MediaPlayer getMasterMediaPlayer() {
        return mMasterMediaPlayer;
    }

    public void setMasterMediaPlayer(MediaPlayer masterMediaPlayer) {
        this.mMasterMediaPlayer = masterMediaPlayer;
    }

    public MediaPlayer getSlaveMediaPlayer() {
        return mSlaveMediaPlayer;
    }

    public void setSlaveMediaPlayer(MediaPlayer slaveMediaPlayer) {
        this.mSlaveMediaPlayer = slaveMediaPlayer;
    }

    public AudioTrack getMasterAudioTrack() {
        return mMasterAudioTrack;
    }

    public AudioTrack getSlaveAudioTrack() {
        return mSlaveAudioTrack;
    }


    /**
     * The chunk size is twice the platform minimum for 16000 Hz mono 16-bit; for example, a
     * minimum of 1280 bytes gives 2560-byte chunks, which are also used as the master track's
     * buffer size.
     */
    public void initAudioTrack(int streamType){
        int buffSize = AudioTrack.getMinBufferSize(16000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        //实例化AudioTrack
        iPcmMinBufferSize = buffSize*2;
        // Stream mode, so each worker feeds samples with successive write() calls after play().
        mMasterAudioTrack = new AudioTrack(streamType, 16000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, iPcmMinBufferSize,
                AudioTrack.MODE_STREAM);
        buffSize = AudioTrack.getMinBufferSize(16000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        //实例化AudioTrack
        buffSize = buffSize*2;
        // The slave track gets the same doubled size, kept in a local, while the workers take
        // their chunk size from iPcmMinBufferSize.
        mSlaveAudioTrack = new AudioTrack(streamType, 16000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buffSize,
                AudioTrack.MODE_STREAM);
    }
    
    /**
     * Both players share one prepared listener and one completion listener, so the callbacks
     * cannot tell which channel began or finished.
     */
    public void initMediaPlayer(int streamType){
    	HWOnPreparedListener preparedListener = new HWOnPreparedListener();
		HWOnCompletionListener completionListener = new HWOnCompletionListener();
		mMasterMediaPlayer = new MediaPlayer();
		mMasterMediaPlayer.setAudioStreamType(streamType);
		mMasterMediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
		mMasterMediaPlayer.setOnPreparedListener(preparedListener);
		mMasterMediaPlayer.setOnCompletionListener(completionListener); 

		mSlaveMediaPlayer = new MediaPlayer();
		mSlaveMediaPlayer.setAudioStreamType(streamType);
		mSlaveMediaPlayer.setVolume(MAX_VOLUME, MAX_VOLUME);
		mSlaveMediaPlayer.setOnPreparedListener(preparedListener);
		mSlaveMediaPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * Only one pair is created here; play() creates the other kind on demand if it takes the other
     * path.
     */
    public void init(int streamType, boolean memoryBuf){
    	mStreamType = streamType;
        setPlayMemoryBuf(memoryBuf);

	    if(!memoryBuf)
        {
            initMediaPlayer(mStreamType);
        }
        else
        {
            initAudioTrack(mStreamType);
        }
    }
	
	/**
	 * Players are released first, then the workers are signalled, then the tracks are released;
	 * the next play() rebuilds whatever it needs.
	 */
	public void release(){
		if(mMasterMediaPlayer != null){
			mMasterMediaPlayer.release();
			mMasterMediaPlayer = null;
		}
		
		if(mSlaveMediaPlayer != null){
			mSlaveMediaPlayer.release();
			mSlaveMediaPlayer = null;
		}

		bMasterMediaPaused = false;
		bSlaveMediaPaused = false;

		if(mMasterAudioTrackThread != null){
			// The field is copied and nulled before interrupt(), so a worker woken from wait() by
			// the interrupt finds it is no longer the current thread and leaves its loop.
			Thread masterThread = mMasterAudioTrackThread;
			mMasterAudioTrackThread = null;
			masterThread.interrupt();
		}

		if(mSlaveAudioTrackThread != null){
			Thread slaveThread = mSlaveAudioTrackThread;
			mSlaveAudioTrackThread = null;
			slaveThread.interrupt();
		}

		if(mMasterAudioTrack != null){
			mMasterAudioTrack.release();
			mMasterAudioTrack = null;
		}

		if(mSlaveAudioTrack != null){
			mSlaveAudioTrack.release();
			mSlaveAudioTrack = null;
		}
	}
	
	/**
	 * Held under the shared lock so that it does not run during play()'s reset and prepare
	 * sequence; tracks take the same values through setStereoVolume.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		synchronized (mPlayFileSyn) {
			if(mMasterMediaPlayer != null)
				mMasterMediaPlayer.setVolume(leftVolume, rightVolume);
			if(mSlaveMediaPlayer != null)
				mSlaveMediaPlayer.setVolume(leftVolume, rightVolume);

            if(mMasterAudioTrack != null)
                mMasterAudioTrack.setStereoVolume(leftVolume, rightVolume);
            if(mSlaveAudioTrack != null)
                mSlaveAudioTrack.setStereoVolume(leftVolume, rightVolume);
		}
    }
	
	public int getVolume() {
		return 0;
	}
	
	public int getMediaPlayState() {
		return mMediaPlayState;
	}
	
	public void setMediaPlayState(int mediaPlayState) {
		mMediaPlayState = mediaPlayState;
	}
	
	/**
	 * Returns 0 after a full sleep, and 1 when the delay is zero or negative or the sleep is
	 * interrupted.
	 */
	protected int sleepThread(long mMillisec) {
		if(mMillisec <= 0)
			return 1;
		
		try {
			Thread.sleep(mMillisec);
			return 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return 1;
		}
	}
	
    /**
     * Copies in 1444-byte blocks and prints the running byte total after each block; a missing
     * source does nothing, and any exception is printed rather than thrown.
     */
    public void copyFile(String srcPathAndFileName,String destPathAndFileName)   
    {    
        try{       
            if (new File(srcPathAndFileName).exists()) {
                int byteread =0; //读取的字节数  
                InputStream in = null;      
                OutputStream out = null;                
                in = new FileInputStream(srcPathAndFileName);  
               
                out = new FileOutputStream(destPathAndFileName);   
                byte[] buffer =new byte[1444];    
                int xLength = 0;  
                while ((byteread = in.read(buffer)) != -1){              
                    xLength+=byteread;   
                    System.out.println(xLength);  
                    out.write(buffer, 0, byteread);               
                }       
                in.close();    
                out.close();    
            }
        }catch(Exception e){       
            System.out.println("复制单个文件操作出错");       
            e.printStackTrace();       
        }         
    }   
	
	public boolean isPlayMemoryBuf() {
		return bPlayMemoryBuf;
	}
	public void setPlayMemoryBuf(boolean playMemoryBuf) {
		bPlayMemoryBuf = playMemoryBuf;
	}
	
    /**
     * 判断是否使用AudioTrack方式播放
     */
    private boolean isPlayMemoryBufer(){
        // True only on API 22 with a release string containing "5.1", or on API 24; on those
        // versions play() takes the AudioTrack path even when bPlayMemoryBuf is false.
        if((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.RELEASE.contains("5.1")))
            return true;
        else
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
            return true;
        return false;
    }
	
    /**
     * Returns eMediaPlayStatus_Succeed once the file has started on a MediaPlayer or has been
     * queued to a worker, and eMediaPlayStatus_Failed on any exception; on the AudioTrack path the
     * actual playback happens later on the worker thread.
     */
    public int play(String fileName, boolean useSlave)
    {
        int result = HWMediaPlayer.eMediaPlayStatus_Succeed;

        MediaPlayer curMediaPlayer = null;
        // On the AudioTrack path, curMediaPlayer stays null and the state check is skipped,
        // because neither is used there.
        if(bPlayMemoryBuf == false)
        {
            // The master field serves as a marker for both players, since initMediaPlayer creates
            // them together.
            if (mMasterMediaPlayer == null) {
                initMediaPlayer(mStreamType);
            }

            if (useSlave == false) {
                curMediaPlayer = mMasterMediaPlayer;
            } else {
                curMediaPlayer = mSlaveMediaPlayer;
            }

            if (curMediaPlayer == null || mMediaPlayState == MEDIAPALY_STATE_OFF) {
                return HWMediaPlayer.eMediaPlayStatus_Failed;
            }
        }

        synchronized (mPlayFileSyn) {
            try {
                // Both conditions must be false for the MediaPlayer path, so the version check in
                // isPlayMemoryBufer can force AudioTrack playback even when bPlayMemoryBuf is
                // false.
                if (isPlayMemoryBufer() == false && bPlayMemoryBuf == false) {
                    // A playing player is stopped and given 50 ms before reset(), which returns it
                    // to the idle state so that setDataSource is accepted.
                    if (curMediaPlayer.isPlaying())
                    {
                        curMediaPlayer.stop();
                        sleepThread(50);
                    }
                    curMediaPlayer.reset();
                    if (useSlave == false) {
                        // A new file replaces any paused one, so resume() must not restart this
                        // channel.
                        bMasterMediaPaused = false;
                    } else {
                        bSlaveMediaPaused = false;
                    }
                    curMediaPlayer.setDataSource(fileName);
                    curMediaPlayer.setOnErrorListener(myErrorListener);
                    // Synchronous prepare, so start() follows only after the file has been
                    // prepared; a failure lands in the catch block and returns Failed.
                    curMediaPlayer.prepare();

                    curMediaPlayer.start();
                }
                else
                {
                    //加载AudioTrack对象
                    if(mMasterAudioTrack == null)
                        initAudioTrack(mStreamType);

                    // Each instance has its own voice buffers. They are
                    // allocated at 512K the first time AudioTrack playback is used.
                    if(mMasterVoiceBuffer == null)
                    {
                        //初始化语音数据缓存
                        mMasterVoiceBuffer = new byte[mVoiceBufferSize];
                    }
                    if(mSlaveVoiceBuffer == null)
                    {
                        //初始化语音数据缓存
                        mSlaveVoiceBuffer = new byte[mVoiceBufferSize];
                    }

                    // A request sets only its own channel's task flag, while the file name and
                    // interrupt flag are set under that track's monitor.
                    if(useSlave == false)
                    {
                        // The file name and both flags are written under the track's monitor,
                        // which is the same monitor the worker waits on and reads the name under.
                        synchronized (mMasterAudioTrack)
                        {
                            bMasterhasTask = true;
                            mMasterVoiceFileName = fileName;
                            if(mMasterAudioTrack != null)
                            {
                                if(mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                {
                                    // The interrupt flag is set only while the track is playing;
                                    // an idle worker is woken through bMasterhasTask and notifyAll
                                    // instead.
                                    bMasterInterruptTask = true;
                                }
                            }
                            // Wakes the worker if it is blocked in wait() with no task.
                            mMasterAudioTrack.notifyAll();
                        }
                    }
                    else
                    {
                        synchronized (mSlaveAudioTrack)
                        {
                            bSlavehasTask = true;
                            mSlaveVoiceFileName = fileName;
                            if(mSlaveAudioTrack != null)
                            {
                                if(mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                {
                                    bSlaveInterruptTask = true;
                                }
                            }
                            mSlaveAudioTrack.notifyAll();
                        }
                    }

                    // The bMasterhasTask condition means a master worker is started only after a
                    // master request, and likewise for the slave below.
                    if(mMasterAudioTrackThread == null && bMasterhasTask)
                    {
                        // The worker thread is created once per channel and loops until release()
                        // clears the field, after which the next play creates a new one.
                        mMasterAudioTrackThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Stops looping once release() nulls the field or replaces it with
                                // a newer thread.
                                while (mMasterAudioTrackThread == Thread.currentThread()) {
                                    try
                                    {
                                        int iWriteIndex = 0;
                                        // 没有任务时等待唤醒
                                        synchronized (mMasterAudioTrack)
                                        {
                                            while(bMasterhasTask == false)
                                            {
                                                // notifyAll before each wait wakes any other thread
                                                // waiting on this track's monitor, and the loop
                                                // re-checks the flag after every wake-up.
                                                mMasterAudioTrack.notifyAll();
                                                mMasterAudioTrack.wait();
                                            }
                                        }
                                        // Playback starts only if the track is not already
                                        // playing; otherwise this pass does nothing and the loop
                                        // returns to the wait.
                                        if(bMasterhasTask == true && mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                                        {
                                            mMasterAudioTrack.play();
                                            // Each pass plays the current file name once, and the
                                            // loop repeats only when an interrupt asked for a
                                            // newer file.
                                            while(true)
                                            {
                                                File file = null;
                                                synchronized (mMasterAudioTrack) {
                                                    // The name is read under the monitor because play()
                                                    // may replace it at any time.
                                                    file = new File(mMasterVoiceFileName);
                                                }
                                                if (file != null && file.exists()) {
                                                    FileInputStream in = new FileInputStream(file);
                                                    int mBufferNum = 0;
                                                    // A single read fills the buffer with at most 512
                                                    // KB; mBufferNum is the byte count, header included.
                                                    mBufferNum = in.read(mMasterVoiceBuffer);
                                                    //从wav文件头的第40~43字节读出声音数据的长度，排除空白部分
                                                    int dataSize = ((mMasterVoiceBuffer[40] & 0xFF)) | ((mMasterVoiceBuffer[41] & 0xFF) << 8) |
                                                            ((mMasterVoiceBuffer[42] & 0xFF) << 16) | ((mMasterVoiceBuffer[43] & 0xFF) << 24);
                                                    // A zero, negative or too-large header value is
                                                    // replaced by the bytes actually read minus the
                                                    // header; for example, a 4044-byte read gives 4000.
                                                    if(dataSize <= 0 || dataSize > (mBufferNum - 44))
                                                    {
                                                        dataSize = mBufferNum - 44;
                                                    }
                                                    iWriteIndex = 0;
                                                    // Data starts at offset 44, so every write uses
                                                    // iWriteIndex+44 as its offset.
                                                    while(bMasterInterruptTask == false && dataSize>0)
                                                    {
                                                        // Last partial chunk: with dataSize 6000 and
                                                        // 2560-byte chunks, two full writes bring
                                                        // iWriteIndex to 5120, then bytes 6044 to 7723 are
                                                        // zeroed and one last full chunk is written from
                                                        // offset 5164.
                                                        if((iWriteIndex+iPcmMinBufferSize) > dataSize)
                                                        {
                                                            // Padding is done only if the padded chunk fits in
                                                            // the buffer; otherwise the tail is dropped and the
                                                            // loop ends.
                                                            if((iWriteIndex+44+iPcmMinBufferSize) <= mVoiceBufferSize)
                                                            {
                                                                Arrays.fill(mMasterVoiceBuffer,(44+dataSize),(iWriteIndex+44+iPcmMinBufferSize),(byte)0);
                                                                mMasterAudioTrack.write(mMasterVoiceBuffer, (iWriteIndex+44), iPcmMinBufferSize);
                                                            }
                                                            break;
                                                        }
                                                        else
                                                        {
                                                            mMasterAudioTrack.write(mMasterVoiceBuffer, (iWriteIndex+44), iPcmMinBufferSize);
                                                            iWriteIndex += iPcmMinBufferSize;

                                                            // Ends on an interrupt, on data that ends exactly at
                                                            // a chunk boundary, or on reaching the end of the
                                                            // buffer.
                                                            if(bMasterInterruptTask || iWriteIndex == dataSize || iWriteIndex >= (mVoiceBufferSize-44))
                                                            {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    in.close();
                                                }
                                                else
                                                {
                                                    // A missing file plays nothing and goes straight to
                                                    // the trailing data and stop.
                                                    break;
                                                }

                                                // 被新任务打断时重新读取文件播放
                                                if(bMasterInterruptTask == false)
                                                {
                                                    break;
                                                }
                                                else
                                                {
                                                    // The flag is cleared before re-reading, so a
                                                    // request during the next file can set it again.
                                                    bMasterInterruptTask = false;
                                                }
                                            }

                                            // The trailing bytes are appended after the file's
                                            // samples and before stop(), so they are queued behind
                                            // the data still to be played.
                                            synchronized (this)
                                            {
                                                if(mDelayEmptyData != null && mDelayEmptyData.length>0)
                                                {
                                                    mMasterAudioTrack.write(mDelayEmptyData, 0, mDelayEmptyData.length);
                                                }
                                            }

                                            // Unless a request arrived while the track was still
                                            // playing, clearing the flags returns the thread to the
                                            // wait loop until the next request.
                                            synchronized (mMasterAudioTrack)
                                            {
                                                // stop() and the flag updates share one locked block
                                                // with play(); a request that set the interrupt flag
                                                // after the play loop ended turns into a new task,
                                                // so the worker plays it instead of waiting.
                                                mMasterAudioTrack.stop();
                                                bMasterhasTask = bMasterInterruptTask;
                                                bMasterInterruptTask = false;
                                            }
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        // On any error the track is stopped if it is playing, and
                                        // the loop continues to the next wait, so one bad file
                                        // does not end the worker.
                                        if(mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                        {
                                            mMasterAudioTrack.stop();
                                        }
                                    }
                                }
                            }
                        });

                        mMasterAudioTrackThread.start();
                    }


                    if(mSlaveAudioTrackThread == null && bSlavehasTask)
                    {
                        // Same steps as the master worker, but on the slave track, buffer and
                        // flags, plus the optional wait for the master track before stopping.
                        mSlaveAudioTrackThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (mSlaveAudioTrackThread == Thread.currentThread()) {
                                    try
                                    {
                                        int iWriteIndex = 0;
                                        // 没有任务时等待唤醒
                                        synchronized (mSlaveAudioTrack)
                                        {
                                            while(bSlavehasTask == false)
                                            {
                                                mSlaveAudioTrack.notifyAll();
                                                mSlaveAudioTrack.wait();
                                            }
                                        }
                                        if(bSlavehasTask == true && mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                                        {
                                            mSlaveAudioTrack.play();
                                            // The same restart loop as the master: reading, header
                                            // parsing, clamping and chunking all work as described
                                            // for the master channel.
                                            while(true)
                                            {
                                                File file = null;
                                                synchronized (mSlaveAudioTrack) {
                                                    file = new File(mSlaveVoiceFileName);
                                                }
                                                if (file != null && file.exists()) {
                                                    FileInputStream in = new FileInputStream(file);
                                                    int mBufferNum = 0;
                                                    mBufferNum = in.read(mSlaveVoiceBuffer);
                                                    //从wav文件头的第40~43字节读出声音数据的长度，排除空白部分
                                                    int dataSize = ((mSlaveVoiceBuffer[40] & 0xFF)) | ((mSlaveVoiceBuffer[41] & 0xFF) << 8) |
                                                            ((mSlaveVoiceBuffer[42] & 0xFF) << 16) | ((mSlaveVoiceBuffer[43] & 0xFF) << 24);
                                                    if(dataSize <= 0 || dataSize > (mBufferNum - 44))
                                                    {
                                                        dataSize = mBufferNum - 44;
                                                    }
                                                    iWriteIndex = 0;
                                                    while(bSlaveInterruptTask == false && dataSize>0)
                                                    {
                                                        if((iWriteIndex+iPcmMinBufferSize) > dataSize)
                                                        {
                                                            if((iWriteIndex+44+iPcmMinBufferSize) <= mVoiceBufferSize)
                                                            {
                                                                Arrays.fill(mSlaveVoiceBuffer,(44+dataSize),(iWriteIndex+44+iPcmMinBufferSize),(byte)0);
                                                                mSlaveAudioTrack.write(mSlaveVoiceBuffer, (iWriteIndex+44), iPcmMinBufferSize);
                                                            }
                                                            break;
                                                        }
                                                        else
                                                        {
                                                            mSlaveAudioTrack.write(mSlaveVoiceBuffer, (iWriteIndex+44), iPcmMinBufferSize);
                                                            iWriteIndex += iPcmMinBufferSize;

                                                            if(bSlaveInterruptTask || iWriteIndex == dataSize || iWriteIndex >= (mVoiceBufferSize-44))
                                                            {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    in.close();
                                                }
                                                else
                                                {
                                                    break;
                                                }

                                                // 被新任务打断时重新读取文件播放
                                                if(bSlaveInterruptTask == false)
                                                {
                                                    break;
                                                }
                                                else
                                                {
                                                    bSlaveInterruptTask = false;
                                                }
                                            }

                                            // 等待主声道播放结束
                                            if(bSlaveAudioDelayStop)
                                            {
                                                // Polls every 5 ms; this assumes the master track
                                                // exists, which it does on this path because both
                                                // tracks are created together.
                                                while (mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                                {
                                                    Thread.sleep(5);
                                                }
                                            }

                                            synchronized (this)
                                            {
                                                if(mDelayEmptyData != null && mDelayEmptyData.length>0)
                                                {
                                                    mSlaveAudioTrack.write(mDelayEmptyData, 0, mDelayEmptyData.length);
                                                }
                                            }

                                            // A pending interrupt becomes the next task, as on the
                                            // master channel.
                                            synchronized (mSlaveAudioTrack)
                                            {
                                                mSlaveAudioTrack.stop();
                                                bSlavehasTask = bSlaveInterruptTask;
                                                bSlaveInterruptTask = false;
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        if(mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                        {
                                            mSlaveAudioTrack.stop();
                                        }
                                    }
                                }
                            }
                        });

                        mSlaveAudioTrackThread.start();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
                result = HWMediaPlayer.eMediaPlayStatus_Failed;
            }
        }

        return result;
    }
	
	/**
	 * Resets both MediaPlayers, so the next play() must set a data source again; playing tracks
	 * are stopped, but the workers' task flags are left unchanged.
	 */
	public int stop()
	{
		synchronized (mPlayFileSyn) {
			if(mMasterMediaPlayer != null && mMasterMediaPlayer.isPlaying())
			{
				mMasterMediaPlayer.stop();
			}
			if(mMasterMediaPlayer != null)
			{
				mMasterMediaPlayer.reset();  
			}
			if(mSlaveMediaPlayer != null && mSlaveMediaPlayer.isPlaying()){
				mSlaveMediaPlayer.stop();
			}
			if(mSlaveMediaPlayer != null){
				mSlaveMediaPlayer.reset();  
			}
            if(mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
                mMasterAudioTrack.stop();
            }
            if(mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
                mSlaveAudioTrack.stop();
            }
			// Cleared so that a later resume() does not restart a player that was stopped.
			bMasterMediaPaused = false;
			bSlaveMediaPaused = false;
		
			return 0;
		}
	}
	
	/**
	 * Only players and tracks that are playing are paused, and only MediaPlayers record a paused
	 * flag, because tracks report PLAYSTATE_PAUSED themselves.
	 */
	public int pause()
	{
		synchronized (mPlayFileSyn) {
			if(mMasterMediaPlayer != null && mMasterMediaPlayer.isPlaying())
			{
				mMasterMediaPlayer.pause();
				bMasterMediaPaused = true;
			}
			if(mSlaveMediaPlayer != null && mSlaveMediaPlayer.isPlaying())
			{
				mSlaveMediaPlayer.pause();
				bSlaveMediaPaused = true;
			}

            if(mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            {
                mMasterAudioTrack.pause();
            }
            if(mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            {
                mSlaveAudioTrack.pause();
            }

			return 0;
		}
	}

	/**
	 * MediaPlayers restart only if pause() paused them; tracks restart only if they report
	 * PLAYSTATE_PAUSED. Both flags are cleared either way.
	 */
	public int resume()
	{
		synchronized (mPlayFileSyn) {
			if(mMasterMediaPlayer != null && bMasterMediaPaused)
			{
				mMasterMediaPlayer.start();
			}
			bMasterMediaPaused = false;
			if(mSlaveMediaPlayer != null && bSlaveMediaPaused)
			{
				mSlaveMediaPlayer.start();
			}
			bSlaveMediaPaused = false;

            if(mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
            {
                mMasterAudioTrack.play();
            }
            if(mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
            {
                mSlaveAudioTrack.play();
            }

			return 0;
		}
	}

	/**
	 * True if any of the two players or two tracks is playing; a paused or idle channel counts as
	 * not playing.
	 */
	public boolean isPalying() {
		boolean bIsPlay = false;
		if(mMasterMediaPlayer != null)
		{
			bIsPlay = mMasterMediaPlayer.isPlaying();
		}
		if(bIsPlay == false && mSlaveMediaPlayer != null)
		{
			bIsPlay = mSlaveMediaPlayer.isPlaying();
		}

        if(mMasterAudioTrack != null && mMasterAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
        {
            bIsPlay = true;
        }

        if(bIsPlay == false && mSlaveAudioTrack != null && mSlaveAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
        {
        	bIsPlay = true;
        }
		return bIsPlay;
	}

	/**
	 * Forwards every completion, from either player, to the registered listener's
	 * OnPlaySoundFinish.
	 */
	private class HWOnCompletionListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			if(mOnPlaySoundListener != null)
			{
				mOnPlaySoundListener.OnPlaySoundFinish();
			}
		}
	}	
	
	/**
	 * Forwards preparation of either player to OnPlaySoundBegin, if a listener is set.
	 */
	private class HWOnPreparedListener implements MediaPlayer.OnPreparedListener {

		public void onPrepared(MediaPlayer mp) {
				if(mOnPlaySoundListener != null)
				{
					mOnPlaySoundListener.OnPlaySoundBegin();
				}
		}
	}

	private class OnMyErrorListener  implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
            {
                // The flag is computed before the counter is raised: the first two unknown errors
                // leave AudioTrack mode off, and the third and later ones turn it on for the next
                // play().
                bPlayMemoryBuf = (iErrorCounter > 1);
                iErrorCounter++;
            }

            // Returning false leaves the error unhandled, which per MediaPlayer behavior leads to
            // the completion listener, and so OnPlaySoundFinish, being called.
            return false;
        }
    }

	public HWOnPlaySoundListenerInterface getOnPlaySoundListener() {
		return mOnPlaySoundListener;
	}

	public void setOnPlaySoundListener(HWOnPlaySoundListenerInterface mOnPlaySoundListener) {
		this.mOnPlaySoundListener = mOnPlaySoundListener;
	}

	/**
	 * Callbacks are raised only from the MediaPlayer listeners; the AudioTrack workers never call
	 * them.
	 */
	public interface HWOnPlaySoundListenerInterface {
		public void OnPlaySoundBegin();
		public void OnPlaySoundFinish();
	}

    public byte[] getDelayEmptyData() {
        return mDelayEmptyData;
    }

    /**
     * Written under this object's monitor; each worker reads the field while holding a lock before
     * it writes the bytes to its track.
     */
    public void setDelayEmptyData(byte[] mDelayEmptyData) {
        synchronized (this)
        {
            this.mDelayEmptyData = mDelayEmptyData;
        }
    }

    public boolean isSlaveAudioDelayStop() {
        return bSlaveAudioDelayStop;
    }

    /**
     * Read by the slave worker after each file, so a change applies to the next file that
     * finishes.
     */
    public void setSlaveAudioDelayStop(boolean bSlaveAudioDelayStop) {
        this.bSlaveAudioDelayStop = bSlaveAudioDelayStop;
    }
}
