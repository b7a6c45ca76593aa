/*
 * Shows the expand/collapse carat icon used as an action view in the nav drawer. Each of the three
 * constructors calls the superclass constructor first and then runs the same init, so the icon,
 * tint and padding are set however the view is created.
 */
package com.ralsario.android.sales.universal.nav.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralsario.android.sales.universal.R;

class ExpandCaratActionView extends AppCompatImageView {
    public ExpandCaratActionView(Context context) {
        super(context);
        init(context);
    }

    public ExpandCaratActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandCaratActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Takes on the parent row's pressed, selected and activated states, so the carat drawable
        // can follow the row it sits in.
        setDuplicateParentStateEnabled(true);
        // Background tint lists need API 21, so on older devices the background stays untinted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(
                            context,
                            R.color.navigationIcons))
            );
        }
        setImageResource(R.drawable.ic_nav_menu_expand_collapse_carat);

        int padding = getResources().getDimensionPixelSize(R.dimen.nav_expand_caret_padding);
        // Padding is zero on the right edge only; the other three sides share one dimension value.
        setPadding(padding, padding, 0, padding);
    }
}
