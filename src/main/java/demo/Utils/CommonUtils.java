package demo.Utils;

import com.google.gson.Gson;

import java.util.Date;

public class CommonUtils {
    /** The date's epoch time in whole seconds. */
    public static int getSecondTimestampTwo(Date date) {
        return (int) (date.getTime() / 1000);
    }

    public static String ObjectTojsonStr(Object object) {
        return new Gson().toJson(object);
    }
}
