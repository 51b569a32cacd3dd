/*
 * Lets tests run HPMapView's own logic with no native engine. Calls that would reach the engine
 * become text lines in calls. Queries answer from public fields that a test may set, and update
 * only counts. Tests compare the whole list, so both which calls were made and their order are
 * checked.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test double of the engine behind HPMapView: the methods that would reach the native engine
 * record their calls instead, and window/world conversion is a fixed linear projection
 * (world = win * METRES_PER_PIXEL + ORIGIN). Everything else runs HPMapView's own code.
 */
public class RecordingMapView extends HPMapView {
	public static final int METRES_PER_PIXEL = 10;
	public static final long ORIGIN_X = 400000000L;
	public static final long ORIGIN_Y = 80000000L;

	/**
	 * The line formats are "center <flag> <x>,<y>", "rotate <angle>", "scale <metres>" and "shot",
	 * and the tests match them as exact strings.
	 */
	public final List<String> calls = new ArrayList<String>();
	/**
	 * The constructor sets this to (240, 400), and the pan test expects exactly these numbers to
	 * be copied into a task's unset screen centre.
	 */
	public final HPDefine.HPPoint msCenter = new HPDefine.HPPoint();
	public final HPDefine.HPWPoint center = new HPDefine.HPWPoint();
	public int cursorMode = 1;
	public boolean engineWantsUpdate = false;
	public int updates = 0;

	public RecordingMapView() {
		super(null);
		msCenter.setXY(240, 400);
	}

	@Override
	public int innerSetCenter(int flag, HPDefine.HPWPoint point) {
		calls.add("center " + flag + " " + point.x + "," + point.y);
		return 0;
	}

	@Override
	public int getCursorMode() {
		return cursorMode;
	}

	@Override
	public int getCenter(int flag, HPDefine.HPWPoint point) {
		point.x = center.x;
		point.y = center.y;
		return 0;
	}

	@Override
	public int innerRotate(int angle) {
		calls.add("rotate " + angle);
		return 0;
	}

	@Override
	public void steplessScale(int metres) {
		calls.add("scale " + metres);
	}

	@Override
	public int getMSCenter(HPDefine.HPPoint point) {
		point.x = msCenter.x;
		point.y = msCenter.y;
		return 0;
	}

	@Override
	protected int winToWorld(HPMapCoordinateTransformation coor, HPDefine.HPPoint win, HPDefine.HPWPoint world) {
		// The long cast keeps the product in long arithmetic. For example, win (240, 400) gives
		// world (400002400, 80004000), and two points 30 px apart lie 300 units apart.
		world.x = ORIGIN_X + (long) win.x * METRES_PER_PIXEL;
		world.y = ORIGIN_Y + (long) win.y * METRES_PER_PIXEL;
		return 0;
	}

	@Override
	public boolean needToUpdate() {
		return engineWantsUpdate;
	}

	@Override
	protected int update() {
		updates++;
		return 0;
	}

	@Override
	public void getMapBitmap(GL10 gl) {
		calls.add("shot");
		// Clearing the flag here is what lets the renderer test read 0 after a frame has served a
		// shot.
		setMapShotFlag(0);
	}
}
