/*
 * Shows a dialog with three wheels for year, month and day, started at today's date, and keeps a
 * header TextView showing the chosen date as yyyy年MM月dd日. The year and month change listeners
 * rebuild the day wheel's adapter so its length matches the chosen month, with February following
 * the leap-year rule. All listeners then refresh the header through updateText. ShowCalendarDialog
 * must run first, because the listeners read the context, wheels and header that it assigns. The
 * caller's click listener gets both button clicks and can read the public wheel fields.
 */
package solrinor.app.xfb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarShowDialog {
    /**
     * The year wheel index is year minus START_YEAR; for example, 2024 is at index 34 and index 0
     * is 1990.
     */
    public static int START_YEAR = 1990, END_YEAR = 2100;
    public Dialog dialog;
    public WheelView wheel_year = null, wheel_month = null, wheel_day = null;
    private Context context;
    private TextView top_time;
    private String pattern = "00";
    /**
     * The "00" pattern pads the month and day to two digits, so month 3 prints as "03".
     */
    public DecimalFormat decimal = new DecimalFormat(pattern);
    /**
     * These months have 31 days and the next list's months have 30. Both hold 1-based month
     * numbers as strings, so lookups pass String.valueOf of the month index plus one.
     */
    private String[] big_month = {"1", "3", "5", "7", "8", "10", "12"};
    private String[] little_month = {"4", "6", "9", "11"};
    private List<String> list_big = Arrays.asList(big_month);
    private List<String> list_little = Arrays.asList(little_month);
    private float density = 1;
    /**
     * The same pattern formats today's header text and parses it back into a Date below.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    public void ShowCalendarDialog(Context context, View.OnClickListener click_listener) {
        this.context = context;
        dialog = new Dialog(context, R.style.Theme_Light_Dialog);
        View popuView = LayoutInflater.from(context).inflate(R.layout.xfb_calendar_time_picker, null);

        top_time = (TextView) popuView.findViewById(R.id.top_time);
        Button btn_ok = (Button) popuView.findViewById(R.id.btn_ok);
        Button cancel = (Button) popuView.findViewById(R.id.cancle);

        // The date goes through a round trip of formatting and parsing. If StringUtils returns
        // null, the fallback uses the current time, so the calendar is always set.
        String timed = format.format(new Date());
        top_time.setText(timed);
        Calendar calendar = Calendar.getInstance();
        Date date = StringUtils.getStringToDate(format, timed);
        if (date != null) {
            calendar.setTime(date);
        } else {
            calendar.setTime(new Date());
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is used directly as the month wheel index and needs
        // +1 only for the month-list lookups.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        wheel_year = (WheelView) popuView.findViewById(R.id.wheel_year);
        wheel_year.setViewAdapter(new NumericWheelAdapter<String>(context, START_YEAR, END_YEAR));
        wheel_year.setCyclic(true);
        wheel_year.setCurrentItem(year - START_YEAR);
        wheel_year.addChangingListener(wheelListener_year);
        wheel_year.addScrollingListener(scrolledListener);

        wheel_month = (WheelView) popuView.findViewById(R.id.wheel_month);
        wheel_month.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 12));
        wheel_month.setCyclic(true);
        wheel_month.setCurrentItem(month);
        wheel_month.addChangingListener(wheelListener_month);
        wheel_month.addScrollingListener(scrolledListener);

        wheel_day = (WheelView) popuView.findViewById(R.id.wheel_day);
        wheel_day.setCyclic(true);
        // This picks the day count for the starting month. For February (month 1, so "2") in 2024,
        // 2024 % 4 == 0 and 2024 % 100 != 0, which gives 29 days. In 2100 the year is divisible by
        // 100 but not by 400, which gives 28.
        if (list_big.contains(String.valueOf((month + 1)))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 29));
            else
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 28));
        }
        // The day wheel is zero-based, so day 5 sits at index 4.
        wheel_day.setCurrentItem(day - 1);
        wheel_day.addChangingListener(changedListener);
        wheel_day.addScrollingListener(scrolledListener);


        // Both buttons share the caller's listener, so the caller must tell them apart by view and
        // dismiss the dialog itself.
        btn_ok.setOnClickListener(click_listener);
        cancel.setOnClickListener(click_listener);
        dialog.setContentView(popuView);
        dialog.show();
    }

    /**
     * Only February's length depends on the year, but the day adapter is rebuilt for every year
     * change, using the month wheel's current index.
     */
    OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // newValue is the wheel index; index 10 gives 2000, which is divisible by 400 and so
            // is a leap year.
            int now_year = newValue + START_YEAR;
            if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 31));
            } else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 30));
            } else {
                if ((now_year % 4 == 0 && now_year % 100 != 0) || now_year % 400 == 0)
                    wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 29));
                else
                    wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 28));
            }
            updateText(wheel);
        }
    };
    /**
     * The day range is re-chosen from the new 1-based month, and the year is read from the year
     * wheel's current index.
     */
    OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int now_month = newValue + 1;
            if (list_big.contains(String.valueOf(now_month))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 31));
            } else if (list_little.contains(String.valueOf(now_month))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 30));
            } else {
                if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)
                    wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 29));
                else
                    wheel_day.setViewAdapter(new NumericWheelAdapter<String>(context, 1, 28));
            }
            updateText(wheel);
        }
    };
    /**
     * Day changes never alter any wheel's range, so they only refresh the header.
     */
    OnWheelChangedListener changedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateText(wheel);
        }
    };
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // The header refreshes again when scrolling stops, so it shows the wheel's final resting
        // value.
        public void onScrollingFinished(WheelView wheel) {
            updateText(wheel);
        }
    };

    // 更新显示日期
    private void updateText(WheelView wheel) {
        // The text is rebuilt from all three wheel indexes, whichever wheel fired. For example,
        // indexes 34, 2 and 4 give "2024年03月05日".
        top_time.setText((wheel_year.getCurrentItem() + START_YEAR) + "年" + decimal.format((wheel_month.getCurrentItem() + 1)) + "月" + decimal.format((wheel_day.getCurrentItem() + 1)) + "日");

    }
}
