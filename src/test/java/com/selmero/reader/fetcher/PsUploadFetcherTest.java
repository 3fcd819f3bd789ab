/*
 * Resets a forgotten password through the full chain of steps: a click-word captcha is requested
 * and checked, an SMS code is sent and verified, and the password is uploaded. The test then logs
 * in with the new password. Each step is run by await, which pumps the main looper until the
 * listener gets either data or an error. Answers that a person would normally supply, the captcha
 * points and the SMS code, are read directly from the server's store. Each step's output feeds the
 * next: the captcha token, then the captchaVerification value, then the SMS code, then the verify
 * token.
 */
package com.selmero.reader.fetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.RsaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;
import stubserver.StubServer;

/**
 * A forgotten password is reset through the app's own fetchers (captcha requests as
 * WordCaptchaDialog sends them, VerifyFetcher, PsUploadFetcher, Account) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PsUploadFetcherTest {
    /**
     * This phone is the number whose reset must change the password of reader01, the account with
     * id 1001.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(Store.load(Store.DEFAULT_SEED));
        // The server address must be in the system property before any fetcher builds its URL from
        // UrlManager.getBasePath.
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(UrlManager.SERVER_SETTING);
    }

    /** Runs the request and waits for its NetInfo (or fails with the error it got). */
    private static <T> NetInfo<T> await(java.util.function.Consumer<Fetcher.OnFetchFinishListener<NetInfo<T>>> request) throws Exception {
        AtomicReference<NetInfo<T>> got = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        request.accept(new Fetcher.OnFetchFinishListener<NetInfo<T>>() {
            @Override
            public void showView(NetInfo<T> info, boolean cache) {
                got.set(info);
            }

            @Override
            public void showError(int code, String msg) {
                error.set(code + " " + msg);
            }
        });
        // Waits for up to 200 rounds of 20 ms, about four seconds. The loop stops as soon as
        // either the data or an error has arrived.
        for (int i = 0; i < 200 && got.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking the error first makes a failed step report its code and message. A timeout
        // returns null instead, which makes the caller fail when it reads the data.
        assertEquals(null, error.get());
        return got.get();
    }

    private static NetInfo<JSONObject> captcha(String path, JSONObject body) throws Exception {
        // Sends a JSON POST with default headers and with token checking turned off, since no user
        // is signed in during these steps.
        return await(l -> new Fetcher.Build<NetInfo<JSONObject>>()
                .setDefHeadContent()
                .setJsonParams(body.toJSONString())
                .verifyToken(false)
                .setOnFetchListener(l)
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + path));
    }

    @Test
    public void forgottenPasswordIsResetAfterCaptchaAndSms() throws Exception {
        JSONObject ask = new JSONObject();
        ask.put("captchaType", "clickWord");
        // The challenge carries the token that identifies it and the secretKey that the answer
        // must be encoded with.
        JSONObject challenge = captcha("/api/front/anyTenant/dynamic/captcha/send", ask).getData();
        JSONObject answer = new JSONObject();
        answer.put("captchaType", "clickWord");
        answer.put("token", challenge.getString("token"));
        // captchaAnswer returns the correct points for this token. They are encoded with the
        // challenge's secretKey before being sent.
        answer.put("pointJson", RsaUtils.encode(server.store.captchaAnswer(challenge.getString("token")).toJSONString(),
                challenge.getString("secretKey")));
        // The captchaVerification value returned on success is what allows the SMS send that
        // follows.
        JSONObject passed = captcha("/api/front/anyTenant/dynamic/captcha/check", answer).getData();
        assertTrue(passed.getBooleanValue("result"));

        await(l -> VerifyFetcher.realSendSMS(PHONE, "FORGET_PASSWORD", "clickWord", passed.getString("captchaVerification"), l));
        // peekCode reads the code stored under "sms:<phone>:FORGET_PASSWORD", so no real message
        // is needed.
        String code = server.store.peekCode("sms:" + PHONE + ":FORGET_PASSWORD");
        NetInfo<Object> checked = await(l -> VerifyFetcher.checkSMS(PHONE, code, "FORGET_PASSWORD", l));
        // The data from a successful SMS check is the verify token that authorizes the reset.
        String verifyToken = (String) checked.getData();

        // The new password is passed twice, as the password and its confirmation.
        NetInfo<Boolean> reset = await(l -> PsUploadFetcher.psUpload0(verifyToken, PHONE, "New#Pass2025", "New#Pass2025", l));
        assertTrue(reset.getData());

        NetInfo<User> login = await(l -> Account.login0(true, "reader01", "New#Pass2025", null, 0, l));
        // A login as reader01 that succeeds with the new password proves the reset reached that
        // account.
        assertEquals(1001L, login.getData().getId());
    }
}
