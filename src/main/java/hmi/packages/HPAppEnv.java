package hmi.packages;

/********
 * 
 * Application Environment
 *
 */
public class HPAppEnv {
	
	/*
	 * the system object environment
	 */
	private static volatile HPSysEnv mHPSysEnv;
	
	/**
	 * To get system environment
	 * @return System environment
	 */
	public static HPSysEnv getSysEnv(){
		// Double-checked locking; mHPSysEnv must stay volatile so no thread sees a partly built
		// HPSysEnv.
		if(mHPSysEnv == null){
			synchronized (HPAppEnv.class) {
				if(mHPSysEnv == null){
					mHPSysEnv = new HPSysEnv();
				}
			}
		}
		return mHPSysEnv;
	}
	
}
