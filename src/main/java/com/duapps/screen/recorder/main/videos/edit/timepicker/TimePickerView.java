/*
 * A four-wheel picker for a millisecond time within a range, with hour, minute, second and
 * tenth-of-second columns. setTimeRange repairs its inputs and stores startTime, endTime and the
 * package-shared currentTime. updateWheels then derives each wheel's bounds from the coarser units
 * and moves currentTime back inside the range. The hour, minute and second change listeners add
 * their wheel's delta to currentTime, notify OnTimeChangedListener and call updateWheels again;
 * the scroll listener reports finished scrolls.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.timepicker.adapter.TimeWheelAdapter;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelChangeListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelScrollListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.log.Logger;

import java.util.concurrent.TimeUnit;

public class TimePickerView extends FrameLayout {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private WheelView tenthWheel;
    /**
     * itemWidth sets both each wheel's layout width and each adapter's item width, while
     * itemHeight is passed only to the adapters.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Pixel text sizes and resolved colour values applied to every wheel; the colour fields hold
     * colours, not resource ids.
     */
    private int normalTextSize;
    private int selectTextSize;
    private int normalColor;
    private int selectColor;

    /**
     * Range and current value in milliseconds; currentTime is package-private because the wheel
     * listeners in this package write it directly.
     */
    private long startTime;
    private long endTime;
    long currentTime;

    /**
     * The listener objects are created with the view so initViews can register them and release
     * can later remove the shared scroll listener.
     */
    private WheelScrollListener scrollListener = new ScrollStateListener(this);
    private WheelChangeListener hourListener = new HourChangeListener(this);
    private WheelChangeListener minuteListener = new MinuteChangeListener(this);
    private WheelChangeListener secondListener = new SecondChangeListener(this);
    private WheelChangeListener tenthListener = new TenthChangeListener(this);
    /**
     * Package-private so the wheel listeners can notify it; it may be null, and each caller checks
     * before use.
     */
    OnTimeChangedListener listener;

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Attributes are read before the views are built, because initViews applies itemWidth, the
     * text sizes and the colours to each wheel.
     */
    public TimePickerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * The shorter constructors chain down to the four-argument one, passing null attrs and zero
     * style values.
     */
    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Positions 0 to 5 index into the R.styleable.TimePickerView array; each falls back to the
        // dimension resources, to 20 dp and 26 dp text sizes or to the fixed colour values when
        // absent.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView,
                defStyle, defStyleRes);
        final Resources resources = context.getResources();
        int defaultWidth = resources.getDimensionPixelSize(R.dimen.durec_time_pick_width);
        int defaultHeight = resources.getDimensionPixelSize(R.dimen.durec_time_pick_height);
        itemWidth = array.getDimensionPixelSize(0, defaultWidth);
        itemHeight = array.getDimensionPixelSize(1, defaultHeight);
        normalTextSize = array.getDimensionPixelSize(2, dpToPx(20));
        selectTextSize = array.getDimensionPixelSize(3, dpToPx(26));
        normalColor = array.getColor(4, 0x80555555);
        selectColor = array.getColor(5, 0xFFFF7E14);
        // recycle hands the TypedArray back for reuse, so it must not be read after this point.
        array.recycle();
    }

    /**
     * Scales dp by the display density and rounds to whole pixels; for example, 20 dp at density
     * 2.0 gives 40 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()));
    }

    private void initViews() {
        // Inflating with this as root attaches the four wheels under this view; each one then gets
        // its own change listener, the shared scroll listener, a width of itemWidth at full
        // height, and the text sizes and colours.
        View.inflate(getContext(), R.layout.durec_time_picker_layout, this);

        hourWheel = (WheelView) findViewById(R.id.time_hour);
        hourWheel.addChangingListener(hourListener);
        hourWheel.addScrollingListener(scrollListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        hourWheel.setLayoutParams(layoutParams);

        hourWheel.setTextNormalTextSize(normalTextSize);
        hourWheel.setTextSelectTextSize(selectTextSize);
        hourWheel.setTextNormalColor(normalColor);
        hourWheel.setTextSelectColor(selectColor);


        minuteWheel = (WheelView) findViewById(R.id.time_minute);
        minuteWheel.addChangingListener(minuteListener);
        minuteWheel.addScrollingListener(scrollListener);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        minuteWheel.setLayoutParams(layoutParams);

        minuteWheel.setTextNormalTextSize(normalTextSize);
        minuteWheel.setTextSelectTextSize(selectTextSize);
        minuteWheel.setTextNormalColor(normalColor);
        minuteWheel.setTextSelectColor(selectColor);


        secondWheel = (WheelView) findViewById(R.id.time_second);
        secondWheel.addChangingListener(secondListener);
        secondWheel.addScrollingListener(scrollListener);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        secondWheel.setLayoutParams(layoutParams);

        secondWheel.setTextNormalTextSize(normalTextSize);
        secondWheel.setTextSelectTextSize(selectTextSize);
        secondWheel.setTextNormalColor(normalColor);
        secondWheel.setTextSelectColor(selectColor);


        tenthWheel = (WheelView) findViewById(R.id.time_100ms);
        tenthWheel.addChangingListener(tenthListener);
        tenthWheel.addScrollingListener(scrollListener);
        layoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        tenthWheel.setLayoutParams(layoutParams);

        tenthWheel.setTextNormalTextSize(normalTextSize);
        tenthWheel.setTextSelectTextSize(selectTextSize);
        tenthWheel.setTextNormalColor(normalColor);
        tenthWheel.setTextSelectColor(selectColor);
    }

    public void setTimeRange(long startTime, long endTime, long curTime) {
        Logger.info("TimePickerView", "curTime(" + curTime + ") must be between startTime(" + startTime + ") and endTime(" + endTime + ")");
        // When curTime is outside the range, the problem is logged and reported, then the inputs
        // are repaired: endTime is raised to startTime if reversed, and curTime is clamped into
        // the result. For example, start 5000, end 2000 and current 9000 become 5000, 5000 and
        // 5000.
        if (curTime < startTime || curTime > endTime) {
            Logger.fatal("curTime(" + curTime + ") must be between startTime(" + startTime + ") and endTime(" + endTime + ")");
            GifReport.reportError(new Exception(), "curTime(" + curTime + ") must be between startTime(" + startTime + ") and endTime(" + endTime + ")", null);
            if (startTime > endTime) {
                endTime = startTime;
            }
            if (curTime < startTime) {
                curTime = startTime;
            }
            if (curTime > endTime) {
                curTime = endTime;
            }
        }
        // The fields must be stored before updateWheels, which reads all three and may move
        // currentTime again.
        hideNoRangeWarning();
        this.startTime = startTime;
        this.endTime = endTime;
        this.currentTime = curTime;
        updateWheels();
    }

    /**
     * Returns the value as left by the last updateWheels, which may differ from the plain sum of
     * the wheel deltas.
     */
    public long getTime() {
        return currentTime;
    }

    /**
     * Works from coarse to fine. Each column's range depends on whether the current value shares
     * that unit with startTime or endTime. When it falls below the start or above the end at that
     * unit, currentTime moves by whole units of that column, keeping the finer parts for the next
     * column to check. Callers must read currentTime after this returns.
     */
    final void updateWheels() {
        // update hour wheel.
        int startHour = (int) TimeUnit.MILLISECONDS.toHours(startTime);
        int endHour = (int) TimeUnit.MILLISECONDS.toHours(endTime);
        int curHour = (int) TimeUnit.MILLISECONDS.toHours(currentTime);
        // Hours, minutes and seconds here are totals counted from zero, not clock fields, so
        // 3,725,000 ms is hour 1, minute 62 and second 3725; the hour wheel spans every hour from
        // start to end.
        setupWheel(hourWheel, startHour, endHour, curHour);

        // update minute wheel.
        int startMinute = (int) TimeUnit.MILLISECONDS.toMinutes(startTime);
        int endMinute = (int) TimeUnit.MILLISECONDS.toMinutes(endTime);
        int curMinute = (int) TimeUnit.MILLISECONDS.toMinutes(currentTime);
        // Worked case with start 3,725,000 and end 7,500,000 (minutes 62 to 125): a currentTime of
        // 3,650,000 is minute 60, so 2 minutes are added to reach 3,770,000, and the wheel covers
        // 2 to 59 with 2 selected.
        if (curHour == startHour) {
            if (curMinute < startMinute) {
                currentTime = currentTime + TimeUnit.MINUTES.toMillis(startMinute - curMinute);
                curMinute = startMinute;
            }
            if (startHour == endHour) {
                // % 60 turns total minutes into the minute within the hour for display; when start
                // and end share an hour, the wheel spans only the minutes between them.
                setupWheel(minuteWheel, startMinute % 60, endMinute % 60, curMinute % 60);
            } else {
                setupWheel(minuteWheel, startMinute % 60, 59, curMinute % 60);
            }
        } else if (curHour == endHour) {
            if (curMinute > endMinute) {
                currentTime = currentTime - TimeUnit.MINUTES.toMillis(curMinute - endMinute);
                curMinute = endMinute;
            }
            setupWheel(minuteWheel, 0, endMinute % 60, curMinute % 60);
        } else {
            // Hours strictly between start and end show every minute from 0 to 59.
            setupWheel(minuteWheel, 0, 59, curMinute % 60);
        }

        // update second wheel.
        int startSecond = (int) TimeUnit.MILLISECONDS.toSeconds(startTime);
        int endSecond = (int) TimeUnit.MILLISECONDS.toSeconds(endTime);
        int curSecond = (int) TimeUnit.MILLISECONDS.toSeconds(currentTime);
        // The same pattern one level down, keyed on the total minute. Continuing the example,
        // minute 62 equals startMinute and second 3770 is past 3725, so nothing moves and the
        // wheel spans 5 to 59 with 50 selected.
        if (curMinute == startMinute) {
            if (curSecond < startSecond) {
                currentTime = currentTime + TimeUnit.SECONDS.toMillis(startSecond - curSecond);
                curSecond = startSecond;
            }
            if (curMinute == endMinute) {
                setupWheel(secondWheel, startSecond % 60, endSecond % 60, curSecond % 60);
            } else {
                setupWheel(secondWheel, startSecond % 60, 59, curSecond % 60);
            }
        } else if (curMinute == endMinute) {
            if (curSecond > endSecond) {
                currentTime = currentTime - TimeUnit.SECONDS.toMillis(curSecond - endSecond);
                curSecond = endSecond;
            }
            setupWheel(secondWheel, 0, endSecond % 60, curSecond % 60);
        } else {
            setupWheel(secondWheel, 0, 59, curSecond % 60);
        }

        // update 100millis wheel.
        int startTenthSecond = (int) (startTime / 100) % 10;
        int endTenthSecond = (int) (endTime / 100) % 10;
        int curTenthSecond = (int) (currentTime / 100) % 10;
        // Adjusts in 100 ms steps, so digits below 100 ms are kept; for example, a start tenth of
        // 3 and a current tenth of 1 in the same second adds 200 ms.
        if (curSecond == startSecond) {
            if (curTenthSecond < startTenthSecond) {
                currentTime = currentTime + 100 * (startTenthSecond - curTenthSecond);
                curTenthSecond = startTenthSecond;
            }
            if (startSecond == endSecond) {
                setupTenthWheel(startTenthSecond % 10, endTenthSecond % 10, curTenthSecond % 10);
            } else {
                setupTenthWheel(startTenthSecond % 10, 9, curTenthSecond % 10);
            }
        } else if (curSecond == endSecond) {
            if (curTenthSecond > endTenthSecond) {
                currentTime = currentTime - (curTenthSecond - endTenthSecond) * 100;
                curTenthSecond = endTenthSecond;
            }
            setupTenthWheel(0, endTenthSecond % 10, curTenthSecond % 10);
        } else {
            setupTenthWheel(0, 9, curTenthSecond % 10);
        }
    }

    /**
     * The lookup result is used directly, so the inflated layout must contain a view with this id.
     */
    private void hideNoRangeWarning() {
        View view = findViewById(R.id.no_time_range_warning);
        view.setVisibility(GONE);
    }


    /**
     * Two-digit zero padding for hours, minutes and seconds, so 5 shows as 05.
     */
    private void setupWheel(WheelView wheelView, int minValue, int maxValue, int currentValue) {
        setupWheel(wheelView, minValue, maxValue, currentValue, "%02d");
    }

    /**
     * A fresh adapter is built on each call, so every update replaces the wheel's items; the
     * selected item is an offset from minValue, so value 50 on a 5 to 59 wheel is item 45.
     */
    private void setupWheel(WheelView wheelView, int minValue, int maxValue, int currentValue, String format) {
        TimeWheelAdapter adapter = new TimeWheelAdapter(getContext(), minValue, maxValue, format, null);
        adapter.setItemWidth(itemWidth);
        adapter.setItemHeight(itemHeight);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(currentValue - minValue);

        // Wheels with at least four values wrap around, so a tenths wheel of 7 to 9 does not; a
        // wheel holding one value cannot be scrolled.
        if (maxValue - minValue >= 3) {
            wheelView.setCyclic(true);
        } else {
            wheelView.setCyclic(false);
        }
        if (maxValue == minValue) {
            wheelView.setScrollEnable(false);
        } else {
            wheelView.setScrollEnable(true);
        }
    }

    private void setupTenthWheel(int minTenth, int maxTenth, int currentTenthSecond) {
        // Tenths use one digit, since they only run from 0 to 9.
        setupWheel(tenthWheel, minTenth, maxTenth, currentTenthSecond, "%1d");
    }

    /**
     * These setters store the new value and push it to all four wheels, so they need initViews to
     * have run first.
     */
    public void setTextNormalTextSize(int textNormalTextSize) {
        normalTextSize = textNormalTextSize;
        hourWheel.setTextNormalTextSize(normalTextSize);
        minuteWheel.setTextNormalTextSize(normalTextSize);
        secondWheel.setTextNormalTextSize(normalTextSize);
        tenthWheel.setTextNormalTextSize(normalTextSize);
    }

    public void setTextSelectTextSize(int textSelectTextSize) {
        selectTextSize = textSelectTextSize;
        hourWheel.setTextSelectTextSize(selectTextSize);
        minuteWheel.setTextSelectTextSize(selectTextSize);
        secondWheel.setTextSelectTextSize(selectTextSize);
        tenthWheel.setTextSelectTextSize(selectTextSize);
    }

    public void setTextNormalColor(int textNormalColor) {
        // Unlike initAttributes, the colour setters take a colour resource id and resolve it
        // through the resources before applying it.
        normalColor = getContext().getResources().getColor(textNormalColor);
        hourWheel.setTextNormalColor(normalColor);
        minuteWheel.setTextNormalColor(normalColor);
        secondWheel.setTextNormalColor(normalColor);
        tenthWheel.setTextNormalColor(normalColor);
    }

    public void setTextSelectColor(int textSelectColor) {
        selectColor = getContext().getResources().getColor(textSelectColor);
        hourWheel.setTextSelectColor(selectColor);
        minuteWheel.setTextSelectColor(selectColor);
        secondWheel.setTextSelectColor(selectColor);
        tenthWheel.setTextSelectColor(selectColor);
    }

    /**
     * Stops each wheel's scrolling and detaches the shared scroll listener, so later
     * scroll-finished events no longer reach OnTimeChangedListener.
     */
    public void release() {
        if (hourWheel != null) {
            hourWheel.stopScrolling();
            hourWheel.removeScrollingListener(scrollListener);
        }
        if (minuteWheel != null) {
            minuteWheel.stopScrolling();
            minuteWheel.removeScrollingListener(scrollListener);
        }
        if (secondWheel != null) {
            secondWheel.stopScrolling();
            secondWheel.removeScrollingListener(scrollListener);
        }
        if (tenthWheel != null) {
            tenthWheel.stopScrolling();
            tenthWheel.removeScrollingListener(scrollListener);
        }
    }

    /**
     * For hour, minute and second changes, onTimeChanged fires before updateWheels runs, so
     * getTime read inside it has not yet been adjusted to the range; onScrollFinished follows any
     * wheel's scroll end.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged();
        void onScrollFinished();
    }
}
