// Stand-in for FABTransitionLayout (com.bowyer.app.fabtransitionlayout): a footer bar that takes the place of a
// floating button when expanded and gives it back when contracted (no reveal animation).
package com.bowyer.app.fabtransitionlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FooterLayout extends FrameLayout {
    private View fab;
    private boolean expanded;

    public FooterLayout(Context context) { this(context, null); }

    public FooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setFab(ImageView fab) { this.fab = fab; }

    public boolean isFabExpanded() { return expanded; }

    public void expandFab() {
        expanded = true;
        if (fab != null) fab.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }

    public void contractFab() {
        expanded = false;
        setVisibility(INVISIBLE);
        if (fab != null) fab.setVisibility(VISIBLE);
    }
}
