// Stand-in for FancyShowcaseView (me.toptas.fancyshowcase): a full-screen overlay over the activity holding a
// custom layout, shown and hidden by code (no focus animation).
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FancyShowCaseView extends FrameLayout {
    public interface OnViewInflateListener {
        void onViewInflated(View view);
    }

    private final Activity activity;

    private FancyShowCaseView(Builder b) {
        super(b.activity);
        activity = b.activity;
        setBackgroundColor(b.backgroundColor);
        setClickable(true);
        if (b.closeOnTouch) setOnClickListener(v -> hide());
        if (b.layout != 0) {
            View content = LayoutInflater.from(activity).inflate(b.layout, this, false);
            addView(content);
            if (b.inflateListener != null) b.inflateListener.onViewInflated(content);
        }
    }

    public void show() {
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (getParent() == null && root != null) root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        private final Activity activity;
        private int backgroundColor = 0xCC000000;
        private int layout;
        private OnViewInflateListener inflateListener;
        private boolean closeOnTouch = true;

        public Builder(Activity activity) { this.activity = activity; }

        public Builder backgroundColor(int color) { backgroundColor = color; return this; }
        public Builder customView(int layoutResource, OnViewInflateListener listener) { layout = layoutResource; inflateListener = listener; return this; }
        /**
         * This method has an empty body and changes nothing, whereas FancyShowcaseView uses it to
         * turn off the animation around its focus area.
         */
        public Builder disableFocusAnimation() { return this; }
        public Builder closeOnTouch(boolean close) { closeOnTouch = close; return this; }
        public FancyShowCaseView build() { return new FancyShowCaseView(this); }
    }
}
