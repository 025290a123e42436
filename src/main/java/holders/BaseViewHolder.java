/*
 * Binds a subclass's ButterKnife view fields to the item view once, in the constructor, and
 * exposes the item view's context.
 */
package holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * A view holder whose ButterKnife fields are bound to the item view on construction.
 *
 * @param <T> the type of item the holder shows
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
