// Stand-in for JsonViewer (com.yuyh.jsonviewer.library): one JSON node: child 0 is its row (key, then the value or
// the clickable bracket), the children after it are the nested nodes while it is expanded.
package com.yuyh.jsonviewer.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JsonItemView extends LinearLayout {
    private final LinearLayout row;
    private final TextView key;
    private final TextView value;

    public JsonItemView(Context context) { this(context, null); }

    public JsonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        key = new TextView(context);
        value = new TextView(context);
        row.addView(key);
        row.addView(value);
        addView(row);
    }

    public void setTextSize(float sp) {
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void showKey(CharSequence text, int color) { key.setText(text); key.setTextColor(color); }
    public void showValue(CharSequence text, int color) { value.setText(text); value.setTextColor(color); }
    public TextView getValueView() { return value; }
    public void setIndent(int px) { row.setPadding(px, 0, 0, 0); }

    public void addNested(JsonItemView child) { addView(child); }

    public void removeNested() { if (getChildCount() > 1) removeViews(1, getChildCount() - 1); }
}
