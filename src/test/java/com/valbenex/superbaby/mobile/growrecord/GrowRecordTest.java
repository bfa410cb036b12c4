/*
 * Drives the growth-record tab through a full cover-photo change under Robolectric. A signed-in
 * user opens the tab in a plain FragmentActivity and picks an album photo. The test then answers
 * the crop request by writing a JPEG where the crop intent asked for it. Finally it checks that a
 * newly opened tab loads that cover as a bitmap. The static helpers open and photo are reused by
 * other tests in this package, photo as the way to put a real JPEG file on disk.
 */
package com.valbenex.superbaby.mobile.growrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The growth record (an unhosted tab root, in a bare FragmentActivity) and its cover photo. */
@RunWith(RobolectricTestRunner.class)
public class GrowRecordTest extends AppTest {

    /** The tab root, put into a bare support FragmentActivity as its missing host would. */
    static GrowRecordFragment open(FragmentActivity host) {
        GrowRecordFragment record = new GrowRecordFragment();
        // commitNow runs the add synchronously, so getView() is already non-null when open
        // returns; callers use the view straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, record).commitNow();
        return record;
    }

    @Test
    public void coverPhotoFromThePickerIsKept() throws Exception {
        Host.signIn("13980000005", "record05");
        // Storage is set to mounted before the tab opens, because the picked and cropped files are
        // written under FileUtils.SDPATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GrowRecordFragment record = open(host);
        assertTrue(Host.screenText(host).contains("宝宝记"));

        record.getView().findViewById(R.id.btn_changeBg).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.tv_show_dialog_picture).performClick();
        // getNextStartedActivityForResult removes the request from the queue, so the pick intent
        // has to be taken here, before the crop request is queued behind it.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the album hands back a photo; the system crop writes its result to the output it was given
        File picked = photo(new File(FileUtils.SDPATH, "picked.jpg"), Color.GREEN);
        // The album result carries the picked file's Uri as its data, which is what leads the
        // screen to start the crop request read next.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output Uri is read back from the crop intent's EXTRA_OUTPUT extra, and a
        // green JPEG is written at that path. The crop result delivered next then carries a null
        // Intent, leaving only the file to read.
        photo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, null);
        Host.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second activity and a new fragment instance show that the cover outlives the first
        // screen rather than living only in its views.
        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GrowRecordFragment again = open(later);
        ImageView cover = (ImageView) again.getView().findViewById(R.id.iv_growBg);
        // The cover is loaded asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable instead of asserting at once.
        Host.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Writes a 60x60 ARGB_8888 bitmap filled with one colour to file as a JPEG at quality 90,
     * creating parent directories first, and returns the same File so callers can take its path
     * directly.
     */
    static File photo(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
