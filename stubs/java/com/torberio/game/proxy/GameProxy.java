/*
 * Stand-in for the channel's login and pay SDK. Sign-in and billing are not rebuilt: login
 * reports a plain local user, pay answers unpaid, and this channel has no exit dialog. Only a
 * test's own call to setUser or setPaid changes that.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GameProxy {
    private static final String TAG = "GameProxy";
    private static GameProxy instance = null;

    private XMUserListener userListener = null;
    private XMUser user = new XMUser("local", "10001", "local", "local-token", "10001", "player");
    private boolean paid = false;
    private String extData = null;

    public static synchronized GameProxy getInstance() {
        if (instance == null) {
            instance = new GameProxy();
        }
        return instance;
    }

    public void setUser(XMUser user) {
        this.user = user;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getExtData() {
        return extData;
    }

    public void setUserListener(Activity activity, XMUserListener listener) {
        userListener = listener;
    }

    public void login(Activity activity, Object customParams) {
        Log.i(TAG, "login " + user.getUserID());
        userListener.onLoginSuccess(user, customParams);
    }

    public void logout(Activity activity, Object customParams) {
        Log.i(TAG, "logout");
        userListener.onLogout(customParams);
    }

    public void pay(Activity activity, int price, String itemName, int count, String callBackInfo,
            String callBackUrl, PayCallBack callBack) {
        Log.i(TAG, "pay " + price + " " + itemName + " " + count + " " + callBackInfo + " " + callBackUrl);
        if (paid) {
            callBack.onSuccess(callBackInfo);
        } else {
            callBack.onFail("unpaid");
        }
    }

    public void exit(Activity activity, XMExitCallback callBack) {
        callBack.onNo3rdExiterProvide();
    }

    public void setExtData(Context context, String data) {
        extData = data;
        Log.i(TAG, "setExtData " + data);
    }

    public void applicationInit(Activity activity) {
    }

    public void applicationDestroy(Activity activity) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
