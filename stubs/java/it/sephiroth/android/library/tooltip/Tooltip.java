// Stand-in for the tooltip library, which can't be had here: shows the text in a popup under the
// anchor and closes it after the time it is given, or when it is touched.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {

    public enum Gravity { BOTTOM }

    public enum ClosePolicy { TOUCH_ANYWHERE }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static class Builder {
        private View anchor;
        private CharSequence text;
        private int styleId;
        private long showDelay;
        private long showDuration;

        public Builder(int id) {
        }

        public Builder anchor(View anchor, Gravity gravity) {
            this.anchor = anchor;
            return this;
        }

        public Builder showDelay(long millis) {
            showDelay = millis;
            return this;
        }

        /**
         * Ignored, so no arrow is drawn; the library draws one when true.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * Ignored too: no overlay appears, unlike the library when this is true.
         */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /**
         * The policy is ignored; unlike the library's TOUCH_ANYWHERE, only a click on the text
         * closes the popup early.
         */
        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            this.showDuration = showDuration;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(Html.fromHtml(builder.text.toString(), Html.FROM_HTML_MODE_LEGACY));
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setOnClickListener(v -> hide());
        }

        public void show() {
            handler.postDelayed(() -> popup.showAsDropDown(builder.anchor), builder.showDelay);
            handler.postDelayed(this::hide, builder.showDelay + builder.showDuration);
        }

        public void hide() {
            popup.dismiss();
        }

    }
}
