package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class SchedulePdfTest {

    private Intent download(HomeActivity home) throws Exception {
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), started.getComponent().getClassName());
        File file = new File(started.getStringExtra("file"));
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".download"), file.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs", "schedule.pdf")), Files.readAllBytes(file.toPath()));
        return started;
    }

    @Test
    public void scheduleIsDownloadedOnceAndShownPageByPage() throws Exception {
        TestSupport.signIn("501");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.buttonAttendance).performClick();
        Intent started = download(home);
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, started).setup().get();
        assertEquals(2, ((LinearLayout) pdf.findViewById(R.id.pages)).getChildCount());

        home.findViewById(R.id.buttonAttendance).performClick();
        assertEquals(started.getStringExtra("file"), shadowOf(home).getNextStartedActivity().getStringExtra("file"));
        assertEquals(1, new File(started.getStringExtra("file")).getParentFile().list().length);
    }

    @Test
    public void withoutStoragePermissionItAsksAndDownloadsOnceGranted() throws Exception {
        TestSupport.signIn("502");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.buttonAttendance).performClick();
        assertEquals(99, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(home).getNextStartedActivity());

        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(99, asked, granted);
        download(home);
    }
}
