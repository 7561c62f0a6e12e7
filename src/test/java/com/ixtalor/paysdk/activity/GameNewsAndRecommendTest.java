/*
 * Opens the game news and the recommended-games pages inside a hosted GameActivity through tab()
 * and checks their links. News rows open an in-app page showing the server's news URL. Recommended
 * rows and their info button start ACTION_VIEW intents that started() reads back. The game-info
 * page is then opened by calling GameActivity.showRecommendInfoActivity directly.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.clickRow;
import static org.cocos2dx.lua.AppTestSupport.find;
import static org.cocos2dx.lua.AppTestSupport.hosted;
import static org.cocos2dx.lua.AppTestSupport.id;
import static org.cocos2dx.lua.AppTestSupport.in;
import static org.cocos2dx.lua.AppTestSupport.initSdk;
import static org.cocos2dx.lua.AppTestSupport.loggedIn;
import static org.cocos2dx.lua.AppTestSupport.row;
import static org.cocos2dx.lua.AppTestSupport.showsText;
import static org.cocos2dx.lua.AppTestSupport.startServer;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.text;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixtalor.paysdk.bean.RecommendGameBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Game news and recommended games. Nothing in the app starts their lists, so they are started as
 * GameActivity starts its other tabs: in its frame, then setContext(game).
 */
@RunWith(RobolectricTestRunner.class)
public class GameNewsAndRecommendTest {

    /**
     * The hosted game centre; tab() uses its frame and LocalActivityManager.
     */
    private GameActivity game;

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void newsOpensItsPageAndRecommendedGamesTheirDownloads() throws Exception {
        loggedIn(startServer());
        initSdk();
        String base = StandInServer.get().baseUrl;
        game = hosted(GameActivity.class, "Module3");

        tab(AdvisoryActivity.class);
        // setContext(game) follows the start of the page.
        AdvisoryActivity.setContext(game);
        waitFor("the news", () -> showsText("新职业灵狐爆料") && showsText("爆料"));
        clickRow("xt_advisory_list_view", "平民玩家攻略");
        // The news page URL is built from the news id on the server.
        waitFor("the news page", () -> (base + "page/news-702").equals(shadowOf((WebView) view("xt_advisory_web_view")).getLastLoadedUrl()));
        // The detail is a child activity named "AdvisoryInfoActivity" in game's manager, and its
        // back button removes the web view.
        in(game.localActivityManager.getActivity("AdvisoryInfoActivity"), "xt_tv_back").performClick();
        assertNull(find("xt_advisory_web_view"));

        tab(RecommendActivity.class);
        RecommendActivity.setContext(game);
        waitFor("the games past the banner", () -> showsText("龙城霸业") && showsText("山海异闻"));
        assertEquals(6, ((ViewGroup) view("xt_image_banner_fl")).getChildCount()); // five images and the dots
        clickRow("xt_recommend_list_view", "山海异闻");
        // Tapping a row starts an outside ACTION_VIEW intent for the game's page, not an in-app
        // page.
        assertEquals(base + "page/game-807", started());
        row("xt_recommend_list_view", "龙城霸业").findViewById(id("xt_tv_to_info")).performClick();
        assertEquals(base + "page/game-806", started());

        // The first list item is passed straight to GameActivity; the wait below shows it is the
        // game whose name and size appear.
        game.showRecommendInfoActivity((RecommendGameBean) ((ListView) view("xt_recommend_list_view")).getItemAtPosition(0));
        waitFor("the game", () -> "龙城霸业".equals(text("xt_tv_game_name")) && "300M".equals(text("xt_tv_game_size")));
        Activity info = game.localActivityManager.getActivity("RecommendInfoActivity");
        in(info, "xt_tv_back").performClick();
        // After back, the info activity no longer holds its back button.
        assertNull(in(info, "xt_tv_back"));
    }

    /** Shows the page in the game centre's frame, as GameActivity's tab listener does. */
    private void tab(Class<? extends Activity> page) {
        // The frame is cleared so only the new page's decor view shows in it.
        ViewGroup frame = in(game, "xt_fl_activity_game");
        frame.removeAllViews();
        Intent intent = new Intent(game, page).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The page is started under its simple class name, which is the key later getActivity
        // calls use.
        frame.addView(game.localActivityManager.startActivity(page.getSimpleName(), intent).getDecorView());
    }

    /**
     * Takes the next intent the application recorded as started and returns its data string after
     * checking it is ACTION_VIEW; with none recorded, getAction throws on null.
     */
    private static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
