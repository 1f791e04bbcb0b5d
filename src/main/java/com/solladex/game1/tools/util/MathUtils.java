/*
 * Small helpers: a uniform random int over an inclusive range, and this package's version name, or
 * "" if the lookup fails.
 */
package com.solladex.game1.tools.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class MathUtils {

    // min 到 max 之间的随机整数(含两端)
    public static int randomRegion(int min, int max) {
        // For example, min 3 and max 5 give 3 + (int)(random·3), so 3, 4 or 5.
        return min + (int) (Math.random() * (max - min + 1));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
