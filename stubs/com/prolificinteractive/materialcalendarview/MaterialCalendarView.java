// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview): a month grid with previous/next buttons, a selected day and decorated days.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

public class MaterialCalendarView extends LinearLayout {
    private final TextView title;
    private final LinearLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private LocalDate selected;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) { this(context, null); }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(month.minusMonths(1), true));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(month.plusMonths(1), true));
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        header.addView(next);
        addView(header);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) { this.dateListener = listener; }
    public void setOnMonthChangedListener(OnMonthChangedListener listener) { this.monthListener = listener; }

    public void addDecorators(DayViewDecorator... decorators) { this.decorators.addAll(Arrays.asList(decorators)); render(); }
    public void addDecorator(DayViewDecorator decorator) { addDecorators(decorator); }
    public void removeDecorators() { decorators.clear(); render(); }
    public void invalidateDecorators() { render(); }

    /**
     * Moves without notice: unlike the library, this call never fires the month listener.
     */
    public void setCurrentDate(LocalDate date) { if (date != null) showMonth(date.withDayOfMonth(1), false); }
    public void setCurrentDate(CalendarDay day) { if (day != null) setCurrentDate(day.getDate()); }
    public CalendarDay getCurrentDate() { return CalendarDay.from(month); }
    public void setSelectedDate(LocalDate date) { selected = date; render(); }
    public void setSelectedDate(CalendarDay day) { setSelectedDate(day == null ? null : day.getDate()); }
    public CalendarDay getSelectedDate() { return CalendarDay.from(selected); }
    public void clearSelection() { setSelectedDate((LocalDate) null); }

    private void showMonth(LocalDate first, boolean notify) {
        boolean changed = !first.equals(month);
        month = first;
        render();
        if (changed && notify && monthListener != null) monthListener.onMonthChanged(this, CalendarDay.from(month));
    }

    private void render() {
        title.setText(month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());
        grid.removeAllViews();
        LinearLayout week = row();
        for (DayOfWeek d : DayOfWeek.values()) week.addView(cell(d.getDisplayName(TextStyle.SHORT, Locale.getDefault())), cellParams());
        grid.addView(week);
        // Weeks always start on Monday here; the library takes the first weekday from the locale
        // unless one is set.
        LocalDate day = month.minusDays(month.getDayOfWeek().getValue() - 1);
        for (int w = 0; w < 6; w++) {
            week = row();
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) week.addView(dayCell(day), cellParams());
            grid.addView(week);
        }
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        return r;
    }

    private static LayoutParams cellParams() { return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f); }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        return t;
    }

    private TextView dayCell(LocalDate day) {
        TextView t = cell(String.valueOf(day.getDayOfMonth()));
        boolean inMonth = day.getMonth() == month.getMonth();
        t.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
        DayViewFacade facade = new DayViewFacade();
        CalendarDay cd = CalendarDay.from(day);
        for (DayViewDecorator d : decorators) if (d.shouldDecorate(cd)) d.decorate(facade);
        if (facade.background != null) t.setBackground(facade.background.getConstantState() != null ? facade.background.getConstantState().newDrawable() : facade.background);
        if (day.equals(selected)) { t.setBackgroundColor(0xFF3F51B5); t.setTextColor(Color.WHITE); }
        // A disabled day only loses its click handler and keeps its look; the library also draws
        // it as disabled.
        if (!facade.disabled) {
            t.setOnClickListener(v -> {
                selected = day;
                if (!inMonth) showMonth(day.withDayOfMonth(1), true); else render();
                if (dateListener != null) dateListener.onDateSelected(this, cd, true);
            });
        }
        return t;
    }
}
