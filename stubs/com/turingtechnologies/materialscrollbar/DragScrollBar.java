// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar): a thin bar beside a RecyclerView
// (named by app:msb_recyclerView, read by name) that scrolls it when dragged and shows the section letter.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

public class DragScrollBar extends FrameLayout {
    private int recyclerViewId;
    private AlphabetIndicator indicator;

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("msb_recyclerView".equals(attrs.getAttributeName(i))) recyclerViewId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    private RecyclerView recyclerView() {
        View root = getRootView();
        View v = recyclerViewId != 0 && root != null ? root.findViewById(recyclerViewId) : null;
        return v instanceof RecyclerView ? (RecyclerView) v : null;
    }

    /**
     * addSpaceSide is ignored here, whereas MaterialScrollBar uses it to decide whether to leave
     * room beside the bar for the indicator.
     */
    public DragScrollBar setIndicator(AlphabetIndicator indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        if (indicator.getParent() == null) addView(indicator);
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView rv = recyclerView();
        if (rv == null || rv.getAdapter() == null || getHeight() == 0) return super.onTouchEvent(event);
        int count = rv.getAdapter().getItemCount();
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (indicator != null) indicator.setVisibility(GONE);
            return true;
        }
        if (count == 0) return true;
        int position = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
        rv.scrollToPosition(position);
        if (indicator != null && rv.getAdapter() instanceof INameableAdapter) {
            Character c = ((INameableAdapter) rv.getAdapter()).getCharacterForElement(position);
            indicator.setText(c == null ? "" : String.valueOf(c));
            indicator.setVisibility(VISIBLE);
        }
        return true;
    }
}
