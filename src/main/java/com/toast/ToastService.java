package com.toast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.torberio.R;

/**
 * Started by the engine (FC_OpenToast): shows the app's name as a toast.
 */
public class ToastService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Toast.makeText(this, R.string.app_name, Toast.LENGTH_LONG).show();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
