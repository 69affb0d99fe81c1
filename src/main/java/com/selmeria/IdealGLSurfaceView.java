/*
 * Hosts the engine's drawing and routes Android input to it. The constructor sets up a GLES 2
 * surface with its own renderer and takes focus so that key events arrive. Key presses are sent
 * synchronously to Ideal, and the engine's reply decides whether the event is consumed. Touch
 * events are recorded in a TouchPointMan and sent to Ideal through runnables queued onto the GL
 * thread, so they reach the engine in order with rendering.
 */
package com.selmeria;

import android.app.AlertDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.raldeza.CSoundManager;

public class IdealGLSurfaceView extends GLSurfaceView 
{
    /**
     * When this is false, a plain back press ends the whole process in onKeyDown.
     */
    public static boolean m_IsGameView = true;    				//是否在游戏主界面
    /**
     * Only read on volume-up, where a null value skips the volume reset.
     */
    public static CSoundManager soundManager = null;

    public AlertDialog.Builder mAlertbuilder;

	public void onEditTextChanged( final String id, final String data )
    {
        // The runnable runs on the GL thread; the text itself becomes the object registered under
        // the given name.
        queueEvent( new Runnable(  ) {
        public void run() {
        	Ideal.AddJniObject( id, data );
            }
        } );
    };

    public IdealRender mRenderer = null;					//GLSurface Render的实例
    private TouchPointMan mTouchMan;//Touch 管理类

	public IdealGLSurfaceView( Context c )
    {
    	super(c);
        // GLSurfaceView requires the client version and the config chooser to be set before
        // setRenderer. The renderer gets a back reference so that it can read this view's size
        // when the surface is created.
        setEGLContextClientVersion(2);
        setEGLConfigChooser( new IdealEGLConfigChoose(  ) );
        mRenderer = new IdealRender(  );
        mRenderer.m_surfaceView = this;
        setRenderer( mRenderer );
        setFocusable( true );
        setFocusableInTouchMode( true );
        requestFocus(  );
        mTouchMan = new TouchPointMan(  );
    }
	@Override
    public boolean onKeyUp( int keyCode, KeyEvent event)
    {
        int KeyCode = keyCode;
        // Back with Alt held is remapped to 101, which the log calls the pad's circle button. For
        // example, back plus Alt reaches the engine as 101 rather than KEYCODE_BACK.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.isAltPressed(  ) )
        {
            KeyCode = 101;
            //Pad cicle key
            Log.w( "idealx",  "Circle button is up." );
        }
        if( Ideal.nativeKeyUp( KeyCode ) != 0 )
        {
            return true;
        }
        else
        {
        	return super.onKeyUp(KeyCode, event);
        }
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event)
    {
        int KeyCode = keyCode;
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
        	if ( event.isAltPressed(  ) )
        	{
	            KeyCode = 101;
	            //Pad cicle key
	            Log.w( "idealx", "Circle button is pressed." );
        	}
        	else{
        		// A plain back press outside the game view kills the process here, before the
        		// engine ever sees the key.
        		if ( !m_IsGameView )
        		{
        			Log.w("idealx",  "KEYCODE_BACK android.os.Process.killProcess.");
        			android.os.Process.killProcess(android.os.Process.myPid());
        		}
        	}
        }
    	if( Ideal.nativeKeyDn( KeyCode ) != 0 )
        {
            return true;
        }
    	else
        {
        	// This tests the original keyCode and runs only when the engine did not consume the
        	// key. It resets the sound scale to full, and the event still goes on to super for
        	// system handling.
        	if ( keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        		if ( soundManager != null) {
        			soundManager.setTotalVolueScale(1.0f);
        		}
        	}
        	
        	return super.onKeyDown(KeyCode, event);
        }
    }
    
    @Override
	public boolean onTouchEvent( MotionEvent e )
    {
    	try {
        int Action = e.getAction(  );
        // The pointer index lives in bits 8 to 15. For action 0x0105, ad is 5
        // (ACTION_POINTER_DOWN) and adx is 0x0100, which becomes index 1 after the shift.
        int adx = Action & MotionEvent.ACTION_POINTER_ID_MASK;
        int ad = Action & MotionEvent.ACTION_MASK;

        switch( ad )
        {
            case MotionEvent.ACTION_DOWN:
        	{
            	final int id = e.getPointerId( 0 );
	            final float x = e.getX(  );
	            final float y = e.getY(  );
	            // Every value used in the runnable is copied into finals first, because the
	            // runnable runs later on the GL thread while the MotionEvent may be reused.
	            queueEvent( new Runnable(  ) {
	            public void run() {
	            	TouchPoint touch = new TouchPoint( id, x, y );
	            	mTouchMan.AddTouch(touch);
	            	Ideal.nativeActionDn( x, y, id );
	            	}
	            } );
        	}
            break;
            case MotionEvent.ACTION_UP:
        	{
            	final int id = e.getPointerId( 0 );
	            final float x = e.getX(  );
	            final float y = e.getY(  );

	            queueEvent( new Runnable(  ) {
	            public void run() {
	            	TouchPoint touch = new TouchPoint( id, x, y );
	            	mTouchMan.DelTouch( touch);
	                Ideal.nativeActionUp( x, y, id );
	            	}
	            } );
        	}
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
        	{
	            // The shifted value is the pointer index. It is turned into a stable pointer id
	            // before being sent, so the engine tracks fingers by id.
	            final int pointid = adx >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	            final int id = e.getPointerId( pointid );
	            final float x = e.getX( pointid );
	            final float y = e.getY( pointid );
	            queueEvent( new Runnable(  ) {
	            public void run() {
	            	Ideal.nativeActionDn( x, y, id );

	            	TouchPoint touch = new TouchPoint( id, x, y );
	            	mTouchMan.AddTouch( touch);
	            	}
	            } );
        	}
            break;             
            case MotionEvent.ACTION_POINTER_UP:
        	{
        		final int pointid = adx >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	            final int id = e.getPointerId( pointid );
	            final float x = e.getX( pointid );
	            final float y = e.getY( pointid );
	            queueEvent( new Runnable( ) {
	            public void run() {
	                Ideal.nativeActionUp( x, y, id );

	                TouchPoint touch = new TouchPoint( id, x, y );
	            	mTouchMan.DelTouch( touch);
	            	}
	            } );
        	}
            break;
            case MotionEvent.ACTION_MOVE:
            	// Every pointer in the event is checked. TouchMove is called directly on this
            	// thread, and a move is queued only for pointers where it returns true.
            	for( int index = 0; index < e.getPointerCount(  ); ++index )
                {
                    final int id = e.getPointerId( index );
                    TouchPoint touch = new TouchPoint( id, e.getX( index ), e.getY( index ) );
                    if ( mTouchMan.TouchMove( touch) ) {
		            	final float x = e.getX( index );
	                    final float y = e.getY( index );
                    	queueEvent( new Runnable(  ) {
	            		public void run() {
		                    Ideal.nativeActionMove( x, y, id );
		                }
		            	} );
                    }
                }
            break;
            case MotionEvent.ACTION_CANCEL:
            	// A cancel is reported to the engine as an up for every tracked touch. The Clear
            	// is queued after those ups, and queued runnables run in order, so the list is
            	// emptied only once every up has been sent.
            	for( int i = 0; i < mTouchMan.GetTouchCount(); ++i )
                {
                	TouchPoint touch = mTouchMan.GetTouch( i  );
	            	final float x = touch.GetX();
	                final float y = touch.GetY();
	                final int id = 	touch.GetId();
                	queueEvent( new Runnable(  ) {
            		public void run() {
            			Ideal.nativeActionUp( x, y, id );
	                }
	            	} );
                }
            	queueEvent( new Runnable(  ) {
            		public void run() {
	                        mTouchMan.Clear();	
            			}
            		} );
            break;
        }  
    	} catch (Exception error) {
            Log.w( "idealx",  "exception" + error.getMessage(  ) );
        }
        // This returns true even after a caught exception, so the view always consumes touch
        // events.
        return true;
    }
};
