/*
 * Drives the native engine from GLSurfaceView's renderer callbacks and uses the shared GL flag to
 * pair surface creation with destruction.
 */
package com.selmeria;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.melsaDex.Snake.Defence3D;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class IdealRender implements GLSurfaceView.Renderer
{
	private static boolean m_bFinish = false;
	public IdealGLSurfaceView m_surfaceView;
	
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		Log.w( "ideal", "before onSurfaceCreated" );
		// If the engine already holds a surface, as when a new EGL context is made, the old one is
		// destroyed first so that every create follows a destroy.
		if( Ideal.IsGLCreateOK(  ) )
		{
			Ideal.OnSurfaceDestroyed(  );
	    	Ideal.SetGLCreateOK(false);
	    }
	    if( !Ideal.IsGLCreateOK(  ) )
	    {
	    	Ideal.OnSurfaceCreated( m_surfaceView.getWidth(  ), m_surfaceView.getHeight(  ) );
	    	Ideal.SetGLCreateOK(true);
	    }
	};
	
	public void onSurfaceChanged( GL10 gl,  int w,  int h )
	{
		// The format is always passed as 0.
		Ideal.OnSurfaceChanged( 0, w, h );
	};

	 public void onDrawFrame( GL10 gl )
	{
		if( Ideal.AppUpdate(  ) == 0 )
		{
	     	// The static flag makes finishGame run at most once per process, even though every
	     	// later frame where AppUpdate returns 0 also reaches this point.
	     	if (!m_bFinish)
			{
	     		m_bFinish=true;
	     		Defence3D.finishGame();
			}
		} 
	};
}
