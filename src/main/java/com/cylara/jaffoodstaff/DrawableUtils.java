/*
 * Builds a calendar marker as a LayerDrawable: the sample_circle drawable as the bottom layer,
 * with the calendar library's text drawable on top, drawn in white at size 12.
 */
package com.cylara.jaffoodstaff;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.applandeo.materialcalendarview.CalendarUtils;

public final class DrawableUtils {
    public static Drawable getCircleDrawableWithText(Context context, String text) {
        Drawable[] layers = new Drawable[2];
        layers[0] = ContextCompat.getDrawable(context,R.drawable.sample_circle);
        layers[1] = CalendarUtils.getDrawableText(context, text, null, android.R.color.white, 12);
        return new LayerDrawable(layers);
    }
}
