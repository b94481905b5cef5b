package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the feed dialog ads shown today; the count starts again at 0 on each new day. Kept in
 * the app's preferences, so it holds across restarts.
 */
public final class DailyCounter {

    /** How many feed dialog ads may be shown in one day. */
    public static final int MAX_SHOWS_PER_DAY = 20;

    private static final String PREFS = "union_daily_counter";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    private static final DailyCounter instance = new DailyCounter();

    private DailyCounter() {
    }

    public static DailyCounter getInstance() {
        return instance;
    }

    /** True while fewer than MAX_SHOWS_PER_DAY ads were counted today. */
    public synchronized boolean getCanShowAd() {
        return getTodayCount() < MAX_SHOWS_PER_DAY;
    }

    /** Counts one more shown ad for today. */
    public synchronized void increase() {
        prefs().edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, getTodayCount() + 1).apply();
    }

    public synchronized int getTodayCount() {
        SharedPreferences prefs = prefs();
        return today().equals(prefs.getString(KEY_DAY, "")) ? prefs.getInt(KEY_COUNT, 0) : 0;
    }

    private static SharedPreferences prefs() {
        return AdUnionTool.getAdTool().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
