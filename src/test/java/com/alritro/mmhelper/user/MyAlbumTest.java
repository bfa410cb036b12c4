/*
 * Tests the avatar and album flows of MyInfoActivity. It captures each activity the screen starts
 * for a result and calls onActivityResult with files or bitmaps the test creates, then waits for
 * the member loaded from the server to change. myInfo signs in and opens the screen from the Me
 * tab, and choose taps a row of the latest SelectPopup. PublicWay.num is static and is set back to
 * 5 after each test, so a change to it made during one test does not reach the next.
 */
package com.alritro.mmhelper.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.SelectPopup;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.valbenex.superbaby.mobile.Photo.PublicWay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Avatar and album: the system picker, camera and crop are the phone's, so the test hands
 * back their results with files it made.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumTest extends AppTest {

    @After
    public void pickerLimitBack() {
        PublicWay.num = 5;
    }

    private static void choose(int row) {
        // Relies on the popup just opened being the latest one the application shadow recorded;
        // row is a view id inside that popup, not a position.
        SelectPopup popup = (SelectPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
    }

    /** Signs in and opens my profile from the Me tab's avatar row, once the member has loaded. */
    private static MyInfoActivity myInfo(String phone, String password) {
        Host.signIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bottom_view_my).performClick();
        main.findViewById(com.valbenex.superbaby.mobile.R.id.layout_avatar).performClick();
        MyInfoActivity info = (MyInfoActivity) Host.startNext();
        // Waits until the screen holds its member, so the clicks that follow act on loaded data.
        Host.waitFor(() -> info.member != null);
        return info;
    }

    private static byte[] read(String url) throws IOException {
        // Reads the whole resource at url into memory; the loop stops when read returns -1 at the
        // end of the stream.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void avatarIsCroppedAndUploadedAndTheAlbumStopsAtItsLimit() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyInfoActivity info = myInfo("13940000003", "me0003");
        GridView album = (GridView) info.findViewById(R.id.album_grid);

        // Avatar: picked from the gallery, cropped by the system, uploaded (replaceMemberImg).
        info.findViewById(R.id.avatar).performClick();
        choose(R.id.popup_select_tv_gallery);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file stays empty; only its Uri is handed back as the gallery result, and the
        // screen answers with a crop request.
        File picked = File.createTempFile("picked", ".jpg");
        shadowOf(info).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        byte[] cropped = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        // Writes known bytes to the output Uri that the crop intent names, so the uploaded avatar
        // can be compared byte for byte.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath())) {
            out.write(cropped);
        }
        // The crop result carries no intent because the image is read from the output file written
        // above.
        shadowOf(info).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        Host.waitFor(() -> MemberInfo.getSharedInstance().getMember().getAvatarPath() != null);
        assertArrayEquals(cropped, read(MemberInfo.getSharedInstance().getMember().getAvatarPath()));

        // Album: four camera photos, then the add cell refuses a fifth.
        for (int i = 0; i < 4; i++) {
            // A final copy of i for the waitFor lambda. The clicked position equals the number of
            // photos so far, which is where the add cell sits.
            int photos = i;
            album.performItemClick(null, photos, photos);
            choose(R.id.popup_select_tv_camera);
            IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            shadowOf(info).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, shot);
            // The adapter counts the photos plus one add cell: after the first photo (i = 0) it
            // holds 2, and after the fourth it holds 5.
            Host.waitFor(() -> album.getAdapter().getCount() == photos + 2);
        }
        // Position 4 is the add cell once four photos exist; the limit toast shows and no picker
        // popup opens.
        album.performItemClick(null, 4, 4);
        assertEquals(info.getString(R.string.album_limit_des1), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The second photo becomes the avatar (509); the first is deleted by a long press (225).
        String second = info.member.getAlbumPics().get(1).getBigImageUrl();
        album.performItemClick(null, 1, 1);
        Host.waitFor(() -> second.equals(info.member.getAvatarPath()));
        album.getOnItemLongClickListener().onItemLongClick(album, null, 0, 0);
        Host.waitFor(() -> album.getAdapter().getCount() == 4);
        // Deleting position 0 moves the former second photo to the front, and the count drops from
        // 5 to 4.
        assertEquals(second, info.member.getAlbumPics().get(0).getBigImageUrl());
    }

    @Test
    public void anAlbumPhotoPickedFromTheGalleryIsUploaded() throws IOException {
        MyInfoActivity info = myInfo("13940000007", "me0007");
        GridView album = (GridView) info.findViewById(R.id.album_grid);

        album.performItemClick(null, 0, 0);
        choose(R.id.popup_select_tv_gallery);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        // Unlike the empty file in the avatar test, this picked file holds an 8 by 8 PNG image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Two items: the uploaded photo and the add cell.
        Host.waitFor(() -> album.getAdapter().getCount() == 2);
    }
}
