// Stand-in for the cachapa ExpandableLayout (net.cachapa.expandablelayout): a frame that shows or hides its
// content (no animation); layouts set app:el_expanded, read here by name.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) { this(context, null); }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("el_expanded".equals(attrs.getAttributeName(i))) expanded = attrs.getAttributeBooleanValue(i, false);
            }
        }
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public boolean isExpanded() { return expanded; }
    public void expand() { setExpanded(true); }
    public void collapse() { setExpanded(false); }
    public void toggle() { setExpanded(!expanded); }

    public void setExpanded(boolean expand) {
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
    }
}
