package ralretec.dailiban.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间操作封装类
 *
 */

public class DataUtil {
    static DataUtil timeUtil = null;
    /**
     * Seconds in one day, the window length for remainTime.
     */
    long daySeconds = 24 * 60 * 60;
    // A point as the separator whatever the device's locale, so parseDouble reads it back.
    DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public static synchronized DataUtil getInstance() {
        if (timeUtil == null) {
            timeUtil = new DataUtil();
        }
        return timeUtil;

    }

    public double formatDouble(double d) {
        String dd=df.format(d);
        return Double.parseDouble(dd);
    }

    /**
     * 将秒转 时间*
     */
    public String secondToTime(long second) {
        // Fields are not zero-padded: 90061 s gives "1:1:1:1" and 3725 s gives "1:2:5".
        long days = second / 86400;           //转换天数
        second = second % 86400;        //剩余秒数
        long hours = second / 3600;            //转换小时数
        second = second % 3600;         //剩余秒数
        long minutes = second / 60;            //转换分钟
        second = second % 60;           //剩余秒数
        if (0 < days) {
            return days + ":" + hours + ":" + minutes + ":" + second;
        } else {
            return hours + ":" + minutes + ":" + second;
        }
    }

    /**
     * 将秒转日期*
     */
    public String secondToDate(long second, String patten) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(second * 1000);
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        String time = sdf.format(date);
        return time;
    }

    /**
     * startTime is a Unix time in seconds. Returns the seconds left in the 24-hour window starting
     * at startTime, e.g. 3600 s elapsed gives 82800; returns -1 once fewer than 1000 s remain.
     */
    public long remainTime(long startTime) {
        long now = System.currentTimeMillis() / 1000;      //秒
        long elapsed = now - startTime;
        if (elapsed < daySeconds && daySeconds - elapsed >= 1000)
            return daySeconds - elapsed;
        else return -1;
    }
}
