// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview): how a decorator changes the look of a day.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

public class DayViewFacade {
    Drawable background;
    boolean disabled;

    DayViewFacade() {}

    public void setBackgroundDrawable(Drawable drawable) { this.background = drawable; }
    /**
     * Overwrites the background; the library keeps a separate selection drawable.
     */
    public void setSelectionDrawable(Drawable drawable) { this.background = drawable; }
    public void setDaysDisabled(boolean disabled) { this.disabled = disabled; }
}
