package com.cylara.jaffoodstaff.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Constant {
    /**
     * Rewrites date from the fromPattern form into the toPattern form. A date that does not match
     * fromPattern comes back unchanged.
     */
    public static String dateFormatChanger(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
