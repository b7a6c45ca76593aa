// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview): listener for a change of the month shown.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
