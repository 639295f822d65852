/*
 * Connects the app to WeChat through the WeChat Open SDK. Static methods start login, payment,
 * subscription-message consent, mini program launches and customer service chats, and the nested
 * WxEntryActivity receives WeChat's requests and responses. Every entry point first gets an IWXAPI
 * from registerApi, which unregisters all cached instances, registers the one for the requested
 * app id and records that id for the activity. Login and mini program results come back through
 * static callbacks held by the activity. Pay and subscribe results come back as broadcasts on
 * app-prefixed actions, which receivers registered in pay() and subscribeMessage() pick up.
 */
package com.lt.app.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lt.app.App;
import com.lt.app.AppUtil;
import com.lt.plugin.PluginUtil;
import com.ruifuyoupin.ds.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WxHelper {

    /**
     * Requests a WeChat authorization code with the snsapi_userinfo scope. Each of the three
     * precondition failures (no registered API, WeChat not installed, feature 11 disabled) shows a
     * toast and reports 100 with the same text. A later success reports 0 with the auth code from
     * onResp. callback may be null.
     */
    public static void login(Context context, ResultCallback callback) {
        IWXAPI api = registerApi(context, null);
        if (api == null) {
            AppUtil.showToast(context, R.string.login_wx_not_config);
            if (callback != null) {
                callback.onComplete(100, context.getString(R.string.login_wx_not_config));
            }
            return;
        }
        if (!api.isWXAppInstalled()) {
            AppUtil.showToast(context, R.string.wx_not_install);
            if (callback != null) {
                callback.onComplete(100, context.getString(R.string.wx_not_install));
            }
            return;
        }
        if (!App.isFeatureEnabled(11, true)) {
            AppUtil.showToast(context, R.string.m_n);
            if (callback != null) {
                callback.onComplete(100, context.getString(R.string.m_n));
            }
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds; onResp does not compare it when the
        // response arrives.
        req.state = String.valueOf(System.currentTimeMillis());
        // The callback is stored only when WeChat was actually launched. A failed launch shows a
        // toast and answers the callback with 100 at once.
        if (api.sendReq(req)) {
            // loginCallback is static, so a second login before the first answer replaces the
            // earlier callback, which then never hears back. onResp clears it after one use.
            WxEntryActivity.loginCallback = callback;
        } else {
            PluginUtil.showToast(context, "拉起微信失败");
            if (callback != null) {
                callback.onComplete(100, "拉起微信失败");
            }
        }
    }

    /**
     * Registers the default app id as a side effect, because getApi goes through registerApi.
     */
    public static boolean isAppInstalled() {
        IWXAPI api = getApi();
        return api != null && api.isWXAppInstalled();
    }
    /**
     * These action strings are built once, when the class loads, from the app's action prefix, so
     * App.getInstance() must already be available before WxHelper is first touched.
     */
    private static final String payRespAction = App.getInstance().getActionPrefix() + ".WX_PAY_RESP";
    private static final String subscribeRespAction = App.getInstance().getActionPrefix() + ".WX_PAY_SUBM";
    private static final String payLaunchAction = App.getInstance().getActionPrefix() + ".WX_PAY_LMPG";
    private static final String authRespAction = App.getInstance().getActionPrefix() + ".WX_AUTH_RESP";
    /**
     * Static list holding the subscribe receiver that is currently registered; subscribeMessage
     * creates it lazily.
     */
    private static List<BroadcastReceiver> subscribeReceivers = null;

    /**
     * Unlike login, this needs a non-null callback, because every path calls it directly. Passing
     * the order's appId makes registerApi switch the WeChat registration to that id. The result is
     * 0 on WeChat success, otherwise 100, and the message is JSON with errCode and errStr built in
     * onResp.
     */
    public static void pay(String appId, String partnerId, String prepayId, String nonceStr, String packageValue,
                           String timeStamp, String sign, Context context, ResultCallback callback) {
        IWXAPI api = getApi(appId);
        if (api == null) {
            callback.onComplete(100, "No Configuration");
            return;
        }
        if (!api.isWXAppInstalled()) {
            callback.onComplete(100, App.getResString(R.string.wx_not_install));
            return;
        }
        // Minimum WeChat API level that supports payment
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callback.onComplete(100, App.getResString(R.string.wx_not_support));
            return;
        }

        // The receiver unregisters itself on the first broadcast it gets. Each pay() call
        // therefore handles exactly one result. A request that cannot be sent unregisters it at
        // once; a sent request that never gets a response leaves its receiver registered.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                if (payRespAction.equals(intent.getAction())) {
                    boolean success = intent.getBooleanExtra("k_SUCCESS", false);
                    String message = intent.getStringExtra("k_MESSAGE");
                    callback.onComplete(success ? 0 : 100, message);
                }
            }
        };
        PluginUtil.registerReceiver(context, receiver, payRespAction);

        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.packageValue = packageValue;
        request.sign= sign;
        // extData marks the request as a payment; onResp here routes by response type and does not
        // read it.
        request.extData= "wxPay";

        if (!api.sendReq(request)) {
            // Unregistered with the same context that was passed to PluginUtil.registerReceiver
            // above.
            context.unregisterReceiver(receiver);
            callback.onComplete(100, "拉起微信失败");
        }
    }

    /**
     * Asks WeChat for one-time subscription consent to templateID in the given scene. Failures
     * here report 1 rather than the 100 used by login and pay. On success the message is JSON with
     * openid, template_id and scene, built in onResp.
     */
    public static void subscribeMessage(Context context, String templateID, int scene, ResultCallback callback) {
        IWXAPI api = getApi();
        String error = null;
        if (api == null) {
            error = "No Configuration";
        } else if (!api.isWXAppInstalled()) {
            error = App.getResString(R.string.wx_not_install);
        }
        if (!TextUtils.isEmpty(error)) {
            PluginUtil.showToast(context, error);
            if (callback != null) {
                callback.onComplete(1, error);
            }
            return;
        }
        // Any broadcast on subscribeRespAction first unregisters every receiver in
        // subscribeReceivers, so the subscribe flow answers once per request.
        BroadcastReceiver receiverAll = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (subscribeReceivers != null) {
                    try {
                        for (BroadcastReceiver receiver : subscribeReceivers) {
                            context.unregisterReceiver(receiver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscribeReceivers.clear();
                }

                if (subscribeRespAction.equals(intent.getAction())) {
                    boolean success = intent.getBooleanExtra("k_SUCCESS", false);
                    String message = intent.getStringExtra("k_MESSAGE");
                    if (callback != null) {
                        callback.onComplete(success ? 0 : 1, message);
                    }
                }
            }
        };
        if (subscribeReceivers == null) {
            // Capacity 1 matches the single receiver the list ever holds.
            subscribeReceivers = new ArrayList<>(1);
        }
        // subscribeReceivers holds at most the receiver of the latest request. A new request
        // unregisters the previous entry and replaces it in the list.
        try {
            for (BroadcastReceiver receiver : subscribeReceivers) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // Same guard as in the receiver: a receiver that already unregistered itself must not
            // stop the new one from being added.
            e.printStackTrace();
        }
        subscribeReceivers.clear();
        subscribeReceivers.add(receiverAll);
        PluginUtil.registerReceiver(context, receiverAll, subscribeRespAction);

        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.templateID = templateID;
        req.scene = scene;
        req.reserved = "";

        if (!api.sendReq(req)) {
            context.unregisterReceiver(receiverAll);
            // Removing it keeps the list empty, so the next request does not try to unregister it
            // a second time.
            subscribeReceivers.remove(receiverAll);
            if (callback != null) {
                callback.onComplete(1, "拉起微信失败");
            }
        }
    }

    /**
     * Opens the mini program identified by userName at path.
     */
    public static void launchMiniProgram(Context context, String userName, String path, int miniProgramType, ResultCallback callback) {
        IWXAPI api = getApi();
        String error = null;
        if (api == null) {
            error = "No Configuration";
        } else if (!api.isWXAppInstalled()) {
            error = App.getResString(R.string.wx_not_install);
        }
        if (!TextUtils.isEmpty(error)) {
            PluginUtil.showToast(context, error);
            if (callback != null) {
                callback.onComplete(1, error);
            }
            return;
        }
        // The mini program result is delivered through miniProgramCallback, which onResp never
        // clears. A later launch overwrites it.
        WxEntryActivity.miniProgramCallback = callback;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Types outside 0 to 2 fall back to 0. For example, 5 or -1 becomes 0, while 2 stays 2.
        if (miniProgramType < 0 || miniProgramType > 2) {
            miniProgramType = 0;
        }
        req.miniprogramType = miniProgramType;
        // When sending fails, callback gets 1 but is still stored as miniProgramCallback.
        if (!api.sendReq(req) && callback != null) {
            callback.onComplete(1, "拉起微信失败");
        }
    }

    /**
     * Opens a WeChat customer service chat for corpId at url.
     */
    public static void openCustomerService(Context context, String corpId, String url, ResultCallback callback) {
        IWXAPI api = getApi();
        String error = null;
        if (api == null) {
            error = "No Configuration";
        } else if (!api.isWXAppInstalled()) {
            error = App.getResString(R.string.wx_not_install);
        } else if (api.getWXAppSupportAPI() < Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            // Customer service chat needs a newer WeChat API level
            error = "不支持，请升级微信！";
        }
        if (!TextUtils.isEmpty(error)) {
            PluginUtil.showToast(context, error);
            if (callback != null) {
                callback.onComplete(1, error);
            }
            return;
        }

        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpId;
        req.url = url;
        // Success (0) is reported as soon as the request is handed to WeChat, not when WeChat
        // answers. A request that cannot be sent reports 1.
        if (!api.sendReq(req)) {
            error = "拉起微信失败";
        }
        if (callback != null) {
            // For example, if sendReq returns true, error stays null and the call is onComplete(0,
            // null).
            callback.onComplete(error == null ? 0 : 1, error);
        }
    }

    /**
     * Sets an empty string rather than null, so after clearing, getPendingUri returns "". Before
     * any message from WeChat it returns null, the field's default.
     */
    public static void clearPendingUri() {
        WxEntryActivity.pendingUri = "";
    }

    public static String getPendingUri() {
        return WxEntryActivity.pendingUri;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * One IWXAPI per app id, reused by registerApi instead of creating a new instance on every
     * call.
     */
    private static Map<String, IWXAPI> apiCache = new HashMap<>(2);

    public static IWXAPI getApi() {
        return getApi(null);
    }

    public static IWXAPI getApi(String appId) {
        return registerApi(null, appId);
    }

    /**
     * A null or empty appId falls back to the built-in default id. Because all cached APIs are
     * unregistered before the chosen one registers, only the most recent id stays registered with
     * WeChat. On success the id is copied to WxEntryActivity.appId so responses are handled with
     * the same id. On failure null is returned, nothing is cached, and a toast names the id only
     * when a context was given, which only login does.
     */
    private static IWXAPI registerApi(Context context, String appId) {
        if(TextUtils.isEmpty(appId)){
           appId = "YOUR_WX_APP_ID";
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        for (IWXAPI api : apiCache.values()) {
            api.unregisterApp();
        }

        // A new instance uses the application context, with the SDK's signature check turned off
        // by the third argument.
        IWXAPI api = apiCache.containsKey(appId) ? apiCache.get(appId)
                : WXAPIFactory.createWXAPI(App.getInstance(), appId, false);
        if (api.registerApp(appId)) {
            WxEntryActivity.appId = appId;
            apiCache.put(appId, api);
            return api;
        } else if (context != null) {
            PluginUtil.showToast(context, "微信 " + appId + " 注册失败");
        }
        return null;
    }

    /**
     * resultCode 0 means success. Failures use 100 in login and pay, and 1 in the other methods.
     */
    public interface ResultCallback {
        void onComplete(int resultCode, String message);
    }

    /**
     * The activity WeChat opens to deliver requests and responses. It passes the intent to the
     * SDK, which calls onReq or onResp, and each of these finishes the activity. Its static fields
     * are shared with WxHelper's static methods.
     */
    public static class WxEntryActivity extends Activity implements IWXAPIEventHandler {

        private static ResultCallback miniProgramCallback;
        private static ResultCallback loginCallback;
        private static String appId;
        private static String pendingUri;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-registers with the id of the last successful registration. If the process was
            // restarted since then, appId is null and the default id is used.
            IWXAPI api = getApi(appId);
            if (api != null) {
                api.handleIntent(getIntent(), this);
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Replaces the stored intent so that getIntent() returns the newest one from WeChat.
            setIntent(intent);
            IWXAPI api = getApi(appId);
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }

        @Override
        public void onReq(BaseReq baseReq) {
            if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                    if (req.message != null) {
                        Uri uri = null;
                        // pendingUri takes messageExt even when it is not a URL. uri stays null
                        // unless messageExt is a non-empty URL, and openUri is called in either
                        // case.
                        if(!TextUtils.isEmpty(pendingUri = req.message.messageExt)
                                && AppUtil.isUrl(pendingUri)){
                            uri = Uri.parse(pendingUri);
                        }
                        PluginUtil.openUri(this, uri);
                    }
                }
            }
            // Finishes for every request type, including those it ignores.
            finish();
        }

        @Override
        public synchronized void onResp(BaseResp baseResp) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                Intent intent = new Intent(payRespAction);
                // Only ERR_OK counts as success; cancellation and every other error code are sent
                // as false.
                intent.putExtra("k_SUCCESS", baseResp.errCode == BaseResp.ErrCode.ERR_OK);
                intent.putExtra("k_MESSAGE", PluginUtil.toJson(PluginUtil.newMap(2)
                        .put("errCode", baseResp.errCode)
                        .put("errStr", baseResp.errStr).build()));
                PluginUtil.sendBroadcast(this, intent);
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
                boolean success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                String message = null;
                if (success) {
                    try {
                        // The cast is inside the try block, so a response of another class becomes
                        // a failure with "invalid resp" instead of a crash.
                        SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
                        if (!"confirm".equals(resp.action)) {
                            // Only a confirmed subscription counts as success
                            success = false;
                            // The action string itself becomes the failure message.
                            message = resp.action;
                        } else {
                            JSONObject jo = new JSONObject();
                            jo.put("openid", resp.openId);
                            jo.put("template_id", resp.templateID);
                            jo.put("scene", resp.scene);
                            message = jo.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                        message = "invalid resp";
                    }
                } else {
                    message = "errCode: " + baseResp.errCode + ", errStr: " + baseResp.errStr;
                }

                Intent intent = new Intent(subscribeRespAction);
                intent.putExtra("k_SUCCESS", success);
                intent.putExtra("k_MESSAGE", message);
                PluginUtil.sendBroadcast(this, intent);
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                // With no stored callback the response is dropped; the callback is not cleared
                // after use.
                if (miniProgramCallback != null) {
                    boolean success = baseResp.errCode == BaseResp.ErrCode.ERR_OK;
                    String message = null;
                    if (success) {
                        try {
                            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
                            JSONObject jo = new JSONObject();
                            jo.put("ext_msg", resp.extMsg);
                            jo.put("open_id", resp.openId);
                            message = jo.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                            message = "invalid resp";
                        }
                    } else {
                        message = "errCode: " + baseResp.errCode + ", errStr: " + baseResp.errStr;
                    }

                    miniProgramCallback.onComplete(success ? 0 : 1, message);
                }
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                // The result of a send-message request goes to PayNotifier as a success flag, only
                // when an instance exists.
                PayNotifier notifier = PayNotifier.getInstance();
                if (notifier != null) {
                    notifier.onResult(baseResp.errCode == BaseResp.ErrCode.ERR_OK, null);
                }
            } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                if (loginCallback != null) {
                    // Unlike the subscribe and mini program branches, this cast has no try block
                    // around it.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
                    // On success the message is the authorization code; on failure it is WeChat's
                    // errStr.
                    String message = success ? resp.code : resp.errStr;
                    loginCallback.onComplete(success ? 0 : 100, message);
                    loginCallback = null;
                }
            }

            finish();
        }

    }

}
