/*
 * Extends GLSurfaceView so that events posted to the GL thread are tracked until they run and can
 * be cancelled, and so the map renderer hears about surface loss on its own thread.
 */
package hmi.packages;

import java.util.ArrayList;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView for the map: events queued to the GL thread can be dropped before they run
 * (clearEvent), the renderer is told when the surface goes away, and the GL thread can be ended
 * explicitly (onDestroy).
 */
public class HPGLSurfaceView extends GLSurfaceView {

	/**
	 * Renderer of the map surface. Besides the GLSurfaceView callbacks it is told on the GL thread
	 * when the surface is destroyed.
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
		public void onSurfaceDestroyed();
	}

	/** events queued by queueEvent that have not run yet */
	private final ArrayList<Runnable> mPendingEvents = new ArrayList<Runnable>();
	private Renderer mHPRenderer = null;

	public HPGLSurfaceView(Context context) {
		super(context);
	}

	public HPGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this overload records the renderer; one passed as a plain GLSurfaceView.Renderer gets
	 * no onSurfaceDestroyed call.
	 */
	public void setRenderer(Renderer renderer) {
		mHPRenderer = renderer;
		super.setRenderer(renderer);
	}

	@Override
	public void queueEvent(final Runnable r) {
		Runnable event = new Runnable() {
			@Override
			public void run() {
				boolean pending;
				synchronized (mPendingEvents) {
					// Removing by wrapper identity both claims the event and reports whether
					// clearEvent dropped it. The same Runnable queued twice gets two wrappers and
					// runs twice.
					pending = mPendingEvents.remove(this);
				}
				// An event removed by clearEvent is skipped.
				if (pending) {
					r.run();
				}
			}
		};
		synchronized (mPendingEvents) {
			mPendingEvents.add(event);
		}
		super.queueEvent(event);
	}

	/**
	 * Drops the queued events that have not run yet.
	 */
	public void clearEvent() {
		synchronized (mPendingEvents) {
			mPendingEvents.clear();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mHPRenderer != null) {
			final Renderer renderer = mHPRenderer;
			// Posted with super.queueEvent rather than the tracked override, so clearEvent can
			// never drop this notification.
			super.queueEvent(new Runnable() {
				@Override
				public void run() {
					renderer.onSurfaceDestroyed();
				}
			});
		}
		super.surfaceDestroyed(holder);
	}

	/**
	 * Ends the GL thread.
	 */
	public void onDestroy() {
		super.onDetachedFromWindow();
	}
}
