/*
 * Shows the results screen after a level pack is finished. The pack arrives as the serializable
 * "levelPack" extra written by createCompleteIntent, and initContent shows its name and a rating.
 * The rating is the percentage of the pack's levels whose recorded moves equal the level's max
 * moves. The home button closes this screen and opens the level pack selection.
 */
package com.zaldevo.slider.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaldevo.slider.R;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelStats;

import java.util.ArrayList;

import base.AbstractActivity;

public class PlayCompleteActivity extends AbstractActivity {

	@BindView( R.id.levelPackComplete ) TextView mLevelPackName;
	@BindView( R.id.levelPackRating ) TextView mRating;

	private LevelPack levelPack;

	public static Intent createCompleteIntent(Context context, LevelPack levelPack) {
		Intent intent = new Intent(context, PlayCompleteActivity.class);
		intent.putExtra("levelPack", levelPack);
		return intent;
	}

	@Override public void setupLayout() {
		setContentView(R.layout.activity_complete);
	}

	@Override public void initContent(Bundle savedInstanceState) {
		// Reads the same "levelPack" key that createCompleteIntent writes, so the two keys have to
		// match.
		levelPack = (LevelPack) getIntent().getExtras().getSerializable("levelPack");

		mLevelPackName.setText(getString(R.string.level_pack_completed, levelPack.getName().toUpperCase()));

		// counts the levels solved in the minimum number of moves
		int correct = 0;
		ArrayList<LevelStats> stats = getProgressDatabase().getLevelStatsForPack(levelPack.getId());

		for (int i = 0, size = stats.size(); i < size; i++) {
			LevelStats levelStats = stats.get(i);
			// Stats hold one-based level numbers, while the pack is indexed from zero.
			Level level = levelPack.get(levelStats.getLevelNumber() - 1);

			if (levelStats.getMoves() == level.getMaxMoves()) {
				correct++;
			}
		}

		// Levels without stats count as not matching. For example, 5 matching levels in a pack of
		// 8 gives 500 / 8 = 62 percent.
		mRating.setText(getString(R.string.level_pack_rating, correct * 100 / levelPack.getAmount()));
	}

	@OnClick( R.id.completeHome )
	public void homeClicked(View view) {
		// This screen is finished, so back from the select screen does not return here.
		finish();
		startActivity(LevelPackSelectActivity.createIntent(this));
	}
}
