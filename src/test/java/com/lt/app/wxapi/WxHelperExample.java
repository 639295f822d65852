/*
 * Runs a login, a cancelled payment and a message from WeChat against WeChatApp, and prints what
 * each callback and the pending link give instead of asserting. Each answer or open call builds
 * the entry activity and idles the main looper before it returns, so the callback has printed by
 * the next line. The link comes from the link system property, with a default.
 */
package com.lt.app.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wechat.WeChatApp;

/**
 * The start: Android has created App from the manifest; this does the rest of the host's part
 * with the WeChat stand-in installed. Run: mvn -q test -Dtest=WxHelperExample -Dlink=https://...
 */
@RunWith(RobolectricTestRunner.class)
public class WxHelperExample {

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        WeChatApp weChat = WeChatApp.install();

        WxHelper.login(app, (code, message) -> System.out.println("login: " + code + " " + message));
        SendAuth.Resp auth = new SendAuth.Resp();
        // A time-based code differs on each run, so the printed login line shows this run's code.
        auth.code = "code-" + System.currentTimeMillis();
        weChat.answer(auth);

        WxHelper.pay("wx-pay-app", "partner", "prepay-1", "nonce", "Sign=WXPay", "1700000000", "sign", app,
                (code, message) -> System.out.println("pay: " + code + " " + message));
        PayResp unpaid = new PayResp();
        unpaid.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        unpaid.errStr = "not paid";
        weChat.answer(unpaid);

        ShowMessageFromWX.Req message = new ShowMessageFromWX.Req();
        message.message = new WXMediaMessage();
        message.message.messageExt = System.getProperty("link", "https://example.com/");
        weChat.open(message);
        System.out.println("pending link: " + WxHelper.getPendingUri());
        // WeChatApp drains started activities before it answers, so this is what handling the
        // message started; text that isn't a URL starts nothing.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("opened: " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getDataString()));
    }
}
