/*
 * Turns an epoch-millisecond timestamp into a short display label. Type 0 gives a countdown to a
 * point two hours after that timestamp, and type 1 gives a relative "how long ago" label. Both
 * modes measure against the current clock. Type 1 also compares against local midnight today,
 * which is built by formatting today's date as text and parsing it back.
 */
package com.belveto.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间转换工具类
 *
 */
public class TimeReversal {

    /**
     * Returns an empty string in type 0 once the two-hour window has passed. Returns null for any
     * type other than 0, 1 or 2, or when parsing throws.
     */
    public String getDateTimeString(long dateTime, int type) {
        try {
            String time = "";
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd HH:mm");

            Calendar calendar = Calendar.getInstance();
            String nowYear = calendar.get(Calendar.YEAR) + "";
            String nowMonth = "";
            String nowDate = "";

            // Month and day are zero-padded so the string matches the "yyyy-MM-dd HH:mm:ss"
            // pattern parsed below; Calendar months start at 0, hence the +1.
            if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                nowMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                nowMonth = (calendar.get(Calendar.MONTH) + 1) + "";
            }
            if (calendar.get(Calendar.DATE) < 10) {
                nowDate = "0" + calendar.get(Calendar.DATE);
            } else {
                nowDate = calendar.get(Calendar.DATE) + "";
            }
            String nowdate = nowYear + "-" + nowMonth + "-" + nowDate + " 00:00:00";

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // ms is the local start of today; the yesterday and day-before checks step back from
            // it in whole 24-hour blocks.
            long ms = sf.parse(nowdate).getTime();
            long ms_now = calendar.getTimeInMillis();

            long time_reduce = ms_now - dateTime;
            // Milliseconds left until dateTime plus two hours. For example, a timestamp 30 minutes
            // old gives 7200000 - 1800000 = 5400000, which lands in the one-hour branch.
            long timedelete = 7200000 + dateTime - ms_now;

            if (type == 0) {// 两个小时后删除
                // 7020000 is two hours less three minutes. Because of the else-if order, the
                // boundary values 7020000 and 3600000 are taken by the earlier branch.
                if (timedelete >= 7020000) {
                    time = "两小时后删除";
                } else if (timedelete >= 3600000 && timedelete <= 7020000) {
                    time = "一小时后删除 ";
                } else if (timedelete <= 3600000 && timedelete >= 60000) {
                    time = timedelete / 60000 + "分钟后删除";
                } else if (timedelete < 60000 && timedelete > 0) {
                    time = timedelete / 1000 + "秒后删除";
                }
                return time;

            } else if (type == 1) {
                // Example: a timestamp 10 minutes old gives time_reduce 600000, past the 3-minute
                // cutoff, so the label is 600000/1000/60 = 10 plus the minutes suffix. A future
                // timestamp (negative time_reduce) fails every branch and falls through to the
                // month-day format.
                if (time_reduce > 0 && time_reduce <= 3 * 60 * 1000) {
                    time = "刚刚";
                } else if (time_reduce > 3 * 60 * 1000 && time_reduce <= 60 * 60 * 1000) {
                    time = time_reduce / 1000 / 60 + "分钟前";
                } else if (time_reduce > 60 * 60 * 1000 && dateTime >= ms) {
                    time = "今天" + hourFormat.format(dateTime);
                } else if (dateTime < ms && time_reduce >= 60 * 60 * 1000 && dateTime >= ms - 24 * 60 * 60 * 1000) {
                    time = "昨天" + hourFormat.format(dateTime);
                } else if (dateTime < ms - 24 * 60 * 60 * 1000
                        && dateTime >= ms - 24 * 60 * 60 * 1000 * 2) {
                    time = "前天" + hourFormat.format(dateTime);
                } else {
                    time = dayFormat.format(dateTime) + "";
                }
                return time;

            } else if (type == 2) {
                System.out.println("ssssssssssssssssssss");
                time = "今天" + hourFormat.format(dateTime);
                return time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
