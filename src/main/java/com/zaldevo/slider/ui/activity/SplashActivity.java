/*
 * Passes straight on to TitleActivity and finishes itself, so back does not return here.
 * Navigation is posted in onResume and cancelled in onPause, so it only happens while the screen
 * is in the foreground.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	private Runnable navigateTask;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		navigateTask = new Runnable() {
			@Override public void run() {
				Intent intent = new Intent(SplashActivity.this, TitleActivity.class);
				startActivity(intent);
				finish();
			}
		};

		// The no-argument Handler uses the current thread's looper, which is the main thread
		// because onCreate runs there.
		handler = new Handler();
	}

	@Override protected void onPause() {
		super.onPause();
		// A task still pending when the screen pauses is dropped, and onResume posts it again.
		handler.removeCallbacks(navigateTask);
	}

	@Override protected void onResume() {
		super.onResume();
		handler.post(navigateTask);
	}
}
