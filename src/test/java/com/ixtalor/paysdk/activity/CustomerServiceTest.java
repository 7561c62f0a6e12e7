/*
 * Walks the customer-service tab, hosted as "Module4", in one test against the test server. It
 * goes from FAQ category to question to answer page, then opens the contacts dialog, copies a
 * contact and tries to open a messaging app. Last it sends feedback and checks that it appears in
 * MessageActivity's feedback tab. Each step waits for content loaded asynchronously before the
 * next click.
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
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Customer service tab: FAQ, the contacts dialog and sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void answersContactsAndFeedback() throws Exception {
        loggedIn(startServer());
        initSdk();
        hosted(CustomerActivity.class, "Module4");
        waitFor("the FAQ categories", () -> showsText("充值问题") && showsText("账号问题"));

        clickRow("xt_question_list_view", "充值问题");
        waitFor("the questions", () -> showsText("充值没有到账怎么办？") && "充值问题".equals(text("xt_tv_title")));
        clickRow("xt_question_info_list_view", "充值没有到账怎么办？");
        // Opening a question changes the back label to the detail title and fills the date field,
        // which the wait uses to know the answer arrived.
        waitFor("the answer", () -> "问题详情".equals(text("xt_tv_back")) && "2024-04-01".equals(text("xt_question_info_time")));
        // The answer body is loaded as a URL on the server built from the question's id, so the
        // WebView's last URL is the check.
        assertEquals(StandInServer.get().baseUrl + "page/faq-11",
                shadowOf((WebView) view("xt_question_info_tv_content")).getLastLoadedUrl());
        // Back leaves the answer; tapping the title then leaves the question list, so its view is
        // gone.
        click("xt_tv_back");
        click("xt_tv_title");
        assertNull(find("xt_question_info_list_view"));

        click("xt_ll_customer");
        waitFor("the contacts", () -> "800012345".equals(text("xt_customer_item_qq")) && "客服微信".equals(text("xt_customer_item_title_two")));
        // The second contact item copies its id to the clipboard, which is read back from
        // ClipboardManager.
        click("xt_ll_customer_item_two");
        assertEquals("复制成功", lastToast());
        assertEquals("xt3011kefu", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click("xt_ll_customer_item");
        waitFor("the QQ prompt", () -> showsText("即将打开QQ联系客服"));
        click("xt_tv_confirm_submit");
        // The package manager has no such app installed, so confirming the prompt shows the "not
        // installed" toast instead of leaving the app.
        assertEquals("本机未安装QQ应用", lastToast());
        // Every dialog ShadowDialog recorded is cancelled so the contact dialogs are gone before
        // the feedback steps.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.cancel();

        click("xt_ll_feedback");
        // An empty submit is refused with the "please enter your question" toast.
        click("xt_tv_feedback_submit");
        assertEquals("请输入想反馈的问题", lastToast());
        ((TextView) view("xt_et_feedback")).setText("希望增加挂机功能");
        click("xt_tv_feedback_submit");
        // After success the feedback form closes, so its text field can no longer be found.
        waitFor("the feedback sent", () -> "反馈成功".equals(lastToast()) && find("xt_et_feedback") == null);

        hosted(MessageActivity.class, "Module2");
        click("xt_message_tab_feedback");
        // The sent text shows in the message centre marked as not yet replied, which shows the
        // server stored it.
        waitFor("the feedback among the messages", () -> showsText("希望增加挂机功能") && showsText("未回复"));
    }
}
