/*
 * A shared bridge between the game and the GameProxy SDK for login, logout, payment, exit and
 * lifecycle forwarding. init must run first: it stores the activity that every other call uses and
 * registers mUserListener. When the SDK reports a login, the listener stores the user and sends
 * its fields to the server's UserInfo URL on a background thread. A response body of exactly
 * "true" leads to a channel-specific login call through Ideal.AddJniObject and an "enterServer"
 * data report; any other response or any exception reports a failed login. payRequest turns a
 * product id into a price and a count and starts a payment whose result goes to the Notify URL.
 */
package com.TaltaVel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.CalleNo.CalleNo;
import com.selmeria.Ideal;
import com.torberio.game.proxy.GameProxy;
import com.torberio.game.proxy.PayCallBack;
import com.torberio.game.proxy.XMExitCallback;
import com.torberio.game.proxy.XMUser;
import com.torberio.game.proxy.XMUserListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaltaVel {
	private Activity m_activity;
	private XMUser mUser;
	private String LJ_LOG_TAG = "snake_LJ_Log";
	// The game server is http://203.0.113.10:8080 unless the system property lj.server gives
	// another scheme://host:port.
	private String LJ_Server_URL = System.getProperty("lj.server", "http://203.0.113.10:8080");
	private String LJ_Login_URL = LJ_Server_URL + "/LJServer/UserInfo";
	private String LJ_Notify_URL = LJ_Server_URL + "/LJServer/Notify";
	/**
	 * ChannelLogin compares these codes with the channel id the SDK reports.
	 */
	private String QIHOO_CHANNEL_CODE = "3524b8b767ea4f68a1fe51d98ce2131b";
	private String MI_CHANNEL_CODE = "fadcc7b5bbf74c2198a0f6f8a3b37e59";
	private String WANDOUJIA_CHANNEL_CODE = "6cd856482c184346ba3d600d5c7edce2";
	private String BAIDU_CHANNEL_CODE = "ac9ecb073c9345368d1f73c27f7a9ef5";
	private String SSJJ_CHANNEL_CODE = "574732964cf445a582bea69a35480b30";
	
	/**
	 * Set only after the server accepts a login.
	 */
	private String channel = null;
	public static TaltaVel m_instance = null;
	
	/**
	 * Created on the first call; later calls return that same instance.
	 */
	public static TaltaVel instance()
	{
		if(m_instance == null)
		{
			m_instance = new TaltaVel();
		}
		return m_instance;
	}
	
	public void init(Activity act)
	{
		m_activity = act;
		
		// The SDK is set up in this order: application init, then onCreate, then the user
		// listener.
		GameProxy.getInstance().applicationInit(act);
		GameProxy.getInstance().onCreate(act);
		GameProxy.getInstance().setUserListener(act,mUserListener);
		
		Log.e(LJ_LOG_TAG, "SDK init");
	}
	
	/**
	 * 登陆
	 */
	public void login()
	{
		if(m_activity != null)
		{
			m_activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.e(LJ_LOG_TAG, "Login");
					GameProxy.getInstance().login(m_activity, "1");
				}
			});
		}
	}
	
	/**
	 * 登出
	 */
	public void logout()
	{
		if(m_activity != null)
		{
			m_activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Log.e(LJ_LOG_TAG, "logout");
					GameProxy.getInstance().logout(m_activity, "logout");
				}
			});
		}
	}
	
	public void payRequest(String pid)
	{
		// The table price times 100, e.g. cube_80 gives 5 and then 500; unknown ids give 0 and no
		// payment starts.
		int price = getPrice(pid) * 100;
		if(price > 0)
		{
			int number = 1;
			String name = "魔方";
			if(pid.equals("cube_month"))
			{
				name = "月卡";
				number = 1;
			}
			else
			{
				// The count is the part after the first underscore, e.g. cube_1200 gives 1200;
				// cube_month is handled apart because "month" is not a number.
				String temp[] = pid.split("_");
				number = Integer.parseInt(temp[1]);
			}
			
			try
			{
				// The order string joins the user id and the product id with '#', e.g.
				// 42#cube_500.
				GameProxy.getInstance().pay(m_activity, price, name, number, CalleNo.getUserId()+"#"+pid, LJ_Notify_URL, new PayCallBack()
				{
					@Override
					public void onSuccess(String message) 
					{
						// Success only means the payment request was started; the game server
						// decides whether it arrived.
						Toast.makeText(m_activity, "已发起支付，请向游戏服务器查询充值是否到账", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onFail(String message) 
					{
						Toast.makeText(m_activity, "用户放弃支付", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch(Exception E)
			{
				
			}
		}
	}
	
	public void onExit()
	{
		// When the SDK provides no exit dialog of its own, the back key goes back to the game;
		// otherwise the SDK is shut down and the activity is finished.
		GameProxy.getInstance().exit(m_activity, new XMExitCallback()
		{
			@Override
			public void onNo3rdExiterProvide() 
			{
				Log.e(LJ_LOG_TAG, "game back_key");
				//游戏层callBack
				Ideal.AddJniObject(CalleNo.FC_UC_BackKey, null);
			}
			
			@Override
			public void onExit() 
			{
				Log.e(LJ_LOG_TAG, "channel back_key");
				GameProxy.getInstance().applicationDestroy(m_activity);
				m_activity.finish();
				onDestroy();
			}
		});
	}
	
	public void onStop()
	{
		Log.e(LJ_LOG_TAG, "SDK onStop");
		GameProxy.getInstance().onStop(m_activity);
	}
	
	public void onDestroy()
	{
		Log.e(LJ_LOG_TAG, "SDK onDestroy");
		GameProxy.getInstance().onDestroy(m_activity);
	}
	
	public void onResume()
	{
		Log.e(LJ_LOG_TAG, "SDK onResume");
		GameProxy.getInstance().onResume(m_activity);
	}
	
	public void onRestart()
	{
		Log.e(LJ_LOG_TAG, "SDK onRestart");
		GameProxy.getInstance().onRestart(m_activity);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.e(LJ_LOG_TAG, "SDK onActivityResult");
		GameProxy.getInstance().onActivityResult(m_activity, requestCode, resultCode, data);
	}
	
	public void onPause()
	{
		Log.e(LJ_LOG_TAG, "SDK onPause");
		GameProxy.getInstance().onPause(m_activity);
	}
	
	public void onNewIntent(Intent intent)
	{
		GameProxy.getInstance().onNewIntent(intent);
	}
	
	private int getPrice(String itemName)
	{
		int price = 0;
		// cube_500 and cube_month share the price 30.
		if(itemName.equals("cube_80"))
			price = 5;
		else if(itemName.equals("cube_500"))
			price = 30;
		else if(itemName.equals("cube_1200"))
			price = 60;
		else if(itemName.equals("cube_2500"))
			price = 120;
		else if(itemName.equals("cube_6500"))
			price = 300;
		else if(itemName.equals("cube_14000"))
			price = 610;
		else if(itemName.equals("cube_month"))
			price = 30;
		return price;
	}
	
	private XMUserListener mUserListener = new XMUserListener() 
	{
		@Override
		public void onLoginSuccess(XMUser xmUser, Object customParams) 
		{
			Log.e(LJ_LOG_TAG, "login success call back");
		    // Stored before the thread starts, because the thread and putExtraData read it.
		    mUser = xmUser;

		    //调用游戏模块的登录成功的方法
		    Ideal.AddJniObject(CalleNo.FC_LJ_Login_Test, null);
		    
		    // The HTTP request runs on its own thread so the callback's thread is not blocked.
		    new Thread(new Runnable() 
		    {
				@Override
				public void run() 
				{
					try
					{
						// Each field is URL-encoded as UTF-8 so reserved characters cannot break
						// the query.
						String UrlStr = LJ_Login_URL+"?productCode=" + URLEncoder.encode(mUser.getProdcutCode(), "UTF-8")
				    		      + "&userId=" + URLEncoder.encode(mUser.getUserID(), "UTF-8")
				    		      + "&channel=" + URLEncoder.encode(mUser.getChannelID(), "UTF-8")
				    		      + "&token=" + URLEncoder.encode(mUser.getToken(), "UTF-8");
						Log.e(LJ_LOG_TAG, "http token" + LJ_Login_URL);
				    	URL url = new URL(UrlStr);
				    	HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				    	connection.setDoInput(true);
				    	connection.setDoOutput(true);                                            
				    	connection.connect();
				    	
				    	InputStreamReader in = null;
				    	BufferedReader reader = null;
				    	StringBuffer strBuffer = new StringBuffer("");
				    	String line = null;
				    	// For a status of 400 or more the error stream is read instead, so the
				    	// body is still read, and any body other than "true" counts as a failure.
				    	if (connection.getResponseCode() >= 400)
				    	{
				            in = new InputStreamReader(connection.getErrorStream());    
				            reader = new BufferedReader(in);
				        }
				    	else
				    	{
				    		in = new InputStreamReader(connection.getInputStream());                                
				            reader = new BufferedReader(in);
				        }
				    	
				    	// Lines are joined with no separator, so a body of "true" plus a line
				    	// break still matches.
				    	while ((line = reader.readLine()) != null)
					    {
				            strBuffer.append(line);
					    }
				    	reader.close();
				    	connection.disconnect();
				    	
				    	if(strBuffer.toString().equals("true"))
						{
							Log.e(LJ_LOG_TAG, "http token success:"+"|channalID:" + mUser.getChannelID() + "|userID:" + mUser.getUserID() + "|channalUserID:" + mUser.getChannelUserId());
							channel = mUser.getChannelID();
							//调用渠道的登陆方法
							ChannelLogin(mUser.getChannelUserId(), mUser.getUserID(), mUser.getChannelID());
							putExtraData("enterServer", "");
						}
						else
						{
							Log.e(LJ_LOG_TAG, "http token failed");
							//调用游戏层的账号验证失败回调
							Ideal.AddJniObject(CalleNo.FC_LJ_Login_Failed, null);
						}
					}
			    	catch(Exception e)
			    	{
						e.printStackTrace();
						//调用游戏层的服务器错误回调
						Ideal.AddJniObject(CalleNo.FC_LJ_Login_Failed, null);
					}
				}
			}).start();
		}
		
		@Override
		public void onLoginFailed(String reason, Object customParams) 
		{
      	    Log.e(LJ_LOG_TAG, "login failed call back");
			Toast.makeText(m_activity, "登陆失败", Toast.LENGTH_LONG).show();
			//调用游戏层的登录失败回调
			Ideal.AddJniObject(CalleNo.FC_LJ_Login_Failed, null);
		}
		
		@Override
		public void onLogout(Object customParams) 
		{
			Log.e(LJ_LOG_TAG, "logout call back");
		    //调用游戏层的登出回调
			Ideal.AddJniObject(CalleNo.FC_ShowBuySub, null);
		}
	};
	
	public void putExtraData(String id, String value)
	{
		String roleLevel = "1";
		// Only "levelUp" uses the given value as the level; "createRole" and any other id report
		// level 1.
		if(id.equals("levelUp"))          //升级
		{
			roleLevel = value;
		}
		else if(id.equals("createRole"))  //创建角色
		{
			roleLevel = "1";
		}

		Map<String,String> datas = new HashMap<String,String>();
		datas.put("_id", id);
		// Reads mUser, so a login must have succeeded before this is called.
		datas.put("roleId", mUser.getUsername()); //用户角色id
		datas.put("roleName", "星际征服" + mUser.getUsername());//角色名称
		datas.put("roleLevel", roleLevel);         //角色等级 
		datas.put("zoneId", "1");                //服务器id
		datas.put("zoneName", "星际征服1区");      //服务器名称
		datas.put("balance", "0");           //余额，用作统计充值比例
		datas.put("vip", "1");                   //VIP等级
		datas.put("partyName", "无帮派");        
		JSONObject obj = new JSONObject(datas);
		GameProxy.getInstance().setExtData(m_activity, obj.toString());
	}
	
	private void ChannelLogin(String channelID, String LJID, String channel)
	{
		// Three codes send the channel user id with their own constant; any other channel,
		// including the remaining two codes declared above, sends the user id with
		// FC_LoginType_LJ.
		if(channel.equals(QIHOO_CHANNEL_CODE))
		{//360
			Log.e(LJ_LOG_TAG, "QIHOO login");
			Ideal.AddJniObject(CalleNo.FC_LoginType_Qihoo, channelID);
		}
		else if(channel.equals(MI_CHANNEL_CODE))
		{//小米
			Log.e(LJ_LOG_TAG, "Mi login");
			Ideal.AddJniObject(CalleNo.FC_LoginType_Mi, channelID);
		}
		else if (channel.equals(WANDOUJIA_CHANNEL_CODE))
		{//豌豆荚
			Log.e(LJ_LOG_TAG, "WanDouJia login");
			Ideal.AddJniObject(CalleNo.FC_LoginType_WanDouJia, channelID);
		}
		else
		{
			Log.e(LJ_LOG_TAG, "LJ login");
			Ideal.AddJniObject(CalleNo.FC_LoginType_LJ, LJID);
		}
	}
}
