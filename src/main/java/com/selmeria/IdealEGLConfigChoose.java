/*
 * Gives GLSurfaceView its EGL config by asking EGL for a single config that matches a fixed
 * attribute list: at least 5/6/5 colour bits, a 16-bit depth buffer and the OpenGL ES 2 renderable
 * bit. It throws rather than return nothing when no config matches.
 */
package com.selmeria;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first OpenGL ES 2 config with RGB 565 or better and a 16-bit depth buffer.
 */
class IdealEGLConfigChoose implements GLSurfaceView.EGLConfigChooser
{
	/**
	 * EGL10 has no constant for the ES 2 renderable-type bit, so its value is written out here.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	/**
	 * For eglChooseConfig, colour and depth sizes are minimums, so a config with more bits can
	 * still match. The list must end with EGL_NONE.
	 */
	private static final int[] s_configAttribs =
	{
		EGL10.EGL_RED_SIZE, 5,
		EGL10.EGL_GREEN_SIZE, 6,
		EGL10.EGL_BLUE_SIZE, 5,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
		EGL10.EGL_NONE
	};

	public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display )
	{
		EGLConfig[] configs = new EGLConfig[1];
		int[] num_config = new int[1];
		// Only one config is asked for. Either a false return or a count of zero means nothing
		// matched, and both throw instead of handing back a null config.
		if( !egl.eglChooseConfig( display, s_configAttribs, configs, 1, num_config ) || num_config[0] <= 0 )
		{
			throw new IllegalArgumentException( "No configs match configSpec" );
		}
		return configs[0];
	}
}
