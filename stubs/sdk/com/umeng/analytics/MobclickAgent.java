/* Stand-in for Umeng analytics (not the real SDK): an event is logged under the tag "MobclickAgent". */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
