/*
 * Holds the display attributes of one timeline point: title and subtitle text, a badge flag, a
 * status drawable, boldness, and several colours.
 */
package com.quadevel.androidcommons.timeline;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class TimeLinePointData {

    private String titleText;
    private String subTitle;
    private boolean showBadge;
    @DrawableRes
    private int statusImageRes;
    private boolean isBold = false;
    @ColorRes
    private int firstDotLineColor, secondDotLineColor;
    @ColorRes
    private int titleTextColor;
    @ColorRes
    private int subTitleColor;

    public int getFirstDotLineColor() {
        return firstDotLineColor;
    }

    public boolean isBold() {
        return isBold;
    }

    public int getSecondDotLineColor() {
        return secondDotLineColor;
    }

    public int getStatusImageRes() {
        return statusImageRes;
    }

    public String getTitleText() {
        return titleText;
    }
}
