/*
 * Plays a single level passed in as an extra, outside any level pack, on the same play layout that
 * PlayActivity uses. initialize reads the level, wires the game view, colours and a restart-only
 * toolbar, and hides the level label. onFirstStart loads the level, and onBoardChanged keeps the
 * move count current. On completion a message dialog comes back through onDialogPositive, which
 * finishes the screen, or onDialogNegative, which reloads the same level. The save and restore
 * hooks are empty, and the level is read from the intent in initialize.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.MessageDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;

public class TestLevelActivity extends GameActivity implements SimpleDialogFragment.DialogCallback {

	/**
	 * The Level is stored as a serializable extra under "level", the key initialize reads back.
	 */
	public static Intent createTestLevelIntent(Context context, Level level) {
		Intent intent = new Intent(context, TestLevelActivity.class);
		intent.putExtra("level", level);

		return intent;
	}

	@BindView( R.id.toolbar ) Toolbar mToolbar;
	@BindView( R.id.toolbar_image ) ImageView mToolbarImage;
	@BindView( R.id.textViewLevel ) TextView mLevelTextView;
	@BindView( R.id.textViewMove ) TextView mMovesTextView;
	@BindView( R.id.GFXView ) GFXView mGFXView;
	@BindView( R.id.root ) ViewGroup mRoot;

	/**
	 * Set from the intent in initialize. onFirstStart and onDialogNegative both load this same
	 * object.
	 */
	private Level level;

	@SuppressWarnings( "ConstantConditions" )
	@Override public void initialize() {
		super.initialize();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			level = (Level) extras.getSerializable("level");
		}

		// Covers both a missing extras bundle and a missing "level" entry.
		if (level == null) {
			Toast.makeText(this, "Unable to load level!", Toast.LENGTH_SHORT).show();
			finish();
		}

		setView(mGFXView);

		mToolbarImage.setImageDrawable(getGameIcon());
		// Unlike PlayActivity, the toolbar here also gets the dark background colour.
		mToolbar.setBackgroundColor(getBackgroundColorDark());
		mRoot.setBackgroundColor(getBackgroundColor());
		mToolbar.setNavigationIcon(R.drawable.ic_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onBackPressed();
			}
		});
		mToolbar.inflateMenu(R.menu.restart);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_restart) {
					restartLevel();
					return true;
				}

				return false;
			}
		});

		// INVISIBLE keeps the label's space in the layout, so the moves label stays where it is in
		// the play layout.
		mLevelTextView.setVisibility(View.INVISIBLE);
	}

	@Override protected void onLevelCompleted(Level level, LevelAttempt attempt) {
		// Shows fixed texts instead of the pack's level-complete dialog, and its buttons come back
		// through the two dialog callbacks below.
		MessageDialogFragment
				.newInstance(R.string.test_level_complete_title,
									R.string.test_level_complete_message,
									R.string.test_level_complete_exit,
									R.string.test_level_complete_play)
				.show(getSupportFragmentManager(), "complete");
	}

	/**
	 * Nothing is kept here, because the level comes from the intent again.
	 */
	@Override public void restoreExtraState(Bundle savedInstanceState) {

	}

	@Override public void saveExtraState(Bundle outState) {

	}

	@Override public void initViews() {
		setContentView(R.layout.activity_play);
	}

	@Override public void onFirstStart() {
		loadLevel(level);
	}

	@Override public void onBoardChanged() {
		// Only the moves label is updated, because the level label is hidden.
		mMovesTextView.setText(getString(R.string.moves, getMoves(), getLevel().getMaxMoves()));
	}

	@Override public void onDialogPositive(SimpleDialogFragment fragment) {
		fragment.dismiss();
		// The positive button leaves the test screen without loading anything.
		finish();
	}

	@SuppressWarnings( "ConstantConditions" )
	@Override public void onDialogNegative(SimpleDialogFragment fragment) {
		fragment.dismiss();
		// Reloaded before input is back on, or the player still resting on the finish ends the
		// level again.
		loadLevel(level);
		setInteractive(true);
	}
}
