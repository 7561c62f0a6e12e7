/*
 * Checks the message-centre tab, hosted as "Module2", against the test server. It pages the notice
 * list with load-more and refresh pulls and reads a notice, an activity and a feedback reply. It
 * also tracks the three unread bubbles through shown(), which looks them up in the hosted
 * MessageActivity kept in message.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.lastToast;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.pull;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Message centre tab: notices, activities and feedback replies with their unread bubbles. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * The hosted message centre, used by shown() to find the bubbles.
     */
    private MessageActivity message;

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void readingMessagesMarksThemReadAndClearsTheBubbles() throws Exception {
        loggedIn(startServer());
        initSdk();
        message = hosted(MessageActivity.class, "Module2");
        waitFor("the notices", () -> showsText("青云区开服公告"));
        // Each of the three tabs starts with unread items, so all three bubbles must be visible.
        waitFor("three bubbles", () -> shown("notice") && shown("active") && shown("feedback"));

        // A load-more pull adds page 2: the list grows from 5 to 6 rows, so page 1 holds 5 notices
        // and page 2 holds one.
        pull("xt_notice_spring", false);
        waitFor("page 2 of the notices", () -> rows("xt_notice_list") == 6);
        pull("xt_notice_spring", false);
        // The next load-more finds nothing and shows the "reached the bottom" toast.
        waitFor("the end of the list", () -> "已经到底了~".equals(lastToast()));
        pull("xt_notice_spring", true);
        // A refresh pull reloads page 1 and replaces the list, so the count drops back to 5.
        waitFor("page 1 again", () -> rows("xt_notice_list") == 5);

        clickRow("xt_notice_list", "青云区开服公告");
        waitFor("the notice", () -> "青云区开服公告".equals(text("xt_notice_det_tv_title")));
        assertEquals(StandInServer.get().baseUrl + "page/notice-101",
                shadowOf((WebView) view("xt_notice_det_tv_content")).getLastLoadedUrl());
        click("xt_notice_det_ll_back");
        // After back, the notice row is marked read and the detail's back button is gone.
        waitFor("the notice read", () -> showsText("已读") && find("xt_notice_det_ll_back") == null);

        click("xt_message_tab_active");
        waitFor("the activities", () -> showsText("首充双倍"));
        clickRow("xt_active_list", "首充双倍");
        waitFor("the activity", () -> "首充双倍".equals(text("xt_active_det_tv_title")));
        click("xt_active_det_ll_back");

        click("xt_message_tab_feedback");
        waitFor("the feedback", () -> showsText("建议增加自动寻路"));
        clickRow("xt_feedback_list", "建议增加自动寻路");
        // A feedback item without a reply gives only the "no reply yet" toast and opens no detail.
        assertEquals("该问题暂无回复！", lastToast());
        clickRow("xt_feedback_list", "充值后元宝没有到账");
        waitFor("the reply", () -> "已为您补发元宝，请查收".equals(text("xt_feedback_det_tv_replymessage")));
        click("xt_feedback_det_ll_back");
        // Reading the reply clears only the feedback bubble; the notice and activity bubbles stay.
        waitFor("the feedback bubble gone", () -> !shown("feedback"));
        assertTrue(row("xt_feedback_list", "充值后元宝没有到账").isShown());
        assertTrue(shown("notice") && shown("active"));
        // Back hides the detail, so the reply text is no longer shown while the list row is.
        assertFalse(showsText("已为您补发元宝"));
    }

    /**
     * Counts the rows through ListView.getCount, that is the adapter's items, not only those
     * drawn.
     */
    private static int rows(String list) {
        return ((ListView) view(list)).getCount();
    }

    /**
     * Builds the bubble id from the suffix, as in "notice" giving "xt_message_bubble_notice"; a
     * name with no view throws on null.
     */
    private boolean shown(String bubble) {
        return message.findViewById(XTInflaterUtils.getId(app(), "xt_message_bubble_" + bubble)).getVisibility() == View.VISIBLE;
    }
}
