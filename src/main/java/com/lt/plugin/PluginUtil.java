/*
 * Static helpers for plugin code: toasts, broadcasts kept inside this app, viewing a Uri, and JSON
 * from a map filled through MapBuilder. registerReceiver and sendBroadcast work as a pair, both
 * keeping broadcasts within this app's package.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PluginUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33 the not-exported flag keeps other apps' broadcasts out, and Android 14
        // rejects a context-registered receiver that has no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // Setting the package limits delivery to this app's own receivers; setPackage changes the
        // caller's intent as well.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    public static void openUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static MapBuilder newMap(int capacity) {
        return new MapBuilder(capacity);
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        MapBuilder(int capacity) {
            map = new HashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map, so later put calls still change it.
         */
        public Map<String, Object> build() {
            return map;
        }
    }
}
