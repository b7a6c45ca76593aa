// Stand-in for ProgressToolbar (tk.wasdennnoch.progresstoolbar): a toolbar with an indeterminate progress bar
// along its bottom edge that can be shown and hidden.
package tk.wasdennnoch.progresstoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;

public class ProgressToolbar extends Toolbar {
    private final ProgressBar progress;

    public ProgressToolbar(Context context) { this(context, null); }

    public ProgressToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void showProgress() { showProgress(true); }
    /**
     * The animate flag is ignored in this stub, so visibility switches at once; the library's
     * ProgressToolbar can animate showing and hiding.
     */
    public void showProgress(boolean animate) { progress.setVisibility(VISIBLE); }
    public void hideProgress() { hideProgress(true); }
    public void hideProgress(boolean animate) { progress.setVisibility(GONE); }
    public boolean isProgressShowing() { return progress.getVisibility() == VISIBLE; }
}
