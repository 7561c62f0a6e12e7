/*
 * Checks that ResHelper resolves resources from their name strings: it inflates a layout looked up
 * by name, finds a view in it by id name and reads a string and a colour by name. An unknown name
 * yields -1 rather than an exception.
 */
package com.ixtalor.paysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.cocos2dx.lua.AppTestSupport.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResHelperTest {

    @Test
    public void findsLayoutsViewsAndValuesByName() {
        View root = LayoutInflater.from(app()).inflate(ResHelper.getLayout(app(), "xt_dialog_confirm"), null);

        TextView submit = ResHelper.findViewById(root, "xt_tv_confirm_submit");
        assertNotNull(submit);
        assertEquals("确定", submit.getText().toString());
        assertEquals("登录", ResHelper.getString(app(), "xt_login"));
        // getColor returns a packed ARGB int, so the expected colour is written with its full
        // alpha byte.
        assertEquals(0xFFFF7A1A, ResHelper.getColor(app(), "xt_color_theme"));
    }

    @Test
    public void answersMinusOneForAnUnknownName() {
        assertEquals(-1, ResHelper.getIdByName(app(), "layout", "xt_no_such_layout"));
    }
}
