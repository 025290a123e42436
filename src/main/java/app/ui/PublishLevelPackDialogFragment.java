package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaldevo.slider.R;
import com.zaldevo.slider.ui.fragment.MessageDialogFragment;

/**
 * Confirmation dialog that passes the stored pack id to the parent's PublishListener when the user
 * confirms.
 */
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

    public static PublishLevelPackDialogFragment newInstance(long levelPackId)
    {
        PublishLevelPackDialogFragment frag = new PublishLevelPackDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in x0.
        args.putLong("levelpackId", levelPackId);
        frag.y1(args);
        return frag;
    }

    @Override
    public void onNegativeClick(View view)
    {
        K1();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setPositiveTextRes(R.string.button_publish);
        setNegativeTextRes(R.string.button_cancel);
        setTitleRes(R.string.confirm_publish_title);
        setMessage(R.string.confirm_publish_message);
    }

    @Override
    public void onPositiveClick(View view)
    {
        // The listener is not null here, because onAttach throws unless a parent implements
        // PublishListener.
        listener.onPublish(PublishLevelPackDialogFragment.this, levelPackId);
        K1();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A parent fragment takes precedence: if one exists but does not implement the listener,
        // attaching fails even when the activity does.
        if (U() != null)
        {
            if (U() instanceof PublishListener)
                listener = (PublishListener) U();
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
    public void x0(Bundle savedInstanceState)
    {
        super.x0(savedInstanceState);
        // getLong returns 0 if the key is absent.
        levelPackId = H().getLong("levelpackId");
    }

    @Override
    protected int getDialogTheme()
    {
        return R.style.CreateLevelPackDialogTheme;
    }

    public interface PublishListener
    {
        void onPublish(PublishLevelPackDialogFragment dialog, long levelPackId);
    }
}
