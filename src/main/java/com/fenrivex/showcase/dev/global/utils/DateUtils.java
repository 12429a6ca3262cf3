package com.fenrivex.showcase.dev.global.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Validity dates of documents: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", in the device's time zone.
 */
public class DateUtils {
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * True when now lies between the two dates. An empty or unreadable bound is open.
     */
    public static boolean isDateValid(String validFrom, String validUntil) {
        Date now = new Date();
        Date from = parse(validFrom);
        Date until = parse(validUntil);
        return (from == null || !now.before(from)) && (until == null || !now.after(until));
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        for (String format : FORMATS) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            dateFormat.setLenient(false);
            try {
                return dateFormat.parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
