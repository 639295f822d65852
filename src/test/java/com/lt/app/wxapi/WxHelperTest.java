/*
 * Checks each WxHelper request against WeChatApp: what the ResultCallback gets, as a code and a
 * text, with WeChat absent or installed, when the start fails, and for each kind of answer. Every
 * test records the last answer in the code and message fields, which assertResult checks and then
 * resets. Because WeChatApp runs the entry activity and idles the main looper inside answer and
 * open, the callback has run by the next assertion.
 */
package com.lt.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lt.app.App;
import com.ruifuyoupin.ds.R;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WxHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * -1 marks that no answer has come yet; no answer in these tests uses it.
     */
    private int code = -1;
    private String message;

    private final WxHelper.ResultCallback callback = (resultCode, text) -> {
        code = resultCode;
        message = text;
    };

    /** Robolectric gives each test a new App, so no API made on an earlier one may be reused. */
    @Before
    public void newProcess() throws Exception {
        // A renamed apiCache makes getDeclaredField throw here, so every test fails before it
        // runs.
        Field apiCache = WxHelper.class.getDeclaredField("apiCache");
        apiCache.setAccessible(true);
        ((Map<?, ?>) apiCache.get(null)).clear();
    }

    private void assertResult(int expectedCode, String expectedMessage) {
        assertEquals(expectedCode, code);
        assertEquals(expectedMessage, message);
        // Resetting makes each later check see only an answer given after it.
        code = -1;
        message = null;
    }

    @Test
    public void loginWithoutWeChatAnswers100() {
        // Robolectric builds the manifest's App, whose onCreate sets the instance that App's
        // static helpers read.
        assertEquals(App.class, app.getClass());
        // No WeChatApp.install here, so WeChat is missing and login answers at once with 100 and a
        // toast.
        assertFalse(WxHelper.isAppInstalled());
        WxHelper.login(app, callback);
        assertResult(100, app.getString(R.string.wx_not_install));
        assertEquals(app.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAnswersTheCodeOrTheError() {
        WeChatApp weChat = WeChatApp.install();
        assertTrue(WxHelper.isAppInstalled());
        WxHelper.login(app, callback);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        weChat.answer(resp);
        assertResult(0, "auth-code");
        // Exactly one activity in WeChat's package was started for the login.
        assertEquals(1, weChat.received().size());

        WxHelper.login(app, callback);
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        weChat.answer(resp);
        assertResult(100, "cancelled");

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // WeChat can't be started
        // With activities checked the start throws, and login answers 100 with a fixed text.
        WxHelper.login(app, callback);
        assertResult(100, "拉起微信失败");

        // Turns feature 11 off in the preferences App.isFeatureEnabled reads; the answer is
        // R.string.m_n, not the start failure, although activities are still checked.
        app.getSharedPreferences("features", Context.MODE_PRIVATE).edit().putBoolean("11", false).commit();
        WxHelper.login(app, callback);
        assertResult(100, app.getString(R.string.m_n));
    }

    @Test
    public void payAnswersUnpaidPaidAndTooOld() throws Exception {
        WeChatApp weChat = WeChatApp.install();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // WeChat can't be started
        pay();
        assertResult(100, "拉起微信失败");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        pay();
        assertEquals(1, weChat.received().size());
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "unpaid";
        weChat.answer(resp);
        // An unpaid answer gives 100 with the whole response as JSON; ERR_USER_CANCEL shows up as
        // errCode -2.
        assertEquals(100, code);
        JSONObject json = new JSONObject(message);
        assertEquals(-2, json.getInt("errCode"));
        assertEquals("unpaid", json.getString("errStr"));

        pay();
        // resp is reused, so only errCode changes; ERR_OK gives 0.
        resp.errCode = PayResp.ErrCode.ERR_OK;
        weChat.answer(resp);
        assertEquals(0, code);

        // Reinstalling WeChat with API level 0x22000000 makes pay answer 100 with
        // R.string.wx_not_support.
        WeChatApp.install(0x22000000);
        pay();
        assertResult(100, app.getString(R.string.wx_not_support));
    }

    private void pay() {
        WxHelper.pay("wx-pay-app", "partner", "prepay", "nonce", "Sign=WXPay", "1700000000", "sign", app, callback);
    }

    @Test
    public void subscribeMessageConfirmsOrPassesTheAction() throws Exception {
        WeChatApp weChat = WeChatApp.install();
        // This callback must never run, because the next subscribeMessage takes its place.
        WxHelper.subscribeMessage(app, "template", 7, (resultCode, text) -> fail("replaced request answered"));
        WxHelper.subscribeMessage(app, "template", 7, callback);
        SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
        resp.openId = "open-id";
        resp.templateID = "template";
        resp.scene = 7;
        resp.action = "confirm";
        // A confirm action answers 0 with openid, template_id and scene as JSON.
        weChat.answer(resp);
        assertEquals(0, code);
        JSONObject json = new JSONObject(message);
        assertEquals("open-id", json.getString("openid"));
        assertEquals("template", json.getString("template_id"));
        assertEquals(7, json.getInt("scene"));

        WxHelper.subscribeMessage(app, "template", 7, callback);
        // An action such as cancel answers 1 with the action itself as the text.
        resp.action = "cancel";
        weChat.answer(resp);
        assertResult(1, "cancel");

        // An empty template id fails the start without checkActivities, so the answer comes at
        // once.
        WxHelper.subscribeMessage(app, "", 7, callback);
        assertResult(1, "拉起微信失败");
    }

    @Test
    public void launchMiniProgramAnswersExtMsgOrError() throws Exception {
        WeChatApp weChat = WeChatApp.install();
        WxHelper.launchMiniProgram(app, "gh_user", "pages/index", 5, callback);
        // The fourth selection arg of WeChat's first provider query is "0", though 5 was passed.
        assertEquals("0", weChat.queries.get(0).args.get(3));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "ext";
        resp.openId = "open-id";
        weChat.answer(resp);
        assertEquals(0, code);
        JSONObject json = new JSONObject(message);
        assertEquals("ext", json.getString("ext_msg"));
        assertEquals("open-id", json.getString("open_id"));

        // No new launch comes before this answer: the callback is still registered, and an error
        // answer gives 1 with errCode and errStr in one text.
        resp.errCode = WXLaunchMiniProgram.Resp.ErrCode.ERR_COMM;
        resp.errStr = "failed";
        weChat.answer(resp);
        assertResult(1, "errCode: -1, errStr: failed");

        WxHelper.launchMiniProgram(app, "", "pages/index", 0, callback);
        assertResult(1, "拉起微信失败");
    }

    @Test
    public void openCustomerServiceAnswersAtOnceOrNeedsNewerWeChat() {
        WeChatApp weChat = WeChatApp.install();
        // Customer service answers 0 and null as soon as it starts, with no answer from WeChat;
        // the corp id reaches WeChat in a provider query.
        WxHelper.openCustomerService(app, "corp", "https://work.example/kf", callback);
        assertResult(0, null);
        assertTrue(weChat.queries.get(0).args.contains("corp"));

        // With API level 0x28000000 the request answers 1 with a fixed text.
        WeChatApp.install(0x28000000);
        WxHelper.openCustomerService(app, "corp", "https://work.example/kf", callback);
        assertResult(1, "不支持，请升级微信！");
    }

    @Test
    public void messageFromWeChatKeepsAndOpensItsLink() {
        WeChatApp weChat = WeChatApp.install();
        // A link in messageExt is kept as the pending uri and opened with ACTION_VIEW.
        open(weChat, "https://shop.example/item/1");
        assertEquals("https://shop.example/item/1", WxHelper.getPendingUri());
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/item/1", view.getDataString());

        // Text that isn't a link is still kept but starts no activity; once cleared, the pending
        // uri reads as an empty string, not null.
        open(weChat, "plain text");
        assertEquals("plain text", WxHelper.getPendingUri());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WxHelper.clearPendingUri();
        assertEquals("", WxHelper.getPendingUri());
    }

    private void open(WeChatApp weChat, String messageExt) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        weChat.open(req);
    }

    @Test
    public void shareAnswerReachesThePayNotifier() {
        WeChatApp weChat = WeChatApp.install();
        // Constructing a PayNotifier makes it the one waiting for a share answer.
        new PayNotifier(callback);
        weChat.answer(new SendMessageToWX.Resp());
        assertResult(0, null);
        // PayNotifier.onResult maps success to 0 and drops the waiting instance once it has
        // answered.
        assertNull(PayNotifier.getInstance());
    }
}
