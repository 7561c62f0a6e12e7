/*
 * Covers the failure paths of the hosted content tabs against the test server. One test clears the
 * token on the message centre. Another claims a coupon twice and then changes the token on the
 * server side of the game centre. Two more install HTTP 500 replies with server.on for the message
 * list and the welfare endpoints. Each test starts its own server and the @After hook stops it.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.pull;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** What the content pages do without a login, with an expired token, a refused claim and failed replies. */
@RunWith(RobolectricTestRunner.class)
public class ContentErrorsTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void withoutLoginTheMessageCentreAsksToLogIn() throws Exception {
        startServer();
        initSdk();
        // Clearing the token after initSdk leaves no login, so the message centre shows "please
        // log in first" and draws no notice bubble.
        LoginUserModel.getInstance().setToken("");
        hosted(MessageActivity.class, "Module2");
        assertEquals("请先登录", lastToast());
        assertNull(find("xt_message_bubble_notice"));
    }

    @Test
    public void anExpiredTokenShowsTheServersMessageAndAClaimedCouponIsRefused() throws Exception {
        StandInServer.Account account = loggedIn(startServer());
        initSdk();
        hosted(GameActivity.class, "Module3");
        waitFor("the coupons", () -> showsText("新人专享券"));
        // The same coupon row is tapped twice: the first tap is a successful claim and the second
        // gets the "already claimed" toast from the server.
        for (String toast : new String[]{"领取优惠券成功", "您已领取过该优惠券"}) {
            row("xt_discount_list_view", "新人专享券").findViewById(id("xt_tv_status")).performClick();
            waitFor(toast, () -> toast.equals(lastToast()));
        }

        // Changing the token on the server's account makes the app's stored token stale, so the
        // next request, made by the gift tab, gets the server's "login expired" message and the
        // page shows its no-data layout.
        account.token = "signed-in-elsewhere";
        click("xt_layout_gift");
        waitFor("the server's message", () -> "登录已过期，请重新登录".equals(lastToast()) && find("xt_layout_no_data_root") != null);
    }

    @Test
    public void failedRepliesEndTheRefreshAndShowTheWelfareFallback() throws Exception {
        StandInServer server = startServer();
        loggedIn(server);
        initSdk();
        hosted(MessageActivity.class, "Module2");
        waitFor("the notices", () -> showsText("青云区开服公告"));
        AtomicInteger calls = new AtomicInteger();
        // From here each message-list request is counted and answered with HTTP 500 and an empty
        // body.
        server.on("sdk/getMessageList", r -> {
            calls.incrementAndGet();
            return new StandInServer.Reply(500, "text/plain", new byte[0]);
        });
        pull("xt_notice_spring", true);
        // The wait needs both the single call and the header progress bar gone, so a failed reply
        // must still end the refresh.
        waitFor("the failed refresh", () -> calls.get() == 1 && find("xt_default_header_progressbar") == null);
        pull("xt_notice_spring", true);
        // A second pull must reach the server again, which shows the failed refresh did not leave
        // the list stuck.
        waitFor("a second refresh", () -> calls.get() == 2);

        server.on("sdk/getWelfare", r -> new StandInServer.Reply(500, "text/plain", new byte[0]));
        hosted(WelfareActivity.class, "Module5");
        // When the welfare request fails, the page shows its "stay tuned" fallback text.
        waitFor("the fallback", () -> showsText("敬请期待"));
    }

    @Test
    public void aLoadMoreAfterAFailedFirstPageShowsItsNotices() throws Exception {
        StandInServer server = startServer();
        loggedIn(server);
        initSdk();
        AtomicInteger firstPages = new AtomicInteger();
        server.on("sdk/getMessageList", r -> {
            // Any page other than "1" gets a one-notice list; page 1 gets HTTP 500 and is counted.
            if (!"1".equals(r.get("page"))) {
                return StandInServer.ok(new JSONObject().put("total", 1).put("readTotal", 0).put("articleList", new JSONArray()
                        .put(new JSONObject().put("id", 104).put("title", "新服预告").put("type", 1).put("createtime", "2024-05-07 09:00"))));
            }
            firstPages.incrementAndGet();
            return new StandInServer.Reply(500, "text/plain", new byte[0]);
        });
        hosted(MessageActivity.class, "Module2");
        waitFor("the failed first page", () -> firstPages.get() > 0 && find("xt_default_header_progressbar") == null);
        // Pulling with false asks for the next page, as in MessageCentreTest, so the request
        // carries a page other than "1".
        pull("xt_notice_spring", false);
        // The next page's notice must show even though page 1 never loaded.
        waitFor("the notice of the next page", () -> showsText("新服预告"));
    }
}
