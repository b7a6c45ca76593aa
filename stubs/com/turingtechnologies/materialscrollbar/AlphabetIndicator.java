// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar): the bubble that shows the section
// letter while dragging.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {
    public AlphabetIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setVisibility(GONE);
    }
}
