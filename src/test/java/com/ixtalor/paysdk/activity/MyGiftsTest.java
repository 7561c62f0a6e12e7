/*
 * Claims a gift in the hosted game centre, then opens MyGiftListActivity and checks its two tabs
 * against the test server. The claimed code must appear in the default tab with a working copy
 * button, and an expired gift from the server must appear only in the expired tab. The tab
 * counters and the switch back to the default tab are checked as well.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My gifts (from the account page): a gift claimed in the game centre, and an expired one. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftsTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void claimedGiftsAreListedByTab() throws Exception {
        loggedIn(startServer());
        initSdk();
        hosted(GameActivity.class, "Module3");
        click("xt_layout_gift");
        waitFor("the gifts", () -> showsText("新手礼包"));
        row("xt_gift_list_view", "新手礼包").findViewById(id("xt_gift_receive")).performClick();
        // The gift code is filled asynchronously; the test waits until the field has text and
        // keeps it.
        waitFor("the code", () -> text("xt_gift_code") != null);
        String code = text("xt_gift_code");
        // The code dialog is cancelled before the gift list page is hosted.
        ShadowDialog.getLatestDialog().cancel();

        hosted(MyGiftListActivity.class, "MyGiftListActivity");
        // Each tab's counter shows one gift: the one just claimed and an expired one from the
        // server.
        waitFor("the counts", () -> "(1)".equals(text("xt_tv_used_count")) && "(1)".equals(text("xt_tv_expired_count")));
        waitFor("the usable gift", () -> showsText("新手礼包") && showsText(code) && showsText("有效期：2030-12-31"));
        // The expired gift is not listed in the default tab.
        assertFalse(showsText("公测纪念礼包"));
        // The row is found by the claimed code, and its copy button puts that code on the
        // clipboard.
        row("xt_my_gift_list", code).findViewById(id("xt_tv_copy")).performClick();
        assertEquals("成功复制礼包码", lastToast());
        assertEquals(code, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        click("xt_tv_expired");
        // The expired tab replaces the list: it shows the expired gift and its code, without the
        // claimed one.
        waitFor("the expired gift", () -> showsText("公测纪念礼包") && showsText("GC2023XTAB") && !showsText(code));
        click("xt_tv_used");
        waitFor("the usable gift again", () -> showsText(code) && !showsText("公测纪念礼包"));
        // Back closes the page; nothing is checked after it.
        click("ll_back");
    }
}
