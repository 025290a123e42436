/*
 * Looks up the pager, toolbar, toolbar image, tab layout, pager container and root layout of a
 * LevelPackSelectActivity in a source view and assigns them to its fields. unbind nulls those
 * fields and detaches the target.
 */
package com.zaldevo.slider.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevo.slider.R;
import com.google.android.material.tabs.TabLayout;

public class LevelPackSelectActivity_ViewBinding implements Unbinder {
  private LevelPackSelectActivity target;

  public LevelPackSelectActivity_ViewBinding(LevelPackSelectActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so construction fails
    // rather than leaving a field null.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'mToolbarImage'", ImageView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPagerContainer = Utils.findRequiredViewAsType(source, R.id.viewPagerContainer, "field 'mViewPagerContainer'", ViewGroup.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    LevelPackSelectActivity target = this.target;
    // Unbinding twice fails, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mToolbar = null;
    target.mToolbarImage = null;
    target.mTabLayout = null;
    target.mViewPagerContainer = null;
    target.mRoot = null;
  }
}
