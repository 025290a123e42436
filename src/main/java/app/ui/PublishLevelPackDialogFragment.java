/*
 * Confirmation dialog for publishing one level pack. newInstance stores the pack id in the
 * arguments, onCreate reads it back, and onAttach finds the listener on the parent fragment, or
 * else on the activity. The positive button hands the id to that listener and closes the dialog;
 * the negative button only dismisses it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.MessageDialogFragment;

public class PublishLevelPackDialogFragment extends MessageDialogFragment
{
    /**
     * Id of level pack to publish
     */
    private long levelPackId;

    /**
     * Notified when publishing is confirmed
     */
    private PublishListener listener;

    /**
     * The id travels in the arguments bundle so that it survives the fragment being recreated.
     */
    public static PublishLevelPackDialogFragment newInstance(long levelPackId)
    {
        PublishLevelPackDialogFragment frag = new PublishLevelPackDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putLong("levelpackId", levelPackId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onNegativeClicked(View view)
    {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setPositiveText(R.string.button_publish);
        setNegativeText(R.string.button_cancel);
        setTitle(R.string.confirm_publish_title);
        setMessage(R.string.confirm_publish_message);
    }

    @Override
    public void onPositiveClicked(View view)
    {
        // listener is set in onAttach, which throws if no listener is found, so by the time a
        // click arrives it is set.
        listener.onPublish(PublishLevelPackDialogFragment.this, levelPackId);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A parent fragment takes precedence: if one exists but does not implement
        // PublishListener, attaching fails even when the activity implements it.
        if (getParentFragment() != null)
        {
            if (getParentFragment() instanceof PublishListener)
                listener = (PublishListener) getParentFragment();
            else
                throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + PublishListener.class.getSimpleName());
        }
        else if (activity instanceof PublishListener)
        {
            listener = (PublishListener) activity;
        }
        else
            throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a parent that implements " + PublishListener.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This line depends on newInstance having set the arguments bundle.
        levelPackId = getArguments().getLong("levelpackId");
    }

    @Override
    protected int getThemeResId()
    {
        return R.style.CreateLevelPackDialogTheme;
    }

    public interface PublishListener
    {
        void onPublish(PublishLevelPackDialogFragment dialog, long levelPackId);
    }
}
