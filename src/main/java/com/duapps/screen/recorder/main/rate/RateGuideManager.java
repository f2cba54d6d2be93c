/*
 * Decides whether to show the rating prompt and, if it should, launches DuRateActivity 500 ms
 * later. The checks run in order: the remote switch, whether the Play Store package is installed,
 * fewer than three recorded shows, and a different local calendar day from the last show. Passing
 * the day check stores the current time. Passing all checks increments the show counter before the
 * launch is posted.
 */
package com.duapps.screen.recorder.main.rate;

import android.content.Context;
import android.os.Handler;

import com.duapps.screen.recorder.main.datapipe.DataPipeManager;
import com.duapps.screen.recorder.util.PackageUtils;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;

import java.util.TimeZone;

public class RateGuideManager {
    public synchronized static void showRateGuide(Context context) {
            //1 向数据管道拉取开关
            String rateGuideDataPipeKey = DataPipeManager.getInstance().getPipeKey(2);
            // An empty or unreadable pipe value leaves the guide enabled.
            RateGuideData guideData = new RateGuideData(rateGuideDataPipeKey);
            if (!guideData.isEnabled()) {
                Logger.info("rmr", "数据通道关闭了评分引导功能");
                return;
            }

            //2 检查是否是GP用户
            if (!PackageUtils.isPackageInstalled(context, "com.android.vending")) {
                Logger.info("rmr", "未安装GP,不予显示评分引导");
                return;
            }

            int rgdt = AppSettings.getRgdt();
            Logger.info("rmr", "显示rate提示框的次数=" + rgdt);
            // 显示次数不超过3次才使用
            if (rgdt >= 3) {
                return;
            }

            // 与上一次不在同一天才使用
            boolean isSameDay = isSameDay(AppSettings.getLastRgdtTime(), System.currentTimeMillis());
            Logger.info("rmr", "isSameDay＝" + isSameDay);
            if (isSameDay) {
                return;
            } else {
                // 记录本次的使用时间
                AppSettings.setLastRgdtTime(System.currentTimeMillis());
            }

            // The counter is incremented here, before the activity starts, so a launch that fails
            // later still counts as a show.
            AppSettings.setRgdt(rgdt + 1);
            int showFutureAppCardDelay = 500;

            // new Handler() binds to the calling thread's looper, so this method must be called
            // from a thread that has one.
            new Handler().postDelayed(new StartRateActivityRunnable(context), showFutureAppCardDelay);

    }

    private static boolean isSameDay(long time1, long time2) {
        // isSameDay shifts each time by the default zone's offset at that instant, then
        // integer-divides by 86,400,000 ms to get a local day index. For example, 23:30 and 00:30
        // the next day give indices one apart, so they are different days.
        long date1 = time1 + TimeZone.getDefault().getOffset(time1);
        long date2 = time2 + TimeZone.getDefault().getOffset(time2);
        return date1 / (24 * 3600 * 1000) == date2 / (24 * 3600 * 1000);
    }

}
