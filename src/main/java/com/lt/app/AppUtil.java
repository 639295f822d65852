/*
 * Static helpers: showToast shows a short toast from a resource id, and isUrl accepts only
 * non-null, whitespace-free http or https URLs.
 */
package com.lt.app;

import android.content.Context;
import android.widget.Toast;

public class AppUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)https?://\\S+");
    }
}
