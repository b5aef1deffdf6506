package demo.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd";

    /** The local calendar date of a timestamp in milliseconds, as yyyy-MM-dd. */
    public static String timeStampDate(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /** Whole calendar days from date1 to date2, both yyyy-MM-dd; 0 on the same day. */
    public static int differentDays(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        long millis = format.parse(date2).getTime() - format.parse(date1).getTime();
        // Rounded, as a day across a daylight saving change is 23 or 25 hours long.
        return (int) Math.round(millis / (24 * 60 * 60 * 1000.0));
    }
}
