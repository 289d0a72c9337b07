package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.pay.cache.exception.CacheException;
import com.baidu.wallet.model.SupportBankResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferDataLoaderTest {

    private final List<Message> messages = new ArrayList<Message>();

    private TransferDataLoader loader;

    @Before
    public void setUp() {
        loader = new TransferDataLoader(Robolectric.buildActivity(Activity.class).get(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
    }

    private Message next() {
        shadowOf(Looper.getMainLooper()).idle();
        return messages.remove(0);
    }

    @Test
    public void bankListAnswerIsReadIntoTheModel() {
        loader.onCacheSuccess(49158, null, "{\"ret\":0,\"token\":\"t\",\"content\":{"
                + "\"bank_hot\":[{\"bank_code\":\"ICBC\",\"display_name\":\"ICBC\",\"logo_url\":\"http://x/i.png\"}],"
                + "\"bank\":[{\"bank_code\":\"ABC\",\"display_name\":\"ABC\",\"display_letter\":\"N\"}]}}");
        Message msg = next();
        assertEquals(108, msg.what);
        SupportBankResponse banks = (SupportBankResponse) msg.obj;
        assertEquals("t", banks.token);
        assertEquals("ICBC", banks.content.bank_hot[0].bank_code);
        assertEquals("N", banks.content.bank[0].display_letter);
    }

    @Test
    public void failuresMapToTheirMessages() {
        loader.onCacheFailed(49158, null, new CacheException(CacheException.NO_NETWORK, "no network"));
        assertEquals(110, next().what);
        loader.onCacheFailed(49157, null, new CacheException(5003, "login expired"));
        Message notLogin = next();
        assertEquals(5003, notLogin.what);
        assertEquals("login expired", notLogin.obj);
        loader.onCacheFailed(49156, null, new CacheException(100, "card not supported"));
        Message refused = next();
        assertEquals(105, refused.what);
        assertEquals("card not supported", refused.obj);
        // an answer that is not JSON fails the bank list, so the loading screen ends
        loader.onCacheSuccess(49158, null, "<html>busy</html>");
        Message unread = next();
        assertEquals(109, unread.what);
        assertEquals("Could not read the answer", unread.obj);
    }
}
