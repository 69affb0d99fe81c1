/*
 * Hosts a native 3D game engine, reached through the static Ideal bridge, inside a full-screen
 * activity whose GL view is an IdealGLSurfaceView. onCreate measures device RAM, builds the view
 * and a quit dialog, and starts the shared CSoundManager. It then reads package version and
 * channel metadata, initializes the engine with library and resource paths, and registers every
 * sound key with both the sound manager and the engine. The lifecycle callbacks forward start,
 * pause, resume, stop and destroy to Ideal and several helper singletons. bPaused keeps engine and
 * audio pause and resume paired, and sensor readings reach the engine after being remapped for
 * display rotation.
 */
package com.melsaDex.Snake;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.CalleNo.CalleNo;
import com.CyreTro.EditTextViewFactory;
import com.TaltaVel.TaltaVel;
import com.selmeria.Ideal;
import com.selmeria.IdealGLSurfaceView;
import com.sydelia.p520.R;
import com.smartUpdate.smartHelper;
import com.raldeza.CSoundManager;
import com.td.TDManager;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TalkingDataGA;
import com.testin.agent.TestinAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class Defence3D extends Activity {
	static{
		try {
			System.loadLibrary("IdealWrap");
			System.loadLibrary("protobuf");
			Log.i("ideal","IdealWrap OK");
		}
		catch( Exception e){
			Log.e("ideal",e.getMessage());
		}
	}
	static String HAS_SUBSCRIPTION = "hasSubscription";
	static final String HAS_ENTITLED = "hasBlueButton";
	/**
	 * Public static flags and strings here are written by onCreate and read from elsewhere through
	 * the class.
	 */
	public static boolean entitled=true;
	String currentUser;
	public static String m_Language;
	
	public static String versionName;
	public static String versionCode;
	public static String channelID;

	/**
	 * Set in onCreate and used by the static finishGame, so finishGame only works after an
	 * instance has been created.
	 */
	private static Activity mActivity;
	/**
	 * Initialized true and never reassigned in this class, so both sensor forwarding paths below
	 * stay open.
	 */
	private static boolean m_bNavigationHidden = true;
	private IdealGLSurfaceView mGLView;
	/**
	 * Created in onCreate, initialized after engine setup, and released with UnInit in onDestroy.
	 */
	private static EditTextViewFactory m_EditTextViewFactory = null;
	/**
	 * Left null unless set from outside before onCreate, which then falls back to the APK path.
	 */
	public static String mResPath = null;
	private PowerManager.WakeLock wakeLock = null;
	public static boolean m_bigMem=false;
	public static Boolean m_bShowAd=true;

	/**
	 * Last ringer state applied to the sound manager; starts false, so a normal ringer at startup
	 * leaves the volume untouched.
	 */
	private boolean m_IsSlience = false;
	/**
	 * Display rotation captured once in onCreate and used by nativeGSensor to remap accelerometer
	 * axes.
	 */
	private int m_disOrien = 0;
	/**
	 * Starts true and is cleared when the engine is started or resumed, so onPause only pauses the
	 * engine, view and audio once per run.
	 */
	private boolean bPaused = true;
	public IdealGLSurfaceView getGlView() {
		return mGLView;
	}
	
    @Override
    public void onCreate ( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);                 
      BufferedReader br = null;
      // Reads total RAM from the first line of /proc/meminfo, taking the text between the first
      // ':' and the first 'k' as kilobytes. For example, "MemTotal: 2048000 kB" gives 2048000 /
      // 1024 = 2000 MB, which is at least 800, so m_bigMem becomes true. Any failure, including an
      // empty line where substring(0, -1) throws, is swallowed and leaves m_bigMem false.
      try {
         final ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
          final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
         am.getMemoryInfo(mi);
         if (mi != null) {
            final String path = "/proc/meminfo";
            br = new BufferedReader(new FileReader(path), 8);
            String tmp = br.readLine();
            if(tmp == null) {
               tmp = "";
            }
            final int index = tmp.indexOf(':');
            final int end = tmp.indexOf('k');
            tmp = tmp.substring(index + 1, end).trim();
            final long total_kbyte = Integer.parseInt(tmp);
            final long total_mb = total_kbyte / 1024;
            if(total_mb >=800) m_bigMem = true;
         }
      } catch(final Exception e) {
      } finally {
         try {
            if (br != null)
               br.close();
         } catch(final IOException e) {
            e.printStackTrace();
         }
      }
        // Stored before the dialog below is built, because its OK button reaches this activity
        // through the static finishGame.
        mActivity = this;
        
        // The window feature must be requested before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        
        RelativeLayout rootLayout = findViewById(R.id.MainLayout);  
        // The GL view is created in code and appended to the layout's root, so it sits above
        // anything the layout already defines.
        mGLView = new  IdealGLSurfaceView(this);
        rootLayout.addView(mGLView);
        String title = this.getResources().getString(R.string.title);
        String message = this.getResources().getString(R.string.message);
        String ok = this.getResources().getString(R.string.ok);
        String cancel = this.getResources().getString(R.string.cancel);
        // The engine side keeps this builder on the view through mAlertbuilder. OK ends the
        // activity through finishGame, and cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
        .setTitle(title)
        .setPositiveButton(ok, new DialogInterface.OnClickListener() 
        {
        	 public void onClick(DialogInterface dialog, int id) 
        	 {
        		 Defence3D.finishGame();
        	 }
        })
        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
        	 public void onClick(DialogInterface dialog, int id) {
        		 dialog.cancel();
        	 }
        });
        builder.create();
        mGLView.mAlertbuilder = builder;
        // Receives the same root layout, so the views it creates share the GL view's parent.
        m_EditTextViewFactory = new EditTextViewFactory(this,rootLayout);

        // The sound manager is static and must exist before LoadSoundFromRaw and
        // ProcessSilenceMode, both of which dereference it.
        IdealGLSurfaceView.soundManager = new CSoundManager();
	    IdealGLSurfaceView.soundManager.Init(this);

	    PackageManager pm = getPackageManager();  
		ApplicationInfo ai = null;
	    String packageName = getPackageName(); 
	    // Fills versionName, versionCode and channelID; channelID comes from the manifest
	    // meta-data key TD_CHANNEL_ID.
	    try {  
	        PackageInfo pi=pm.getPackageInfo(packageName, 0);  
	        versionName= pi.versionName;
	        versionCode = String.valueOf(pi.versionCode); 
	        ai = pm.getApplicationInfo(packageName, 0);
	        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	        Bundle bundle = appInfo.metaData;
	        channelID = (String)bundle.get("TD_CHANNEL_ID");
	    }catch(PackageManager.NameNotFoundException e) {  
	    	e.printStackTrace();
	    }  
        
	    // The APK location serves as the engine's resource source and as the default for mResPath.
	    String apkPath = ai.sourceDir;
	    Log.i( "idealx", "apkPath is "+apkPath);
	    
	    String libpath = "/data/data/"+ packageName+ "/lib"; 
	    
	    Log.i( "idealx", "libpath is "+libpath);

	    Locale locale = this.getResources().getConfiguration().locale;
	    String localeCountry = locale.getCountry();
        String localeLanguage = locale.getLanguage();
        
        Log.i( "idealx", "localeCountry is "+localeCountry+" localeLanguage is "+localeLanguage);
        // After this check, localeCountry is set to "ZHO" whatever the device locale is, and that
        // value becomes m_Language and the locale passed to Ideal.onCreate.
        if( (localeLanguage.equals("zh"))||  (localeLanguage.equals("pt"))||  (localeLanguage.equals("es"))||
        		(localeLanguage.equals("fr"))||  (localeLanguage.equals("it"))||  (localeLanguage.equals("de"))||
        		(localeLanguage.equals("vi"))||  (localeLanguage.equals("tr"))||  (localeLanguage.equals("ko"))||
        		(localeLanguage.equals("ru"))||  (localeLanguage.equals("th")))
        {
        }
        localeCountry = "ZHO";
        Log.i( "idealx", "convert locale is "+localeCountry);
        m_Language = localeCountry;
        if(mResPath==null)
        {
        	mResPath = apkPath;
        }
        
	    // The second argument joins two paths with '|'. With mResPath defaulted, it is the APK
	    // path twice, for example "/x/base.apk|/x/base.apk". A return of 0 means success.
	    int resultCreate = Ideal.onCreate( libpath,apkPath+"|"+mResPath,localeCountry);
	    if( 0 != resultCreate){
	    	Log.e("idealx", "app initialize failed.");
	    }
	    else
	    {
	    	// Here the result uses the opposite convention to Ideal.onCreate: a return of 0 is
	    	// logged as a failure.
	    	resultCreate = Ideal.SetSoundManager(IdealGLSurfaceView.soundManager);
	    	if( 0 == resultCreate) Log.e("idealx", "sound man init failed.");
	    }
	    
	    // Sound registration runs after Ideal.onCreate and SetSoundManager, so each key is
	    // registered with an engine that is already initialized.
	    LoadSoundFromRaw();
	    ProcessSilenceMode();

        Display display = getWindowManager().getDefaultDisplay(); 
        // getOrientation returns the same rotation constants that nativeGSensor switches on.
        m_disOrien = display.getOrientation(); 

		Log.w( "idealx","display.getRotation() = "+m_disOrien);
		
		// The analytics and helper singletons below are each initialized once with this activity.
		m_EditTextViewFactory.Init();
		
		CalleNo.Init(this);
		
		TDManager.Instance().Init(this);
		
		smartHelper.instance().init(this);
		
		TestinAgent.init(this);
		
		Log.e("snake_LJ_Log", "Defence 3D onCreate");
		TaltaVel.instance().init(this);
    }

    /**
     * Each entry maps a string key, used by the engine to request a sound, to a raw resource.
     * Effects are loaded right away, and music tracks are only registered.
     */
    private void LoadSoundFromRaw(){
		RegisterSfx( "keyboard", R.raw.keyboard);
	    RegisterSfx( "\u52a0\u8f7d", R.raw.jiazai);
	    RegisterSfx( "\u6309\u94ae", R.raw.anniudianji);
	    RegisterSfx( "\u70b9\u51fb\u5efa\u7b51", R.raw.jianzhudianji);
	    RegisterSfx( "\u5efa\u7b51\u653e\u7f6e", R.raw.jianzhuyidong);
	    RegisterSfx( "\u5efa\u7b51\u4e0d\u80fd\u653e\u7f6e", R.raw.jianzhubunengfangzhi);
	    RegisterSfx( "\u6536\u53d6\u6676\u4f53", R.raw.shouqujingti);
	    RegisterSfx( "\u6536\u53d6\u6c26\u79bb\u5b50", R.raw.shouquhailizi);
	    RegisterSfx( "\u4fee\u5efa\u5b8c\u6210", R.raw.jianzaowancheng);
	    RegisterSfx( "\u5f00\u59cb\u4fee\u5efa"  , R.raw.renwukaishi  );
	    RegisterSfx( "\u673a\u67aa\u5175\u5efa\u90201", R.raw.jiqiangbingjianzao1);
	    RegisterSfx( "\u673a\u67aa\u5175\u5efa\u90202", R.raw.jiqiangbingjianzao2);
	    RegisterSfx( "\u6355\u98df\u8005\u5efa\u90201", R.raw.bushizhejianzao1);
	    RegisterSfx( "\u6355\u98df\u8005\u5efa\u90202", R.raw.bushizhejianzao2);
	    RegisterSfx( "\u8d5b\u65af\u5efa\u90201", R.raw.saisijianzao1);
	    RegisterSfx( "\u8d5b\u65af\u5efa\u90202", R.raw.saisijianzao2);
	    RegisterSfx( "\u6cf0\u5766\u5efa\u90201", R.raw.taitanjianzao1);
	    RegisterSfx( "\u6cf0\u5766\u5efa\u90202", R.raw.taitanjianzao2);
	    RegisterSfx( "\u4ea1\u547d\u8005\u5efa\u90201", R.raw.wangmingzhejianzao1);
	    RegisterSfx( "\u4ea1\u547d\u8005\u5efa\u90202", R.raw.wangmingzhejianzao2);
	    RegisterSfx( "\u6bc1\u706d\u8005\u5efa\u90201", R.raw.huimiezhejianzao1);
	    RegisterSfx( "\u6bc1\u706d\u8005\u5efa\u90202", R.raw.huimiezhejianzao2);
	    RegisterSfx( "\u98de\u8247\u5efa\u90201", R.raw.feitingjianzao1);
	    RegisterSfx( "\u98de\u8247\u5efa\u90202", R.raw.feitingjianzao2);
	    RegisterSfx( "\u533b\u7597\u5175\u5efa\u90201", R.raw.yiliaobingjianzao1);
	    RegisterSfx( "\u533b\u7597\u5175\u5efa\u90202", R.raw.yiliaobingjianzao2);
	    RegisterSfx( "\u5c04\u624b\u5ea7\u53f7\u5efa\u90201", R.raw.sheshouzuohaojianzao1);
	    RegisterSfx( "\u5c04\u624b\u5ea7\u53f7\u5efa\u90202", R.raw.sheshouzuohaojianzao2);
	    RegisterSfx( "\u66b4\u98ce\u5efa\u90201", R.raw.baofengjianzao1);
	    RegisterSfx( "\u66b4\u98ce\u5efa\u90202", R.raw.baofengjianzao2);
	    RegisterSfx( "\u5927\u70ae"     , R.raw.dapao     );
	    RegisterSfx( "\u706b\u7bad\u70ae\u5854"       , R.raw.huojianpaota);
	    RegisterSfx( "\u7535\u6d46\u70ae\u7206\u70b8"    , R.raw.dianjiangpaobaozha    );
	    RegisterSfx( "\u5f39\u9053\u5bfc\u5f39\u964d\u843d", R.raw.dandaodaodanjiangluo);
	    RegisterSfx( "\u5f39\u9053\u5bfc\u5f39\u7206\u70b8"  , R.raw.dandaodaodanbaozha  );
	    RegisterSfx( "\u673a\u67aa\u5175\u653b\u51fb", R.raw.jiqiangbinggongji);
	    RegisterSfx( "\u6355\u98df\u8005\u653b\u51fb"   , R.raw.bushizhegongji   );
	    RegisterSfx( "\u6355\u98df\u8005\u7206\u70b8"   , R.raw.bushizhebaozha   );
	    RegisterSfx( "\u8d5b\u65af\u653b\u51fb"      , R.raw.saisigongji      );
	    RegisterSfx( "\u533b\u7597\u5175\u52a0\u8840" , R.raw.yiliaobingjiaxue );
	    RegisterSfx( "\u6cf0\u5766\u653b\u51fb"     , R.raw.taitangongji     );
	    RegisterSfx( "\u4ea1\u547d\u8005"      , R.raw.wangmingzhe      );
	    RegisterSfx( "\u6bc1\u706d\u8005\u653b\u51fb"  , R.raw.huimiezhegongji  );
	    RegisterSfx( "\u5c04\u624b\u5ea7\u53f7\u653b\u51fb", R.raw.sheshouzuohaogongji);
	    RegisterSfx( "\u98de\u8247\u653b\u51fb"    , R.raw.feitinggongji    );
	    RegisterSfx( "\u66b4\u98ce\u653b\u51fb"    , R.raw.baofenggongji    );
	    RegisterSfx( "\u5efa\u7b51\u7834\u574f1"    , R.raw.jianzhupohuai1    );
	    RegisterSfx( "\u5efa\u7b51\u7834\u574f2"   , R.raw.jianzhupohuai2   );
	    RegisterSfx( "\u5efa\u7b51\u7834\u574f3"   , R.raw.jianzhupohuai3   );
	    RegisterSfx( "\u6355\u98df\u8005\u6b7b\u4ea1"     , R.raw.bushizhesiwang     );
	    RegisterSfx( "\u8d5b\u65af\u6b7b\u4ea1"    , R.raw.saisisiwang    );
	    RegisterSfx( "\u6cf0\u5766\u6b7b\u4ea1"    , R.raw.taitansiwang    );
	    RegisterSfx( "\u533b\u7597\u5175\u6b7b\u4ea1"    , R.raw.yiliaobingsiwang    );
	    RegisterSfx( "\u6218\u6597\u653e\u7f6e\u58eb\u5175"  , R.raw.zhandoufangshishibing  );
	    RegisterSfx( "\u6fc0\u5149\u5854", R.raw.jiguangta);
	    RegisterSfx( "\u5bf9\u7a7a\u7535\u6d46\u70ae"  , R.raw.duikongdianjiangpao  );
	    RegisterSfx( "\u7279\u65af\u62c9" , R.raw.tesila  );
	    RegisterSfx( "\u96f7\u795e\u4e4b\u9524"   , R.raw.leishenzhichui);
	    RegisterSfx( "\u7f3a\u5c11\u8d44\u6e90"  , R.raw.ziyuanbuzu  );
	    RegisterSfx( "\u5f17\u62c9\u58eb\u4e2d\u5c09\u653b\u51fb"  , R.raw.hero_jinzhan1  );
	    RegisterSfx( "\u897f\u8482\u5c11\u6821\u653b\u51fb"  , R.raw.hero_yuancheng1  );
	    RegisterSfx( "\u8fdb\u5165\u62bd\u5956", R.raw.choujiang1  );
	    RegisterSfx( "\u62bd\u5956\u8f6c\u52a8"  , R.raw.choujiang2  );
	    RegisterSfx( "\u83b7\u5f97\u9ad8\u7ea7\u7269\u54c1"    , R.raw.choujiang3    );
	    RegisterSfx( "\u83b7\u5f97\u666e\u901a\u7269\u54c1"  , R.raw.choujiang4  );
	    
	    
	    // Music keys are written as literal strings rather than escapes; they are passed on
	    // unchanged all the same.
	    RegisterMusic( "背景", R.raw.beijing );
	    RegisterMusic( "战斗失败", R.raw.zhandoushibai );
	    RegisterMusic( "战斗胜利", R.raw.zhandoushengli );
	    RegisterMusic( "战斗", R.raw.zhandouchangjing  );
	    RegisterMusic( "show", R.raw.head  );
  	}
  
	/**
	 * Mutes the sound manager while the ringer is silent or on vibrate, and restores full volume
	 * otherwise. The scale is only written when the state changes from the last one recorded in
	 * m_IsSlience.
	 */
	private void ProcessSilenceMode(){
		AudioManager audiamgr = (AudioManager)getSystemService(AUDIO_SERVICE);

		
		boolean isSlience = false;
		if( audiamgr.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)//静音或震动
			isSlience = true;
		
		if( isSlience != m_IsSlience ){
			m_IsSlience = isSlience;
			if( isSlience )
				IdealGLSurfaceView.soundManager.setTotalVolueScale( 0.0f );
			else
				IdealGLSurfaceView.soundManager.setTotalVolueScale( 1.0f );
		}
	}
	
	/**
	 * The resource id is used both as the sound's id and as its path id, so the engine and the
	 * sound manager refer to it by the same number.
	 */
	private void RegisterSfx( String key, int SoundId ){
		IdealGLSurfaceView.soundManager.RegisterSoundPath(SoundId, SoundId, null);
		IdealGLSurfaceView.soundManager.loadSfx(SoundId);
		Ideal.RegisterSfx( key, SoundId);
	}
	/**
	 * Unlike RegisterSfx, no load call is made here; only the path is registered.
	 */
	private void RegisterMusic( String key, int SoundId ){
		IdealGLSurfaceView.soundManager.RegisterSoundPath(SoundId, SoundId, null);
		Ideal.RegisterMusic( key, SoundId);
	}

    /**
     * Rotates accelerometer axes into the display's frame before handing them to the engine. For
     * example, at ROTATION_0, x = 1 and y = 2 become (2, -1, z). A rotation value outside the four
     * cases is dropped.
     */
    protected void nativeGSensor(float x, float y, float z) {
        if (!m_bNavigationHidden)
                return;

        switch (m_disOrien) {
        case Surface.ROTATION_0:
                Ideal.nativeGSensor(y, -x, z);
                break;
         
        case Surface.ROTATION_90:
                Ideal.nativeGSensor(x, y, z);
                break;
 
        case Surface.ROTATION_180:
                Ideal.nativeGSensor(-y, x, z);
                break;
 
        case Surface.ROTATION_270:
                Ideal.nativeGSensor(-x, -y, z);
                break;
 
        default:
                break;
        }
    }

    /**
     * Passes orientation-sensor values to the engine unchanged; only accelerometer values get
     * remapped.
     */
    protected void nativeTiltSensor(float x, float y, float z) {
        if (m_bNavigationHidden){
        	Ideal.nativeTiltSensor(x, y, z); 
        }
    }

    /**
     * Registered for the accelerometer and the orientation sensor while the activity is resumed.
     */
    private SensorEventListener m_SensorListener = new SensorEventListener() {
        // Any event that is not from the accelerometer comes from the orientation sensor, the only
        // other sensor registered in onResume, and goes to the tilt path.
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                nativeGSensor(event.values[0], event.values[1], event.values[2]);
            else
                nativeTiltSensor(event.values[0], event.values[1], event.values[2]);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

	@Override
    protected void onStart(){
		super.onStart();
		TestinAgent.onStart(this);		
		// Engine start, error dialogs and the network check only run when the game view is active.
		if(IdealGLSurfaceView.m_IsGameView)
		{
			Ideal.onStart();
			bPaused = false;

			// A nonzero engine code shows a blocking dialog. -999 selects the err_sign text and
			// any other value the err_init text; quitting and cancelling both finish the activity.
			if( Ideal.GetCode()!= 0){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getResources().getString(com.torberio.R.string.app_name));
				if(Ideal.GetCode()==-999){
					alertDialogBuilder.setMessage(getResources().getString(R.string.err_sign));
				}
				else{
					alertDialogBuilder.setMessage(getResources().getString(R.string.err_init));
				}
				alertDialogBuilder.setPositiveButton( getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Defence3D.this.finish();				
					}
				});
				alertDialogBuilder.setOnCancelListener( new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Defence3D.this.finish();
					}
				});
				alertDialogBuilder.create().show();
			}
			
			// Returns RESULT_OK with an empty intent to whichever activity started this one for a
			// result.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			
			// When there is no usable network, the OK button relaunches the app's launch activity
			// with CLEAR_TOP, and the current dialog gives no cancel action.
			if(!CheckNetwork()){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getResources().getString(com.torberio.R.string.app_name));
				alertDialogBuilder.setMessage(getResources().getString(R.string.netError));
				alertDialogBuilder.setPositiveButton( getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent metaIntent = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(getBaseContext().getPackageName());
						metaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(metaIntent);			
					}
				});
				alertDialogBuilder.create().show();
			}
		}
    }
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        TaltaVel.instance().onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
     protected void onRestart(){
     	super.onRestart();
     	// The engine is restarted here whether or not the game view is active, unlike in onStart.
     	Ideal.onRestart();
     	TaltaVel.instance().onRestart();
     	bPaused = false;
     }
     @Override
     protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	TaltaVel.instance().onNewIntent(intent);
 	 }

     @Override
     protected void onStop(){
    	 // The engine is stopped before super.onStop, and the other helpers after it.
    	 Ideal.onStop();    
    	 Log.e("snake_LJ_Log", "Defence 3D onStop");
    	 super.onStop();
    	 TestinAgent.onStop(this);
    	 TaltaVel.instance().onStop();
     }
    
	@Override
	protected void onDestroy(){
		Log.e("snake_LJ_Log", "Defence 3D onDestroy");
	    // Tears down the engine surface, then the engine, sound and text-view factory. After
	    // super.onDestroy the process is killed, so no static state outlives this activity.
	    Ideal.OnSurfaceDestroyed();
	    Ideal.onDestroy();
		IdealGLSurfaceView.soundManager.UnInit();
		m_EditTextViewFactory.UnInit();
		TaltaVel.instance().onDestroy();
        super.onDestroy();	
        android.os.Process.killProcess(android.os.Process.myPid()); 
	}
	
	@Override
    protected void onPause(){
    	 super.onPause();
    	 Log.e("snake_LJ_Log", "Defence 3D onPause");
    	 TalkingDataGA.onPause(this);
    	 TCAgent.onPause(this);
    	 TaltaVel.instance().onPause();
    	 ((SensorManager)getSystemService(SENSOR_SERVICE)).unregisterListener(m_SensorListener);
		 // Skipped when the engine never started or is already paused, so pause calls never run
		 // twice in a row.
		 if(!bPaused)
		    {
		    	Ideal.onPause();	
		    	mGLView.onPause();
		    	IdealGLSurfaceView.soundManager.pauseAll();
		    	bPaused = true;
		    }
	}
     
	@Override
	protected void onResume(){
	   super.onResume();
	   Log.e("snake_LJ_Log", "Defence 3D onResume");
	   TalkingDataGA.onResume(this);
	   TCAgent.onResume(this);
	   TaltaVel.instance().onResume();
	   // SENSOR_DELAY_GAME is used for both sensors; both share one listener that tells them apart
	   // by type.
	   SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	   sensorManager.registerListener(m_SensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	   sensorManager.registerListener(m_SensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
	   if(IdealGLSurfaceView.m_IsGameView){
		    KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);   
			// While the keyguard restricts input, audio, view and engine stay paused and bPaused
			// stays true, until a later resume finds the device unlocked.
			boolean locked = keyguardManager.inKeyguardRestrictedInputMode();   
			if(!locked){  
			    IdealGLSurfaceView.soundManager.resumeAll();
				mGLView.onResume();
				Ideal.onResume();
				bPaused = false;
				
				// On API levels below 9, force landscape orientation
			    if( Integer.valueOf(Build.VERSION.SDK) <Build.VERSION_CODES.GINGERBREAD ){
					if( this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			    }
			}
	   }
	}
    
	/**
	 * Focus gain rechecks the ringer, since it may have changed while the app was in the
	 * background, and keeps the screen on. Focus loss lets the screen sleep.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(IdealGLSurfaceView.m_IsGameView){
			if (hasFocus){
				ProcessSilenceMode();
				acquireWakeLock();
			}
			else{
				releaseWakeLock();
			}
		}
	}
	
	private boolean CheckNetwork(){
		ConnectivityManager mManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
    	NetworkInfo info = mManager.getActiveNetworkInfo();          
		// Reports true only when an active network exists and reports itself available.
		return info!=null&&info.isAvailable();
	}
	
	private void acquireWakeLock()
	{
		// At most one wake lock is held; the null check stops a repeated focus gain from acquiring
		// a second one.
		if (wakeLock == null)
		{
			Log.w("idealx", "Acquiring wake lock.");
			PowerManager pm= (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					, this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock()
	{
		// The field is cleared after release, so the next acquireWakeLock creates a fresh lock.
		if (wakeLock != null && wakeLock.isHeld())
		{
			Log.w("idealx", "Releasing wake lock.");
			wakeLock.release();
			wakeLock= null;
		}
	}

	 /**
	  * Lets static and dialog code close the current game activity through the reference saved in
	  * onCreate.
	  */
	 public static void finishGame ()
	{
		mActivity.finish();
	}
}
