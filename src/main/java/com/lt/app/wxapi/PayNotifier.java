package com.lt.app.wxapi;

/**
 * The receiver of share answers that is waiting now: the last one made, until it has answered.
 */
public class PayNotifier {

    private static PayNotifier instance;
    private final WxHelper.ResultCallback callback;

    public PayNotifier(WxHelper.ResultCallback callback) {
        this.callback = callback;
        instance = this;
    }

    public static PayNotifier getInstance() {
        return instance;
    }

    public void onResult(boolean success, String message) {
        // Only the current receiver clears instance, so a newer one made meanwhile keeps waiting.
        // The callback runs either way.
        if (instance == this) {
            instance = null;
        }
        callback.onComplete(success ? 0 : 1, message);
    }
}
