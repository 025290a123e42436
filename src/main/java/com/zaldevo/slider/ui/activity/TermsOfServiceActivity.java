/*
 * Shows a fixed policy web page in a WebView under a toolbar whose navigation button acts as back.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.slider.R;

import base.AbstractActivity;

public class TermsOfServiceActivity extends AbstractActivity {

	public static Intent createTermsIntent(Context context) {
		return new Intent(context, TermsOfServiceActivity.class);
	}

	@BindView( R.id.toolbar ) Toolbar mToolbar;
	@BindView( R.id.webview ) WebView mWebView;

	@Override public void setupLayout() {
		setContentView(R.layout.activity_tos);
	}

	@Override public void initContent(Bundle savedInstanceState) {
		// The lambda forwards to navigateBack, which ignores the clicked view and calls
		// onBackPressed.
		mToolbar.setNavigationOnClickListener(v -> navigateBack(v));
		// The page address is a fixed string, so changing the policy page means changing this
		// line.
		mWebView.loadUrl("http://policies.example/PrivacyPolicies/Slider_V2_Policy.html");
	}

	private void navigateBack(View view) {
		onBackPressed();
	}
}
