/*
 * Plain holders for widget event data. HPWidgetEventArgument exposes its touch arguments through a
 * getter only, with no setter in the class.
 */
package hmi.packages;

/**
 * 控件事件参数
 */
public class HPWidgetEvent {

	/** 触屏事件参数 */
	public static class HPWidgetTouchArgument {
		public int iX;
		public int iY;
	}

	/** 控件事件参数：eventType/eventSubtype 为事件类型，触屏事件时带触屏参数 */
	public static class HPWidgetEventArgument {
		public int eventType;
		public int eventSubtype;
		/**
		 * The class has no setter, so on a newly built instance getTouchEventArgs returns null.
		 */
		private HPWidgetTouchArgument mTouchEventArgs;

		public HPWidgetTouchArgument getTouchEventArgs() {
			return mTouchEventArgs;
		}
	}
}
