/*
 * An OpenGL surface view that draws the map through an HPGLRenderer and links it to the shared map
 * view, projection and control. Each constructor pulls these objects from the global system
 * environment and registers the view as the map view's warper. create() then configures the EGL
 * surface and renderer and pushes the map objects to the renderer. Renderer-side state is only
 * changed through queueEvent followed by requestRender, so it is set on the GL thread and a frame
 * is drawn in the on-demand render mode. Touch input goes to the shared gesture recognizer.
 */
package hmi.packages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;

public class HPMapWarperGL extends HPGLSurfaceView implements HPMapWarper {

	protected SurfaceHolder mHolder;
	private HPMapBuffer mMapBuffer = null;
	HPSysEnv mSysEnv = null;
	private HPGlobalVars mHP_gvp = null;
	private HPMapView mMapView = null;
	private HPMapProjection mMapProjection = null;
	private HPMapControl mMapControl = null;
	private boolean mIsDisableEvents = false;
	private HPGLRenderer mRenderer = null;
	 
	public HPMapWarperGL(Context context) {
		super(context);
		// Runs before any renderer is attached, so mRenderer is still null here and only create()
		// makes the instance ready for update() and setMapView().
		setMapAPI(context);
	}

	public HPMapWarperGL(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMapAPI(context);
	}

	/**
	 * The renderer must be attached before setMapView(), because the queued runnable dereferences
	 * mRenderer on the GL thread.
	 */
	public static HPMapWarperGL create(Context context) {
		HPMapWarperGL warper = new HPMapWarperGL(context);
		if(warper != null) {
			warper.setEGLConfigChooser(8, 8, 8, 0, 16, 8);  
			warper.setRenderer(new HPGLRenderer());
			warper.setPreserveEGLContextOnPause(true);
			warper.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// render only when requested
			warper.setRenderMode(RENDERMODE_WHEN_DIRTY);
			warper.setMapView();
		}
		return warper;
	}
	
	/**
	 * Builds and configures a new view on every call; nothing is cached.
	 */
	public static HPMapWarperGL getInstance(Context context) {
		return create(context);
	}
	
	public static void reset() {
		HPGLRenderer.reset();
	}
	
	/**
	 * Only an HPGLRenderer is kept in mRenderer; any other renderer type leaves it null, and
	 * update(), setMapView() and the background-update accessors then fail when they dereference
	 * it.
	 */
	public void setRenderer(HPGLSurfaceView.Renderer renderer) {
		super.setRenderer(renderer);
		if(renderer instanceof HPGLRenderer) {
			mRenderer = (HPGLRenderer)renderer;
		}
	}
	
	public HPMapView getMapView() {
		return mMapView;
	}
	
	public HPMapProjection getMapProjection() {
		return mMapProjection;
	}
	
	public HPMapControl getMapControl() {
		return mMapControl;
	}

	public int getDrawingMode() {
		return mSysEnv.getDrawingMode();
	}
	
	public boolean isOpenGLMode() {
		// Any non-zero drawing mode counts as OpenGL mode.
		return (mSysEnv.getDrawingMode() != 0);
	}
	
	protected void setMapAPI(Context context) {
		mSysEnv = HPAppEnv.getSysEnv();
		mHP_gvp = (HPGlobalVars)mSysEnv.getObject(HPSysEnv.HPObjectType.eHPObjectType_HPApi);
		mHP_gvp.getGestureRecognizer();
		setMapBuffer(mSysEnv.getMapBuffer());
		mMapView = mHP_gvp.getMapView();
		mMapProjection = mHP_gvp.getMapProjection();
		mMapControl = mHP_gvp.getMapControl();
		bindMapView();
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap b = super.getDrawingCache();
		if(b != null && !b.isRecycled()) {
			canvas.drawBitmap(b, 0, 0, null);
		} else if(b == null) {
			Drawable d = this.getBackground();
			if(d != null && (d instanceof BitmapDrawable)) {
				BitmapDrawable bd = (BitmapDrawable)d;
				if(bd == null || bd.getBitmap().isRecycled()) {
					this.setBackgroundDrawable(null);
				} else {
					canvas.drawBitmap(bd.getBitmap(), 0, 0, null);
				}
			}
		}
	}

	@Override
	public HPMapBuffer getMapBuffer() {
		return mMapBuffer;
	}

	@Override
	public void setMapBuffer(HPMapBuffer mapBuffer) {
		mMapBuffer = mapBuffer;
	}

	public boolean isCanMoving() {
		// False once another warper has been bound to the map view, or after unbindMapView().
		return ((mMapView != null) && (mMapView.getMapWarper() == this));
	}

	@Override
	public void update(final boolean isUpdateMap) {
		// The synchronized flag and the update-enable flag are static on HPGLRenderer, so every
		// view shares them.
		HPGLRenderer.setMapUISynchronized(false);
		if(HPGLRenderer.isMapUpdateEnable()) {
			// The flag is set on the GL thread before the requested frame is drawn there; with
			// updates disabled, nothing is queued or rendered.
			queueEvent(new Runnable(){
				@Override
				public void run() {
					mRenderer.setIsUpdateMap(isUpdateMap);
				}
			});
			requestRender();
		}
	}

	@Override
	public void clearUpdateEvent() {
		clearEvent();
	}

	protected void setMapView() {
		queueEvent(new Runnable(){
			@Override
			public void run() {
				mRenderer.setMapView(mMapView);
				mRenderer.setMapProjection(mMapProjection);
				mRenderer.setMapControl(mMapControl);
			}
		});
		requestRender();
	}
	
	public void setOnGLCompletedListener(final HPGLRenderer.HPOnGLCompletedInterface listener) {
		// A null listener is ignored, so the listener set before stays in place.
		if(listener != null) {
			queueEvent(new Runnable(){
				@Override
				public void run() {
					HPGLRenderer.setOnGLCompletedListener(listener);
				}
			});
			requestRender();
		}
	}
	
	/**
	 * Always returns true, so every touch is consumed. Gestures are forwarded only when a
	 * recognizer exists, a map view is present, gestures are enabled and map updates are enabled.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev){
		HPGestureRecognizer rec = mHP_gvp.getGestureRecognizer();
		if(rec != null && HPMapAPI.isContainMapView() && HPGestureRecognizer.getGestureEnabled()) {
			if(HPGLRenderer.isMapUpdateEnable()) {
				rec.onTouchEvent(ev);
			}
			return true;
		}
		return true;	 
	}
	 
	@Override
	public void bindMapView() {
		if(mMapView != null) {
			mMapView.setMapWarper(this);
		}
	}

	@Override
	public void unbindMapView() {
		if(mMapView != null) {
			mMapView.setMapWarper(null);
		}
	}

	public void destroyThread() {
		super.onDestroy();
	}
	
	public boolean isDisableEvents() {
		return mIsDisableEvents;
	}

	public void setIsDisableEvents(boolean isDisableEvents) {
		mIsDisableEvents = isDisableEvents;
	}
	
	@Override
	public void onResume() {
		// In non-OpenGL drawing mode, pause and resume do not reach the GL surface.
		if(isOpenGLMode()) {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		if(isOpenGLMode()) {
			super.onPause();
		}
	}

	@Override
	public void setUpdateInBackground(boolean upadteInBackground) {
		// Delegates to the renderer, so it needs the renderer that create() attaches.
		mRenderer.setUpdateInBackGround(upadteInBackground);
	}
	 
	@Override
	public boolean getUpdateInBackground() {
		return mRenderer.isUpdateInBackGround();
	}

}
