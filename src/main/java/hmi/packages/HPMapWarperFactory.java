/*
 * Always returns HPMapWarperGL.getInstance(context); no other surface type is chosen here.
 */
package hmi.packages;

import android.content.Context;
import android.view.View;

/**
 * 创建地图绘制面。
 */
public class HPMapWarperFactory {

	public static View getInstance(Context context) {
		return HPMapWarperGL.getInstance(context);
	}
}
