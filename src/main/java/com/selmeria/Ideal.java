/*
 * Acts as a static gateway between the Java side of the app and a native engine. onCreate stores
 * the engine's start-up code, and every other forwarding method calls its private native
 * counterpart only while that code is 0. Skipped calls either do nothing or return -1. A second
 * flag, the GL flag, is only stored and read here; the renderer uses it to pair surface creation
 * with destruction. Callers must call onCreate before anything else reaches the engine.
 */
package com.selmeria;

import com.raldeza.CSoundManager;

public class Ideal
{
	/**
	 * Result of wrap_onCreate. It starts at -1, so every gated call is skipped until onCreate
	 * returns 0; any non-zero code keeps the gates shut.
	 */
	private static int  m_IdealCreateOK = -1;
	/**
	 * Nothing in this class acts on this flag; it only holds what SetGLCreateOK last wrote.
	 */
	private static boolean  m_GLCreateOK = false;
	public static final boolean IsIdealCreateOK()
	{
	    // Only the exact value 0 counts as success, so a positive native code fails just as -1
	    // does.
	    return ( m_IdealCreateOK == 0 );
	};
	public static final int GetCode()
	{
		// Before onCreate this is -1, the same value a failing native start could return, so the
		// two cases cannot be told apart from this code.
		return m_IdealCreateOK;
	};
	
	public static final boolean IsGLCreateOK()
	{
	    return  m_GLCreateOK;
	};
	public static final void SetGLCreateOK( boolean ok )
	{
	    m_GLCreateOK = ok;
	};	
	
	/**
	 * When the engine is not created this returns -1 rather than 0, and the renderer only finishes
	 * the game on 0, so frames drawn before creation never end the game.
	 */
	public static final int AppUpdate()
	{
	    return  ( IsIdealCreateOK(  ) ? wrap_AppUpdate(  ) : -1 );
	};
	public static final void OnSurfaceCreated( int w,  int h )
	{
	     if( IsIdealCreateOK(  ) )
	    	 wrap_OnSurfaceCreated(  w,  h );
	};
	public static final void OnSurfaceChanged( int format,  int w,  int h )
	{
	    if( IsIdealCreateOK(  ) )
	    	wrap_OnSurfaceChanged(  format,  w,  h );
	};
	public static final void OnSurfaceDestroyed(  )
	{
	    if( IsIdealCreateOK(  ) )
	    	wrap_OnSurfaceDestroyed(  );
	};
	
	/**
	 * The touch methods come in three overload families: position only, position plus pointer id,
	 * and id plus force. Each forwards to the native overload with the same parameters; the
	 * surface view uses the id form.
	 */
	public static final void nativeActionDn( float fx,  float fy )
	{
	    if( IsIdealCreateOK(  ) )
	    {
	        wrap_nativeActionDn( fx,  fy );
	    }
	};
	
	public static final void nativeActionUp( float fx,  float fy )
	{
	    if( IsIdealCreateOK(  ) )
	    {
	        wrap_nativeActionUp( fx,  fy );
	    }
	};
	
	public static final void nativeActionMove( float fx,  float fy )
	{
	    if( IsIdealCreateOK(  ) )
	    {
	        wrap_nativeActionMove( fx,  fy );
	    }
	};
	public static final void nativeActionDn( float fx,  float fy, int id )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionDn( fx,  fy, id);
	};

	public static final void nativeActionUp( float fx,  float fy, int id )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionUp( fx,  fy, id );
	};

	public static final void nativeActionMove( float fx,  float fy, int id )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionMove( fx,  fy, id );
	};
	
	public static final void nativeActionDn( float fx,  float fy, int id, float force )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionDn( fx,  fy, id, force);
	};

	public static final void nativeActionUp( float fx,  float fy, int id, float force )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionUp( fx,  fy, id, force );
	};

	public static final void nativeActionMove( float fx,  float fy, int id, float force )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeActionMove( fx,  fy, id, force );
	};	
	
	public static final int nativeKeyDn( int keyCode )
	{
	    // The surface view treats any non-zero result as "handled", so while the engine is not
	    // created the -1 here makes the view swallow every key.
	    return ( IsIdealCreateOK(  ) ? wrap_nativeKeyDn( keyCode ) : -1 );
	};
	public static final int nativeKeyUp( int keyCode )
	{
	    return ( IsIdealCreateOK(  ) ? wrap_nativeKeyUp( keyCode ) : -1 );
	};
	
	public static final int onCreate(String appLibraryName, String initialPath, String language){
		// onCreate is the only forwarding method without a gate and the only writer of the code.
		// Calling it again replaces the code, so a later failed call shuts every gate again.
		m_IdealCreateOK = wrap_onCreate(appLibraryName,initialPath, language);
		return m_IdealCreateOK;
	}
	public static final void onStart()
	{
		// The lifecycle calls reach the engine only after a successful onCreate; the same holds
		// for the sensor, camera and sound methods below.
		if( IsIdealCreateOK(  ) )
	        wrap_onStart();
	}
	public static final void onRestart()
	{
		if( IsIdealCreateOK(  ) )
	        wrap_onRestart();
	}
	public static final void onStop()
	{
		if( IsIdealCreateOK(  ) )
	        wrap_onStop();
	}
	public static final void onDestroy()
	{
		if( IsIdealCreateOK(  ) )
	        wrap_onDestroy();
	}
	public static final void onPause()
	{	
		if( IsIdealCreateOK(  ) )
	        wrap_onPause();
	}
	public static final void onResume()
	{
		if( IsIdealCreateOK(  ) )
	        wrap_onResume();
	}
	
	public static final void nativeGSensor( float fx,  float fy, float fz)
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeGSensor( fx,  fy, fz );
	};

	public static final void nativeTiltSensor( float x,  float y, float z )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_nativeTiltSensor( x,  y, z );
	};
	
	public static final void onCameraPreview(  )
	{
	    if( IsIdealCreateOK(  ) )
	        wrap_onCameraPreview(  );
	};
	
	public static final void EnableSensor( int type,  int enable )
	{
		if( IsIdealCreateOK(  ) )
	        wrap_EnableSensor( type, enable );
	};

	
	//声音管理类
	public static final int SetSoundManager(CSoundManager SoundManInstance)
	{
	    // Gives the engine the Java sound manager it should call back into; the result is -1 when
	    // the engine is not created.
	    return ( IsIdealCreateOK(  ) ? wrap_SetSoundManager( SoundManInstance ) : -1 );
	}
	//注册一个音效资源
	public static final void RegisterSfx(String soundName, int rid )
	{
		if (IsIdealCreateOK())
			wrap_RegisterSfx(soundName, rid);
	}
	//注册一个音乐资源
	public static final void RegisterMusic(String musicName, int rid)
	{
		if (IsIdealCreateOK())
			wrap_RegisterMusic(musicName, rid);
	}
	
	public static final int AddJniObject( String name,  Object jobj ) {
		// Registers an object with the engine under either a string name or an integer id; the
		// surface view uses the string form to pass edited text.
		return (IsIdealCreateOK() ? wrap_AddJniObject( name, jobj ) : -1); 
	}
	public static final int AddJniObject( int rid, Object jobj ) {
		return (IsIdealCreateOK() ? wrap_AddJniObject( rid, jobj ) : -1); 
	}
		
	public static final int RemoveJniObject( String name ) {
		return (IsIdealCreateOK() ? wrap_RemoveJniObject( name ) : -1); 
	}
	public static final int RemoveJniObject( int rid ) {
		return (IsIdealCreateOK() ? wrap_RemoveJniObject( rid ) : -1); 
	}
    
	public static final void AmazonBuy(final String skuname, final int SucIndex, final int EntitlIndex){
        // The sku name and both indices are passed through unchanged.
        if (IsIdealCreateOK())
        	wrap_AmazonBuy(skuname, SucIndex, EntitlIndex);
    }

	/**
	 * These private natives can only be reached through the gated wrappers above. Their bodies
	 * must come from a loaded native library whose JNI symbol names match these signatures.
	 */
	private static final native void 	wrap_nativeActionDn(float fx,  float fy);
	private static final native void 	wrap_nativeActionUp(float fx,  float fy);
	private static final native void  	wrap_nativeActionMove(float fx,  float fy);
	private static final native void  	wrap_nativeActionDn(float fx,  float fy, int id);
	private static final native void  	wrap_nativeActionUp(float fx,  float fy, int id);
	private static final native void  	wrap_nativeActionMove(float fx,  float fy, int id);
	private static final native void  	wrap_nativeActionDn(float fx,  float fy, int id, float force);
	private static final native void  	wrap_nativeActionUp(float fx,  float fy, int id, float force);
	private static final native void  	wrap_nativeActionMove(float fx,  float fy, int id, float force);
	private static final native int	  	wrap_nativeKeyDn(int keyCode);
	private static final native int	  	wrap_nativeKeyUp(int keyCode);
	private static final native int	  	wrap_onCreate(String appLibraryName,String initialPath, String language);
	private static final native void	wrap_onStart();
	private static final native void	wrap_onRestart();
	private static final native void	wrap_onStop();
	private static final native void	wrap_onDestroy();
	private static final native void	wrap_onPause();
	private static final native void	wrap_onResume();
	private static final native void	wrap_nativeGSensor(float x,  float y, float z);
	private static final native void	wrap_nativeTiltSensor(float x,  float y, float z);
	private static final native void    wrap_onCameraPreview(  );
	private static final native void    wrap_EnableSensor( int x,  int y );

	private static final native void 	wrap_OnSurfaceCreated(int w, int h);
	private static final native void 	wrap_OnSurfaceChanged(int format,  int w,  int h);
	private static final native void 	wrap_OnSurfaceDestroyed(  );
			
	//声音管理类
	private static final native int 	wrap_SetSoundManager(CSoundManager man);
	//注册一个音效资源
	private static final native void 	wrap_RegisterSfx(String name, int rid);
	//注册一个音乐资源
	private static final native void 	wrap_RegisterMusic(String name, int rid);
	private static final native int 	wrap_AppUpdate(  );

	private static final native int     wrap_AddJniObject( String name, Object jobj );
	private static final native int 	wrap_AddJniObject( int rid,  Object jobj );
	private static final native int 	wrap_RemoveJniObject( String name );
	private static final native int 	wrap_RemoveJniObject( int rid );
    private static final native void 	wrap_AmazonBuy(String skuname, int SucIndex, int EntitlIndex);
}
