/*
 * Drives an avatar change end to end under Robolectric. It logs in through UserCentre, opens the
 * menu and taps the head icon. It then plays the camera and crop apps by writing JPEG bytes to the
 * output Uris their intents carry and feeding their results back to the picture selector. Finally
 * it checks two things: the account on the test server holds a portrait URL under the upload
 * bucket whose bytes equal the cropped image, and the head icon now shows a drawable 480 pixels
 * wide.
 */
package com.ixtalor.paysdk.activity;

import static org.cocos2dx.lua.AppTestSupport.app;
import static org.cocos2dx.lua.AppTestSupport.click;
import static org.cocos2dx.lua.AppTestSupport.started;
import static org.cocos2dx.lua.AppTestSupport.stop;
import static org.cocos2dx.lua.AppTestSupport.view;
import static org.cocos2dx.lua.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixtalor.paysdk.picture.PictureSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Changing the avatar: a photo from the camera, cropped, stored on the upload server, set as portrait. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

    @After
    public void stopServer() {
        stop();
    }

    @Test
    public void photoFromTheCameraBecomesTheAvatar() throws Exception {
        StandInServer.Account account = UserCentre.gameAfterLogin();
        // Camera permission and the camera feature are set before the head icon is tapped, so the
        // photo button can go on to send the capture intent the test expects next.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // as on a device, the public Pictures folder lies in the external storage (Robolectric puts them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        UserCentre.openMenu();
        ImageView head = view("xt_iv_head_icon");
        // The old Drawable object is kept for an identity check: the wait near the end passes only
        // once the ImageView holds a different object.
        Drawable before = head.getDrawable();

        click("xt_iv_head_icon");
        // Robolectric does not create activities started by others, so the selector is built by
        // hand from the intent that the head-icon click started.
        Activity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started(PictureSelectorActivity.class)).setup().get();
        click("paizhao");
        // the camera app writes its photo where it is asked to, then the crop app writes the square one
        Intent camera = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The selector names the Uri where it wants the photo in EXTRA_OUTPUT, and a 640×640 JPEG
        // is written there through the content resolver, as the camera app would.
        try (OutputStream out = app().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(640));
        }
        // The result Intent is empty, so the selector can only find the photo at the Uri it chose.
        shadowOf(selector).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] avatar = jpeg(480);
        // This Uri is opened as a plain file via getPath(), unlike the camera's, which goes
        // through the content resolver.
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(avatar);
        }
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(selector.isFinishing());

        // The upload runs asynchronously; the wait ends once the server-side account's portrait
        // string is non-empty.
        waitFor("the new portrait on the server", () -> !account.portrait.isEmpty());
        // The portrait URL is the failure message, so a wrong prefix shows the whole URL received.
        assertTrue(account.portrait, account.portrait.startsWith(StandInServer.get().baseUrl + "xt-bucket/image/"));
        HttpURLConnection stored = (HttpURLConnection) new URL(account.portrait).openConnection();
        // The stored bytes must equal the 480-pixel crop, not the 640-pixel photo, so this shows
        // which file was uploaded.
        assertArrayEquals(avatar, stored.getInputStream().readAllBytes());
        waitFor("the new picture on the page", () -> head.getDrawable() != before && head.getDrawable().getIntrinsicWidth() > 0);
        // A width of 480 tells the uploaded crop apart from the 640-pixel camera photo.
        assertEquals("the uploaded picture", 480, head.getDrawable().getIntrinsicWidth());
    }

    /**
     * Encodes a blank (all-black) size×size RGB image as JPEG through ImageIO; jpeg(640) and
     * jpeg(480) differ in both bytes and width, which the checks above rely on.
     */
    private static byte[] jpeg(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
