/*
 * Static gateway to the native engine's OpenGL setup and teardown; both return the native int
 * result unchanged.
 */
package hmi.facades;

/**
 * 引擎的OpenGL环境，在GL线程上初始化与释放。
 */
public class HWOpenGLFactory {

	public static int initOpenGL(Object context, int mode) {
		return hwInitOpenGL(context, mode);
	}

	public static int UninitOpenGL() {
		return hwUninitOpenGL();
	}

	private static native int hwInitOpenGL(Object context, int mode);
	private static native int hwUninitOpenGL();
}
