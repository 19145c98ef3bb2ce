/*
 * Static helpers: a fresh parameter map on each call, and a toast that is shown only for a live
 * activity.
 */
package com.zenroro.club.sv.util;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import java.util.HashMap;

public class SessionUtil {
    // No login exists here: every request carries only the client's plain identity.
    public static HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("model", Build.MODEL);
        return params;
    }

    public static void showToast(Activity activity, String msg) {
        // A null or finishing activity shows nothing, so a late call from a closing screen is
        // dropped.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
