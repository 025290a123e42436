/*
 * Shows a tutorial dialog with a Play button and title and loops a touch animation on a circle
 * view. The animation is loaded from resources and set to repeat forever from the start. Its end
 * callback also restarts it on the same view.
 */
package com.zaldevo.slider.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.zaldevo.slider.R;

public class TutorialDialogFragment extends SimpleDialogFragment {

    @BindView(R.id.gifView)
    ImageView mGifView;

    @BindView(R.id.touch_circle)
    View mTouchView;

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tutorial, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the positive button gets a label; no negative text is set here.
        setPositiveText("Play");
        setTitle("Tutorial");

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.touch_tutorial);
        // RESTART with an INFINITE count replays the animation from its first frame each cycle.
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts the same animation on the circle whenever it ends.
                mTouchView.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTouchView.startAnimation(anim);
    }


}
