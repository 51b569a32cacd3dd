// Stand-in for the device's GL surface (android.opengl.GLSurfaceView), which Robolectric cannot
// render: no GL thread; each requested frame is drawn at once on the caller's thread, so the map
// renderer runs its queued map tasks (centre, scale...) against the engine stand-in. As a GL
// thread does before a frame, the renderer first hears of the surface (once the view has a size)
// and of a new view size.
// Drawing itself does nothing (the engine's drawing natives answer 0). Not the engine.
package com.project.vpr.stub.engine;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private boolean created;
	private int width, height;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/** Draws one frame now. */
	@Implementation
	protected void requestRender() {
		if (renderer == null) {
			return;
		}
		if (!created && view.getWidth() > 0) {
			created = true;
			// Passes null where a real GLSurfaceView gives its GL10 and EGLConfig.
			renderer.onSurfaceCreated(null, null);
		}
		if (view.getWidth() > 0 && (view.getWidth() != width || view.getHeight() != height)) {
			width = view.getWidth();
			height = view.getHeight();
			renderer.onSurfaceChanged(null, width, height);
		}
		renderer.onDrawFrame(null);
	}

	/** Runs the event now, as the GL thread would before its next frame. */
	@Implementation
	protected void queueEvent(Runnable event) {
		event.run();
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		// Only stored: nothing redraws continuously here, as a real GLSurfaceView does in this
		// mode.
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	/**
	 * Empty here; a real GLSurfaceView pauses its rendering thread.
	 */
	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}
}
