/*
 * Runs the levels of a level pack on screen. BaseGameActivity drives the board, and this class
 * fills in the views, toolbar and dialogs around it. setupViews wires the game view, colours, back
 * button and the restart and info menu, and shows the tutorial once. onBoardChanged keeps the move
 * and level labels current. A finished level opens the level-complete dialog, whose buttons come
 * back through onDialogPositive (next level) or onDialogNegative (replay), and a finished pack
 * leads to PlayCompleteActivity. appPrefs is created in setupViews and read in onLevelCompleted,
 * so setup has to run before any level can complete.
 */
package com.zaldevo.slider.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.zaldevo.gfx.GFXView;
import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.LevelCompleteDialogFragment;
import com.zaldevo.slider.ui.fragment.SimpleDialogFragment;
import com.zaldevo.slider.ui.fragment.TutorialDialogFragment;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelPack;

import it.sephiroth.android.library.tooltip.Tooltip;

import base.BaseGameActivity;

import app.slider.util.AppPrefs;

public class PlayActivity extends BaseGameActivity
		implements SimpleDialogFragment.DialogCallback {

	@BindView( R.id.toolbar ) Toolbar mToolbar;
	@BindView( R.id.toolbar_image ) ImageView mToolbarImage;
	@BindView( R.id.textViewLevel ) TextView mLevelTextView;
	@BindView( R.id.textViewMove ) TextView mMovesTextView;
	@BindView( R.id.GFXView ) GFXView mGFXView;
	@BindView( R.id.root ) ViewGroup mRoot;

	/**
	 * Counts completed levels modulo 4 for this activity instance. It starts at 0 and is private
	 * to this class, so it starts again at 0 whenever the activity is recreated.
	 */
	private int completionCounter = 0;
	/**
	 * Created in setupViews. onLevelCompleted reads it for the ad setting and setupViews reads it
	 * for the tutorial flag.
	 */
	private AppPrefs appPrefs;

	/**
	 * levelNumber is one-based and the extras take a zero-based index, so level 1 is stored as 0.
	 */
	public static Intent createPlayIntent(Context context, LevelPack levelPack, int levelNumber) {
		Intent intent = new Intent(context, PlayActivity.class);
		BaseGameActivity.putLevelPackExtras(intent, levelPack, levelNumber - 1);
		return intent;
	}

	@SuppressWarnings("ConstantConditions")
	@SuppressLint( "StringFormatMatches" )
	private void showInfoTooltip(View view) {
		// The number of stats entries returned for this pack's id is used as the count of
		// completed levels.
		int completed = getSoundPlayer().getLevelStatsForPack(getLevelPack().getId()).size();
		int levelAmount = getLevelPack().getAmount();
		String packName = getLevelPack().getName().toUpperCase();
		String levelsDescription = getResources().getQuantityString(R.plurals.info_levels, levelAmount, levelAmount);

		// Integer division truncates, so 7 of 30 levels gives 700 / 30 = 23 percent.
		int completePercent = completed * 100 / levelAmount;
		String completeDescription = getString(R.string.info_complete, completePercent);

		// The tooltip text is HTML: the upper-cased pack name in bold, a blank line, then the
		// level count and the percentage on separate lines. The tooltip closes on any touch or
		// after 4000 ms.
		Tooltip.make(this, new Tooltip.Builder( 1 )
				.anchor(view, Tooltip.Gravity.BOTTOM)
				.showDelay(200L)
				.withArrow(true)
				.text("<b>" + packName + "</b><br><br>" +
								   levelsDescription + "<br>" +
								   completeDescription)
				.withStyleId(R.style.InfoTooltipStyle)
				.withOverlay(false)
				.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE, 4000L)
				.withArrow(true)
				.build()).show();
	}

	@Override protected void onLevelCompleted(Level level, LevelAttempt attempt) {
		super.onLevelCompleted(level, attempt);

		// The counter steps 0→1→2→3→0, so it is 0 again on the 4th, 8th, 12th completion and so
		// on.
		completionCounter++;
		completionCounter %= 4;

		// an ad is attempted on every fourth completed level
		boolean attemptAd = completionCounter == 0 &&
									appPrefs.shouldShowAds() &&
									isInterstitialReady();

		// The stats passed to the dialog are read after super.onLevelCompleted has handled the
		// completion. attemptAd is only a flag handed to the dialog.
		LevelCompleteDialogFragment
				.newInstance(level, attempt, getSoundPlayer().getLevelStats(getLevelPack(), level), attemptAd)
				.show(getSupportFragmentManager(), "completeDialog");
	}

	@Override public void initViews() {
		setContentView(R.layout.activity_play);
	}

	@Override public void onBoardChanged() {
		// Shows the current move count against the level's max moves and runs on every board
		// change.
		mMovesTextView.setText(getString(R.string.moves, getMoves(), getLevel().getMaxMoves()));
		mLevelTextView.setText(getString(R.string.level, getLevel().getLevelNumber()));
	}

	@Override protected void onLevelPackCompleted() {
		// finish removes this screen, so going back from the completion screen does not return to
		// the finished pack.
		startActivity(PlayCompleteActivity.createCompleteIntent(this, getLevelPack()));
		finish();
	}

	@Override protected void setupViews() {
		setView(mGFXView);

		mToolbarImage.setImageDrawable(getGameIcon());
		mRoot.setBackgroundColor(getBackgroundColor());

		mToolbar.setNavigationIcon(R.drawable.ic_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onBackPressed();
			}
		});
		// Both menus are inflated into the same toolbar, so the single listener below handles the
		// restart id and the info id.
		mToolbar.inflateMenu(R.menu.restart);
		mToolbar.inflateMenu(R.menu.play);
		mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.action_restart) {
					restartLevel();
					return true;
				} else if (item.getItemId() == R.id.action_info) {
					// The info item's view is looked up in the toolbar so the tooltip anchors
					// under that icon.
					showInfoTooltip(mToolbar.findViewById(R.id.action_info));
					return true;
				}

				return false;
			}
		});

		appPrefs = new AppPrefs(this);

		if (appPrefs.isTutorialPending()) {
			TutorialDialogFragment
					.newInstance()
					.show(getSupportFragmentManager(), "tutorialDialog");
			// The tutorial is marked as handled as soon as the dialog is shown, not when it is
			// closed.
			appPrefs.setTutorial(true);
		}
	}

	/**
	 * Only the level-complete dialog advances to the next level and re-enables input, unless the
	 * pack is done and the screen finishing. Any other dialog is just dismissed.
	 */
	@Override public void onDialogPositive(SimpleDialogFragment fragment) {
		fragment.dismiss();

		if (fragment instanceof LevelCompleteDialogFragment) {
			loadNextLevel(getNextLevel());
			setInteractive(!isFinishing());
		}
	}

	/**
	 * Choosing Retry on the level-complete dialog replays the level. Other dialogs are only
	 * dismissed.
	 */
	@Override public void onDialogNegative(SimpleDialogFragment fragment) {
		fragment.dismiss();

		if (fragment instanceof LevelCompleteDialogFragment) {
			// Reloads the level returned by getLevel() before input is switched back on.
			loadLevel(getLevel());
			setInteractive(true);
		}
	}
}
