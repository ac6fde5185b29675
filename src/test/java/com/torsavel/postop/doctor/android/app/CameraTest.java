/*
 * Checks the camera flow from a logged-in start: one photo taken on the camera screen and one
 * picked from the photo picker end up as the two photos of a new record. AppRun's helpers run the
 * main looper between steps, so each assertion sees the screen's posted work.
 */
package com.torsavel.postop.doctor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.SelectPhotoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.CameraTakeingPicture;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** B2: photos taken in the app (the camera a stand-in view) and picked, turned into a photo-and-text record. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Rule
    public AppRun run = new AppRun();

    /**
     * Nothing in the app starts CameraTakeingPicture (PreviewActivity only looks it up) and no route may be
     * added, so after logging in from the app's start the screen is launched directly, the only way in.
     */
    @Test
    public void photoTakenAndPhotoPickedOpenANewRecord() {
        run.login("13800000001", "123456");
        // Launched by class, the screen is still put in the rule's list, so follow and the
        // after-test layout check cover it like any other.
        final CameraTakeingPicture camera = AppRun.launch(CameraTakeingPicture.class);
        final ViewGroup gallery = (ViewGroup) camera.findViewById(R.id.ll_gallery);
        AppRun.waitUntil("the camera view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One child in the preview container means the camera view is attached; the
                // shutter tap below waits for it.
                return ((ViewGroup) camera.findViewById(R.id.ll_group_view)).getChildCount() == 1;
            }
        });
        AppRun.click(camera, R.id.im_takephoto);
        AppRun.waitUntil("the photo taken", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getChildCount() == 1;
            }
        });

        AppRun.click(camera, R.id.iv_localAlbum);
        // The album tap only queues a start request, since nothing runs SelectPhotoActivity; the
        // test answers the request itself.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<PhotoInfo> picked = new ArrayList<PhotoInfo>();
        picked.add(new PhotoInfo("file:///sdcard/DCIM/knee.png", "file:///sdcard/DCIM/knee.png"));
        // receiveResult calls the screen's onActivityResult directly, so the gallery count is
        // asserted on the next line without running the looper.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(SelectPhotoActivity.EXTRA_PHOTOS, picked));
        assertEquals(2, gallery.getChildCount());

        AppRun.click(camera, R.id.tv_save);
        Activity record = AppRun.follow(camera);
        assertEquals(AddRecordTeletextOrExaminationActivity.class, record.getClass());
        @SuppressWarnings("unchecked")
        ArrayList<PhotoInfo> photos = (ArrayList<PhotoInfo>) record.getIntent().getSerializableExtra(AddRecordTeletextOrExaminationActivity.EXTRA_PHOTO_PATH);
        assertTrue(new File(photos.get(0).path_file).isFile());
        assertEquals("/sdcard/DCIM/knee.png", photos.get(1).path_file);
        assertEquals("dr.healthData.addImageAndText", ((ActionDomain) record.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN)).rel);
        assertTrue(camera.isFinishing());
    }
}
