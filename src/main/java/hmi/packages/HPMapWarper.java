/*
 * Contract for the surface that shows the map view. It holds an HPMapBuffer, accepts refresh
 * requests, binds and unbinds the map view, follows the host's resume and pause, and ends its own
 * thread through destroyThread.
 */
package hmi.packages;

/**
 * 地图视图的承载者（绘制面）：负责刷新地图、分发触屏事件，与 HPMapView 绑定。
 */
public interface HPMapWarper {

	public HPMapBuffer getMapBuffer();

	public void setMapBuffer(HPMapBuffer mapBuffer);

	/** 请求刷新，isUpdateMap 为 true 时重绘地图 */
	public void update(boolean isUpdateMap);

	/** 清除尚未执行的刷新事件 */
	public void clearUpdateEvent();

	public void bindMapView();

	public void unbindMapView();

	public void setUpdateInBackground(boolean upadteInBackground);

	public boolean getUpdateInBackground();

	public void setIsDisableEvents(boolean isDisableEvents);

	public void onResume();

	public void onPause();

	public void destroyThread();
}
