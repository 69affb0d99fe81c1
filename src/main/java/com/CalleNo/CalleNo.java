/*
 * Bridges native game code to Android: native code calls FuncCall with one of the integer FC_
 * codes and a string argument, and gets back a string or null. Init must run first, because it
 * stores the activity and caches the display metrics string and the Android ID that several
 * branches read. Each branch either answers from cached or system values, passes the string on to
 * a payment, analytics, update or login helper, or posts an intent to the activity's UI thread.
 * The user id set through FC_NotifyUserId is kept in static state and reused when items are
 * bought.
 */
package com.CalleNo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.TaltaVel.TaltaVel;
import com.melsaDex.Snake.Defence3D;
import com.payment.alipayVIP;
import com.payment.paymentHelper;
import com.smartUpdate.smartHelper;
import com.td.TDManager;
import com.toast.ToastService;
import com.torberio.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class CalleNo {
	public static ArrayList<String> mAvailbleMethod = new ArrayList<String>();
	/**
	 * Set only by Init. Every branch that shows UI, reads resources or starts a service goes
	 * through this activity, so those branches need Init to have run.
	 */
	private static Defence3D mContext = null;
	private static String m_DisplayMetrics = null;
	private static String m_androidId = null;
	
	/**
	 * Holds whatever string FC_NotifyUserId last passed in. It stays null until then, and
	 * FC_BuyGem reads it for alipayVIP purchases.
	 */
	private static String m_userId = null;
	
	/**
	 * These codes are passed as the type argument of FuncCall. Only some of them have a branch
	 * there; any other value skips every branch and gets null.
	 */
	public static final int FC_Visible 		= 1;
	public static final int FC_Channel 		= 2;
	public static final int FC_ShowBuySub 	= 3;
	public static final int FC_DisplayMetrics = 4;
	public static final int FC_Version 		= 5;
	public static final int FC_91Click 		= 6;
	public static final int FC_Email 			= 7;
	public static final int FC_Score 			= 8;
	public static final int FC_MoreGame 		= 9;
	public static final int FC_Rate 			= 10;
	public static final int FC_Mail 			= 11;
	public static final int FC_Language 		= 12;
	public static final int FC_PkGame 		= 13;
	public static final int FC_StateGame 		= 14;
	public static final int FC_NUMScore 		= 15;
	public static final int FC_ChartBoost 	= 16;
	public static final int FC_ChartBoostBool = 17;
	public static final int FC_TalkingData 	= 18;
	public static final int FC_BuyGem 		= 19;
	public static final int FC_FacebookBind   = 20;
	public static final int FC_FacebookLogin  = 21;
	public static final int FC_DeviceIdLogin    = 22;
	public static final int FC_FacebookLoginRequest    = 23;
	public static final int FC_OS_Version    = 24;
	public static final int FC_GET_uuid    = 25;
	public static final int FC_Get_Region    = 26;
	public static final int FC_Get_Timezone    = 27;
	public static final int FC_TalkingDataOnly	= 29;
	public static final int FC_Update_App	= 30;
	public static final int FC_QQLogin	= 31;
	public static final int FC_SinaLogin	= 32;
	public static final int FC_GoogleLogin	= 33;
	public static final int FC_IdealLogin	= 34;
	public static final int FC_IdealRegister	= 35;
	public static final int FC_BuyGemOK	= 36;
	public static final int FC_NotifyUserId	= 37;
	public static final int FC_CloseToast	= 38;
	public static final int FC_OpenToast	= 39;
	public static final int FC_SaveNowTime	= 40;
	public static final int FC_LoginType_DeviceId	= 41;
	public static final int FC_LoginType_Qihoo	= 42;
	public static final int FC_LoginType_UC	= 43;
	public static final int FC_LoginType_WanDouJia	= 44;	
	public static final int FC_LoginType_Huawei	= 46;
	public static final int FC_LoginType_Mi	= 47;
	public static final int FC_LoginType_91	= 48;
	public static final int FC_LoginType_Lenovo	= 49;
	public static final int FC_LoginType_Downjoy	= 50;
	
	public static final int FC_GetMonth	= 51;
	public static final int FC_GetDay	= 52;
	public static final int FC_ForgetPwd	= 53;
	public static final int FC_WP_MEM_512	= 54;
	public static final int FC_Load_Data_V	= 61;
	public static final int FC_load_Data_Finish	= 62;
	public static final int FC_Update_Version	= 63;
	public static final int FC_OpenAgreement	= 100;
	
	public static final int FC_StartRecord	= 101;
	public static final int FC_StopRecord	= 102;
	public static final int FC_ShowWatchView	= 103;
	public static final int FC_Set_Facebook_share	= 104;
	public static final int FC_Facebook_share	= 105;
	public static final int FC_Facebook_Invite	= 106;
	public static final int FC_Facebook_share_success	= 107;
	public static final int FC_Facebook_Invite_success	= 108;
	
	
	public static final int FC_OpenWeb	= 204;
	public static final int FC_Tapjoy	= 201;
	public static final int FC_TapjoyOK	= 202;
	public static final int FC_UC_BackKey	= 203;
	
	public static final int FC_Appsflyer	= 205;
	public static final int FC_Blue_SMS	= 206;
	public static final int FC_Blue_12Call	= 207;
	public static final int FC_Blue_TrueMoney	= 208;
	public static final int FC_LJ_Login_Test	= 209;
	public static final int FC_LJ_Login_Failed	= 210;
	public static final int FC_LJ_Login_Success	= 211;
	public static final int FC_LJ_Pay_Test	= 212;
	public static final int FC_LJ_Pay_Failed	= 213;
	
	public static final int FC_LoginType_LJ	= 214;
	public static final int FC_LJ_NEW_ROLE	= 215;
	public static final int FC_LJ_LEVEL_UP	= 216;
	public static final int FC_LJ_Pay_Success	= 217;
	
	public static final int FC_fa_mobile_register           = 1000;
	public static void Init(Defence3D context)
	{
		// The activity must be stored before the next two calls, which read from it.
		mContext = context;
		m_DisplayMetrics = getDisplayMetrics(mContext);
		// Cached once here. FC_DeviceIdLogin returns this value, or null if Init never ran.
		m_androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
	}	
	public static String getAndroidUrl(Context mContext){
		// Returns a fixed address; the context argument is not used.
		return "http://a.9game.cn/game/detail_537809.html";
	}
	/**
	 * JAVA 传值给C++
	 * 
	 * @param type 指定方法。
	 * @param valueStr 传入的参数值。
	 * @return String。
	 */
	public static String FuncCall(int type, String valueStr)
	{	
		// Branches are tested in order. A branch that answers returns at once, while action-only
		// branches and unknown codes fall through to the null at the end.
		if(type == FC_Channel)
		{
			return Defence3D.channelID;
		}
		else if(type == FC_ShowBuySub)
		{
			TaltaVel.instance().logout();
		}
		else if(type == FC_DisplayMetrics)
		{
			return m_DisplayMetrics;
		}
		else if(type == FC_Version)
		{
			// A null valueStr throws here. Any string other than "code" selects the version name.
			if(valueStr.equals("code"))
				return Defence3D.versionCode;
			else
				return Defence3D.versionName;
		}
		else if(type == FC_NotifyUserId)
		{
			setUserId(valueStr);
			// Echoes the stored id back, so native code receives the same string it sent.
			return getUserId();
		}
		else if(type == FC_Facebook_share)
		{
			Bundle params = new Bundle();
		    params.putString("name", mContext.getResources().getString(R.string.app_name));//顯示的標題
		    params.putString("caption", "");//顯示的內容
		    params.putString("description",valueStr);//顯示的描述
		    params.putString("link", "");//%點開後的網頁連結%
		    params.putString("picture","https://images.example/shareImg/new.jpg");//顯示的Icon
		}
		else if(type == FC_StateGame)
		{
			// Any other state string does nothing.
			if(valueStr.equals("StateGaming"))
				paymentHelper.Instance().CheckPayment();
		}
		else if(type == FC_TalkingData)
		{
			TDManager.Instance().CallFuncOnUIThread(valueStr);
		}
		else if(type == FC_DeviceIdLogin)
		{
			return m_androidId;
		}
		else if(type == FC_Update_App){
			
			// Intents must be started from the UI thread, so the work is posted there and this
			// call returns null at once.
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Uri uri = Uri.parse(valueStr);
					Intent it = Intent.createChooser(new Intent(Intent.ACTION_VIEW,uri),"");
					mContext.startActivity(it);
				}
			});
		}
		else if(type == FC_Email )
		{
			final String mailSubject = Defence3D.channelID;
			try{
				mContext.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String[] valueArray = valueStr.split(";");
						String mybody = "";
						String receiver = "";
						if(valueArray.length<3)
						{
						    mybody =valueStr;
						}			
						else
						{
							receiver = valueArray[0];
						    mybody =valueArray[2];
						}
			
						final String[] array = {receiver};
						// The subject is the channel id followed by a fixed suffix.
						final String mySubject = mailSubject + " star conquer back";
	
		        		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);   				
		        		myIntent.setType("text/plain");   
		        		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, array);   
		        		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);   
		        		myIntent.putExtra(android.content.Intent.EXTRA_TEXT,mybody);   
		        		mContext.startActivity(myIntent);
		        		
					}
				});
			}
			catch(Exception e)
			{
				
			}
		}
		else if(type== FC_OpenAgreement)
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(valueStr));
					mContext.startActivity(intent);
				}
			});
		}
		else if(type== FC_OpenWeb)
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(valueStr));
					mContext.startActivity(intent);
				}
			});
		}
		else if(type== FC_UC_BackKey)
		{
			
			TaltaVel.instance().onExit();
		}
		else if(type== FC_OpenToast)
		{
			mContext.startService(new Intent(mContext, ToastService.class));
		}
		else if(type== FC_SaveNowTime)
		{
			SaveNowTime(valueStr);
		}
		else if(type == FC_GetMonth)
		{
			return String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
		}
		else if(type== FC_GetDay)
		{
			return String.valueOf(Calendar.getInstance().get(Calendar.DATE));
		}	
		else if(type== FC_TalkingDataOnly)
		{
			TDManager.Instance().SubmitTDEventOnly(valueStr);
		}
		else if(type== FC_ForgetPwd)
		{
			// The request runs on a new thread so the network call stays off the caller's thread.
			// FuncCall returns null without waiting, and any exception is dropped inside the
			// thread.
			Thread t = new Thread(new Runnable() 
			{
	            public void run() 
	            {
	            	try
	            	{		
	                    URL url = new URL(valueStr);
	                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                    // Only the request itself matters here; the reply stream is closed without
	                    // being read.
	                    conn.connect();//连接会话
	                    // 获得输入流
	                    InputStream is = conn.getInputStream();
	                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
	                    br.close();
	                    conn.disconnect();
	            	}
		            catch (Exception e)
		            {

		            }
	            }
	        });
	        t.start();
		}
		else if(type == FC_WP_MEM_512)
		{
			// The result is the reverse of the flag: "False" when m_bigMem is true and "True"
			// otherwise.
			return( Defence3D.m_bigMem )?"False":"True";
		}		
		else if(type== FC_OS_Version)
		{
			// Build.VERSION.SDK holds the API level as text, giving for example "android 28".
			return "android "+ Build.VERSION.SDK;
		}
		else if(type== FC_Update_Version)
		{
			// The input must hold exactly five fields: patch file name, patch URL, md5, size and
			// full download URL. Any other count is ignored. Because split drops trailing empty
			// strings, an empty last field also leads to the input being ignored.
			String[] valueArray = valueStr.split(";");
			if(valueArray.length == 5)
			{
				String patchFileName = valueArray[0];
				String patchDownloadUrl = valueArray[1];
				String md5 = valueArray[2];
				// A size that is not a decimal integer throws NumberFormatException here.
				int size = Integer.parseInt(valueArray[3]);
				String allDownloadUrl = valueArray[4];
				smartHelper.instance().start(patchFileName ,patchDownloadUrl ,md5 ,size ,allDownloadUrl);
			}
		}
		else if(type== FC_GET_uuid)
		{

			// A random UUID is 36 characters long, with hyphens at indexes 8, 13, 18 and 23. The
			// substrings below remove them, so "123e4567-e89b-12d3-a456-426614174000" becomes the
			// 32 characters "123e4567e89b12d3a456426614174000".
			String strValue=UUID.randomUUID().toString();
			strValue=strValue.substring(0,8)+strValue.substring(9,13)+strValue.substring(14,18)+strValue.substring(19,23)+strValue.substring(24);
	        return strValue;
		}
		else if(type== FC_Get_Region)
		{
			// Returns the locale's country code, such as "US", which can be empty.
			return mContext.getResources().getConfiguration().locale.getCountry();
		}
		else if(type== FC_Get_Timezone)
		{

		      long ONE_HOUR = 60 * 60 * 1000L; 
		      long rawOffset = TimeZone.getDefault().getRawOffset();
		      // The raw offset ignores daylight saving time, and long division truncates toward
		      // zero. A zone at +5:30 (19800000 ms) gives "5", and one at -3:30 gives "-3".
		      return Long.toString(rawOffset / ONE_HOUR);
		}
		else if(type == FC_BuyGem	){
			// Only the second '#' field, the item id, is used; "3#gem_pack" selects "gem_pack".
			// Input without a '#' throws ArrayIndexOutOfBoundsException.
			String[] values = valueStr.split("#");
			// Items that alipayVIP supports are bought through it with the stored user id. Every
			// other item goes to TaltaVel.
			if (alipayVIP.Instance().supportItem(values[1])) {
				alipayVIP.Instance().RequestPurchase(values[1],getUserId());
			}else
			{
				TaltaVel.instance().payRequest(values[1]);
			}	
			
		}
		else if(type == FC_91Click)
		{
			TaltaVel.instance().login();
			
		}
		else if(type == FC_LJ_NEW_ROLE)
		{
			// Role creation and level-up share one call and differ only in the key passed with
			// valueStr.
			TaltaVel.instance().putExtraData("createRole", valueStr);
			
		}
		else if(type == FC_LJ_LEVEL_UP	)
		{
			TaltaVel.instance().putExtraData("levelUp", valueStr);
		}
		

		return null;
	}
	
	public  static void  SaveNowTime(String now_String) 
	{
		long nowTimestamp = System.currentTimeMillis();
		String packageName = mContext.getPackageName();
		// The file goes straight into the app's private data directory, under the name supplied by
		// the caller.
		String dataPath = "/data/data/"+packageName;
		
		try { 
			FileOutputStream fout = new FileOutputStream(dataPath+"/"+now_String); 
			OutputStreamWriter myOutWriter =new OutputStreamWriter(fout,"UTF-8"); 
	
			// The value is written in seconds, not milliseconds; 1234567890123 ms is written as
			// "1234567890".
			myOutWriter.append("" + nowTimestamp/1000 );
	
			myOutWriter.flush();  
	
			myOutWriter.close();  
		} 
		catch (Exception e) {  
		}
	}
	
	public static String getDisplayMetrics(Context cx)
	{
		// Builds the string "width,height,xdpi,ydpi,density", for example
		// "1080,1920,403.411,403.411,3.0". Init caches it once for FC_DisplayMetrics.
		DisplayMetrics dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		// screen resolution
		return dm.widthPixels + "," + dm.heightPixels + "," + dm.xdpi + "," + dm.ydpi + "," + dm.density;
	}
	
	public static void setUserId(String userId)
	{
		// This is the only write to m_userId; it is not validated, and null is stored as given.
		m_userId = userId;
	}
	
	public static String getUserId()
	{
		return m_userId;
	}
}
