/*
 * Shows the levels of the one level pack passed in the start intent and handles the list's
 * actions: playing, testing, creating and editing levels, and renaming created packs. Creating and
 * editing run in a separate screen started for a result, and the returned level is written to the
 * local pack store under the pack's id. An intent built with the new-level flag opens the creator
 * when the screen first appears.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.LevelSelectFragment;
import com.zaldevo.slider.ui.fragment.RenameLevelPackDialogFragment;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.AbstractActivity;
import app.analytics.LevelPackDatabase;

public class LevelSelectActivity extends AbstractActivity implements LevelSelectFragment.Listener, RenameLevelPackDialogFragment.OnRenameListener {

  public static Intent createIntent(Context context, LevelPackRegistry levelPack) {
    return createNewLevelIntent(context, levelPack, false);
  }

  /**
   * The pack travels as a serializable extra, and openCreator sets the "newLevel" flag read in
   * initContent.
   */
  public static Intent createNewLevelIntent(Context context, LevelPackRegistry levelPack, boolean openCreator) {
    final Intent intent = new Intent(context, LevelSelectActivity.class);
    intent.putExtra("levelPackRegistry", levelPack);
    intent.putExtra("newLevel", openCreator);
    return intent;
  }

  @BindView(R.id.toolbar) Toolbar mToolbar;

  private LevelPackDatabase levelPackStore;
  private LevelPackRegistry levelPack;

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_level_pack_level_select);
  }

  @Override
  public void initContent(Bundle savedInstanceState) {
    levelPackStore = new LevelPackDatabase(this);
    levelPack = (LevelPackRegistry) getIntent().getSerializableExtra("levelPackRegistry");
    // On recreation the fragment manager restores the list fragment and the creator is not
    // reopened, so both steps run only on first creation.
    if (savedInstanceState == null) {
      final LevelSelectFragment contentFragment = LevelSelectFragment.newInstance(levelPack);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_holder, contentFragment)
          .commit();
      if (getIntent().getBooleanExtra("newLevel", false)) {
        createLevel();
      }
    }
    // Only created packs get the rename action.
    if (levelPack.isCreated()) {
      mToolbar.inflateMenu(R.menu.rename);
    }
    mToolbar.setOnMenuItemClickListener(this::onToolbarMenuItem);
    mToolbar.setNavigationIcon(R.drawable.ic_back);
    mToolbar.setNavigationOnClickListener(this::onNavigationClick);
  }

  @Override
  public void setTitle(String title) {
    mToolbar.setTitle(title);
  }

  @Override
  public void playLevel(LevelPack levelPack, Level level) {
    // Created packs are tested rather than played and are not marked as played. Other packs are
    // recorded as played in the store, using the pack from the intent, before play starts at the
    // level's number.
    if (levelPack.isCreated()) {
      startActivity(TestLevelActivity.createTestLevelIntent(this, level));
    } else {
      this.levelPackStore.markPlayed(this.levelPack);
      startActivity(PlayActivity.createPlayIntent(LevelSelectActivity.this, levelPack, level.getLevelNumber()));
    }
  }

  @Override
  public void createLevel() {
    startActivityForResult(CreateLevelActivity.createIntentWithTitle(this, levelPack.getName()), 1);
    FirebaseAnalytics.getInstance(this).logEvent("level_created", new Bundle());
  }

  @Override
  public void editLevel(Level level) {
    startActivityForResult(CreateLevelActivity.createIntentWithLevel(this, level, levelPack.getName()), 2);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result counts only when it is RESULT_OK and a level came back: request 1 adds a new level
    // and request 2 replaces an existing one.
    if (resultCode == RESULT_OK) {
      if (requestCode == 1 /* create */) {
        final LevelImpl level = CreateLevelActivity.getLevelFromIntent(data);
        if (level != null) {
          this.levelPackStore.addLevel(levelPack.getLevelPackId(), level);
        }
      }
      if (requestCode == 2 /* edit */) {
        final LevelImpl level = CreateLevelActivity.getLevelFromIntent(data);
        if (level != null) {
          this.levelPackStore.updateLevel(levelPack.getLevelPackId(), level);
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void rename(long levelPackId, String packName) {
    // Persists the new name and shows it in the toolbar at once.
    levelPackStore.renamePack(levelPackId, packName);
    mToolbar.setTitle(packName);
  }

  private boolean onToolbarMenuItem(MenuItem menuItem) {
    if (menuItem.getItemId() == R.id.action_rename) {
      showRenameDialog();
      return true;
    }
    return false;
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  private void showRenameDialog() {
    RenameLevelPackDialogFragment.newInstance(levelPack)
        .show(getSupportFragmentManager(), "rename");
  }
}
