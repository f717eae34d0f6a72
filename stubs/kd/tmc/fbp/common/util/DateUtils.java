/*
 * Stand-in for the treasury base module: date helpers; weeks start on Monday.
 */
package kd.tmc.fbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtils {

    public static Date getCurrentDate() {
        return truncateDate(new Date());
    }

    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The start of that day, or its last millisecond when start is false. */
    public static Date getDataFormat(Date date, boolean start) {
        if (date == null) {
            return null;
        }
        Date day = truncateDate(date);
        return start ? day : new Date(addDays(day, 1).getTime() - 1);
    }

    public static Map<String, Date> getWeekDate() {
        Calendar calendar = calendar(getCurrentDate());
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Map<String, Date> week = new HashMap<>(2);
        week.put("beginDate", calendar.getTime());
        week.put("endDate", addDays(calendar.getTime(), 6));
        return week;
    }

    public static Date getMinMonthDate(Date date) {
        Calendar calendar = calendar(truncateDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getMaxMonthDate(Date date) {
        Calendar calendar = calendar(truncateDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static Date getLastMonth(Date date, int months) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    public static Date truncateDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = calendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
