/*
 * Robolectric tests of XTApi.setOption. Loading the assets options file fills every field and
 * leaves LogUtils.DEBUG on. An empty file name, a name that does not end in .json, a missing file,
 * and an accessKey of only spaces each throw a specific exception with a specific message.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.lua.AppTestSupport.app;

import com.ixtalor.paysdk.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XTApiSetOptionTest {

    @Test
    public void readsTheOptionsFileFromAssets() {
        XTApi.setOption(app(), "xtsdk_options.json");

        Option option = XTApi.getOptions();
        assertEquals("1", option.getPromoteId());
        assertEquals("game3011", option.getPromoteAccount());
        assertEquals("星辰物语", option.getGameName());
        assertTrue(option.getIpAddress().startsWith("http://127.0.0.1:"));
        assertTrue(LogUtils.DEBUG);
    }

    @Test
    public void refusesAMissingOrWrongFile() {
        // The three cases fail differently: an empty name throws NullPointerException, a wrong
        // extension throws IllegalArgumentException, and a missing .json file throws
        // NullPointerException about missing parameters.
        assertEquals("缺少配置文件", assertThrows(NullPointerException.class,
                () -> XTApi.setOption(app(), "")).getMessage());
        assertEquals("配置文件格式不正确", assertThrows(IllegalArgumentException.class,
                () -> XTApi.setOption(app(), "xtsdk_options.txt")).getMessage());
        assertEquals("缺少配置参数，请完善配置文件。", assertThrows(NullPointerException.class,
                () -> XTApi.setOption(app(), "no_such_options.json")).getMessage());
    }

    @Test
    public void refusesAnEmptyKey() {
        // An accessKey of two spaces counts as missing, so whitespace-only keys are refused.
        Option option = Option.newBuilder().setPromoteId("1").setPromoteAccount("game3011").setGameId("3011")
                .setGameName("星辰物语").setAccessKey("  ").setIpAddress("http://127.0.0.1:18731/").build();

        assertEquals("配置文件缺少accessKey值", assertThrows(NullPointerException.class,
                () -> XTApi.setOption(app(), option)).getMessage());
    }
}
