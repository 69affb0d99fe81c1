/*
 * Shows a white-background splash screen whose behavior comes from XMSplashActivity, then opens
 * Defence3D when the splash stops.
 */
package com.lj.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.melsaDex.Snake.Defence3D;
import com.torberio.game.proxy.XMSplashActivity;

public class DIYSplashActivity extends XMSplashActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public void onSplashStop(){	
		// Launch the game once the splash screen ends
		Intent intent = new Intent(this, Defence3D.class);
		startActivity(intent);
		// Closes the splash so Back from the game does not return to it.
		finish();
	}
	
}
