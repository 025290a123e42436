/*
 * Binds TermsOfServiceActivity's toolbar and web view fields to a layout by id and clears them in
 * unbind.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;

public class TermsOfServiceActivity_ViewBinding implements Unbinder {
  private TermsOfServiceActivity target;

  public TermsOfServiceActivity_ViewBinding(TermsOfServiceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has another type, and the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsOfServiceActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mWebView = null;
  }
}
