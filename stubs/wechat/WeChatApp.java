/*
 * Stand-in for the WeChat app (com.tencent.mm), another program on the phone that this app's
 * code talks to through the real WeChat OpenSDK. It runs under Robolectric only: it installs
 * WeChat in the package manager, keeps what the SDK sends to WeChat, and answers the way WeChat
 * does, through the SDK's own MMessageActV2. It declares no payment made of its own accord.
 */
package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";
    /** What the SDK reads to learn the API level that WeChat supports. */
    private static final String API_LEVEL_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    /** Where the SDK learns which of WeChat's activities takes a payment. */
    private static final String PAY_ENTRY_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME";

    /** Activities that the SDK started in WeChat and provider queries it made, oldest first. */
    public final List<Intent> activities = new ArrayList<>();
    public final List<Query> queries = new ArrayList<>();

    private static WeChatApp installed;

    /** Installs a WeChat new enough for every request that the SDK knows. */
    public static WeChatApp install() {
        return install(Build.SUPPORTED_GETA8KEY);
    }

    public static WeChatApp install(int apiLevel) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACKAGE;
        app.metaData = new Bundle();
        app.metaData.putInt(API_LEVEL_KEY, apiLevel);
        app.metaData.putString(PAY_ENTRY_KEY, PACKAGE + ".PayEntryActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
        return installed = new WeChatApp();
    }

    /** Moves what the SDK has started in WeChat so far into activities. */
    public List<Intent> received() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                activities.add(intent);
            }
        }
        return activities;
    }

    /** Answers a request with resp, to the app's WXEntryActivity (pay answers to WXPayEntryActivity). */
    public Activity answer(BaseResp resp) {
        if (resp instanceof SubscribeMessage.Resp) {
            // WeChat answers a subscription inside a message, which the SDK turns back into resp
            SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            req.message.messageExt = new Uri.Builder().scheme("weixin").authority("subscribemessage")
                    .appendQueryParameter("wx_internal_resptype", "subscribemessage")
                    .appendQueryParameter("ret", String.valueOf(resp.errCode))
                    .appendQueryParameter("openid", subscribe.openId)
                    .appendQueryParameter("template_id", subscribe.templateID)
                    .appendQueryParameter("scene", String.valueOf(subscribe.scene))
                    .appendQueryParameter("action", subscribe.action).build().toString();
            return open(req);
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        boolean pay = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
        return send("weixin://sendresp?appid=", bundle, pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
    }

    /** Opens the app with a request of WeChat's own, such as ShowMessageFromWX.Req. */
    public Activity open(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send("weixin://sendreq?appid=", bundle, ".wxapi.WXEntryActivity");
    }

    private Activity send(String content, Bundle bundle, String entry) {
        received();
        Application app = RuntimeEnvironment.getApplication();
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = content;
        args.bundle = bundle;
        // WeChat sends as itself
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            // An alias starts the activity it stands for, as Android does
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (Exception e) {
            throw new IllegalStateException("no activity answers " + intent, e);
        }
    }

    /** One query on WeChat's provider: its uri and the selection args that carry the request. */
    public static class Query {
        public final Uri uri;
        public final List<String> args;

        Query(Uri uri, String[] args) {
            this.uri = uri;
            this.args = args == null ? List.of() : Arrays.asList(args);
        }
    }

    /** WeChat's provider, which the SDK queries for some requests; it keeps each query. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            installed.queries.add(new Query(uri, args));
            if (!"genTokenForOpenSdk".equals(uri.getLastPathSegment())) {
                return null;
            }
            // A token for the request that the SDK is about to send
            MatrixCursor token = new MatrixCursor(new String[] {"token"});
            token.addRow(new Object[] {UUID.randomUUID().toString()});
            return token;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
