/*
 * Holds the optional map-drawing callbacks in one object: each setter stores one implementation in
 * its own private slot, and the nested interfaces fix the signature each slot accepts. The update
 * callbacks return int and the draw callbacks return boolean. All of them take their engine data
 * as Object, byte, short or int arguments, so implementations must cast the Objects themselves.
 */
package hmi.mapctrls;

/**
 * 地图绘制回调集合，经 HPMapAPI.setOnMapListener 注册给引擎，由引擎回调。
 */
public class HPMapListener {

	/**
	 * Every slot starts as null. A setter replaces any callback already held there rather than
	 * adding a second one, and passing null empties the slot.
	 */
	private HPOnBeforeUpdateInterface mOnBeforeUpdate = null;
	private HPOnMasterAfterUpdateInterface mOnMasterAfterUpdate = null;
	private HPOnSlaveAfterUpdateInterface mOnSlaveAfterUpdate = null;
	private HPOnNotifyInterface mOnNotify = null;
	private HPOnDrawAlongRoutePinExInterface mDrawAlongRoutePinEx = null;
	private HPOnDrawCameraInterface mDrawCamera = null;
	private HPOnDrawSafetyInterface mDrawSafety = null;
	private HPOnDrawBirdViewSkyInterface mOnDrawSky = null;

	public void setOnBeforeUpdate(HPOnBeforeUpdateInterface listener) {
		mOnBeforeUpdate = listener;
	}

	public void setOnMasterAfterUpdate(HPOnMasterAfterUpdateInterface listener) {
		mOnMasterAfterUpdate = listener;
	}

	public void setOnSlaveAfterUpdate(HPOnSlaveAfterUpdateInterface listener) {
		mOnSlaveAfterUpdate = listener;
	}

	public void setOnNotify(HPOnNotifyInterface listener) {
		mOnNotify = listener;
	}

	public void setDrawAlongRoutePinEx(HPOnDrawAlongRoutePinExInterface listener) {
		mDrawAlongRoutePinEx = listener;
	}

	public void setDrawCamera(HPOnDrawCameraInterface listener) {
		mDrawCamera = listener;
	}

	public void setDrawSafety(HPOnDrawSafetyInterface listener) {
		mDrawSafety = listener;
	}

	public void setOnDrawSky(HPOnDrawBirdViewSkyInterface listener) {
		mOnDrawSky = listener;
	}

	/** 地图更新前 */
	public interface HPOnBeforeUpdateInterface {
		/**
		 * Only this callback's arguments carry descriptive names; the other interfaces expose
		 * numbered parameters whose meaning this class does not fix.
		 */
		public int OnBeforeUpdate(Object pCurrSettings, Object pScreenSettings, Object pDisCtrl, Object pVALSettings);
	}

	/** 主屏地图更新后 */
	public interface HPOnMasterAfterUpdateInterface {
		public int OnMasterAfterUpdate(Object param1, boolean param2, int param3);
	}

	/** 副屏地图更新后 */
	public interface HPOnSlaveAfterUpdateInterface {
		public int OnSlaveAfterUpdate(Object param1, int param2);
	}

	/** 地图更新消息通知 */
	public interface HPOnNotifyInterface {
		public int OnNotify(int param1, Object param2);
	}

	public interface HPOnDrawSafetyInterface {
		public boolean OnDrawSafety(Object param0, Object param1, byte param2, short param3);
	}

	public interface HPOnDrawCameraInterface {
		public boolean OnDrawCamera(Object param0, Object param1, Object param2, byte param3, byte param4, short param5);
	}

	public interface HPOnDrawBirdViewSkyInterface {
		public boolean OnDrawBirdViewSky(Object param1, Object param2, Object param3, int param4);
	}

	public interface HPOnDrawAlongRoutePinExInterface {
		public boolean OnDrawAlongRoutePinEx(Object param0, Object param1, Object param2, short param3);
	}
}
