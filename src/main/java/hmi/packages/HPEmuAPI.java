package hmi.packages;

/**
 * Emulation Interface 
 *
 */
	public class HPEmuAPI{
	
	public static class HPEmuState{
		public static int eEmuState_None = 0;
		public static int eEmuState_Begin = 1;
		public static int eEmuState_Driving = 2;
		public static int eEmuState_Ending = 3;
	}
	
	public static class HPEmuSysSettings{
		public short iStartedLevel;
		public short iMaxLevel;
		/**
		 * Arrays are held as Object and cast back in the getters; a null array comes back as null.
		 */
		private Object iStepArray;
		private Object iSpeedArray;
		private Object iSleepTimeArray;
		
		public short[] getStepArray() {	//The value of each emulation step 
			return (short[])iStepArray;
		}
		public void setStepArray(short[] stepArray) {
			this.iStepArray = stepArray;
		}
		public short[] getSleepTimeArray() {//emulation delay time for each step 
			return (short[])iSleepTimeArray;
		}
		public void setSleepTimeArray(short[] sleepTimeArray) {
			this.iSleepTimeArray = sleepTimeArray;
		}
		public short[] getSpeedArray() {	//emulation adaptive speed for each step 
			return (short[])iSpeedArray;
		}
		public void setSpeedArray(short[] speedArray) {
			this.iSpeedArray = speedArray;
		}
	}

	public static class HPEmuUserSettings{
		public boolean blLoop;				//Whether the emulation loops
		public boolean blStartedLevel;			//Whether Currently Selected Level
		public boolean blUpdateMap;				//Whether Maps are Updated
		public short b14Interval;
		public byte eThreadPriority;	//Thread Priority
		
	}

	//get the system settings
	public int getSysSettings(HPEmuSysSettings hpEmuSysSettings){
		// Reads run without the map view lock, unlike the setters below.
		return hpGetSysSettings(hpEmuSysSettings);
	}
	private native int hpGetSysSettings(Object hpEmuSysSettings);
	
	//set the system settings
	public int setSysSettings(HPEmuSysSettings hpEmuSysSettings){
		HPLog.d(HPLog.getMethodName());
		// Holding HPGLRenderer.SynMapViewUpdate keeps this native call from overlapping a map view
		// update that uses the same lock.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int iRet = hpSetSysSettings(hpEmuSysSettings);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}
	private native int hpSetSysSettings(Object hpEmuSysSettings);
	
	//start emulation session, disabling gestures
	public int start(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Gestures are turned off before the native start, while the lock is held, so no
			// gesture can move the map during the emulation.
			HPGestureRecognizer.setGestureEnabled(false);
			int iRet = hpStart();
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}
	private native int hpStart();

	//stop current emulation session, enabling gestures again
	public int stop(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Gestures come back on before the native stop, so they are enabled even if the stop
			// returns an error code.
			HPGestureRecognizer.setGestureEnabled(true);
			int iRet = hpStop();
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}
	private native int hpStop();
	
	//continue current emulation session
	public void continueWith(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			hpContinue();
			HPLog.d(HPLog.getMethodName());
		}
	}
	private native void hpContinue();

	//pause or resume current emulation session; gestures are enabled while paused
	public int pause(boolean blPause){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Gestures follow the pause flag: pausing enables them, resuming disables them again.
			HPGestureRecognizer.setGestureEnabled(blPause);
			int iRet = hpPause(blPause);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}
	private native int hpPause(boolean pause);
	
	//check current pause state 
	public boolean isPaused(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean blRet = hpIsPaused();
			HPLog.d(HPLog.getMethodName());
			return blRet;
		}
	}
	private native boolean hpIsPaused();

	//increase current emulation level
	public boolean increaseLevel(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean blRet = hpIncreaseLevel();
			HPLog.d(HPLog.getMethodName());
			return blRet;
		}
	}

	private native boolean hpIncreaseLevel();
	//decrease current emulation level
	public boolean decreaseLevel(){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean blRet = hpDecreaseLevel();
			HPLog.d(HPLog.getMethodName());
			return blRet;
		}
	}
	private native boolean hpDecreaseLevel();

	//get current emulation level and total level of current session
	public int getLevel(HPDefine.HPIntResult nCurLevel, HPDefine.HPIntResult nTotalLevel){
		// The results are written into the two holder objects; the int is the native return code.
		return hpGetLevel(nCurLevel, nTotalLevel);
	}
	private native int hpGetLevel(Object nCurLevel, Object nTotalLevel);

	//get user settings
	public int getUserSettings(HPEmuUserSettings hpEmuUserSettings){
		return hpGetUserSettings(hpEmuUserSettings);
	}
	private native int hpGetUserSettings(Object hpEmuUserSettings);
	
	//set user settings
	public int setUserSettings(HPEmuUserSettings hpEmuUserSettings){
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int iRet = hpSetUserSettings(hpEmuUserSettings);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}
	private native int hpSetUserSettings(Object hpEmuUserSettings);
	
}
