/*
 * Builds a roughly unique ID string from device manufacturer, model, current milliseconds, an
 * underscore and a random number from 0 to 99999.
 */
package com.solladex.game1;

import android.os.Build;

public class Utils {

    public static String getRandomID() {

        StringBuilder builder = new StringBuilder();
        builder.append(android.os.Build.MANUFACTURER)    //手机厂商
                .append(android.os.Build.MODEL)
                .append(System.currentTimeMillis())
                .append("_")
                .append(((int) (Math.random() * 100000)));
        return builder.toString();
    }
}
