package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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

    /** A server that sends the headers and the start of the file, then drops the connection. */
    private static String droppingServer() throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n%PDF-1.4\n".getBytes());
                    Thread.sleep(300);
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/schedule.pdf";
    }

    @Test
    public void aDownloadCutOffOpensNothingAndTheNextTapDownloadsAgain() throws Exception {
        SharedPreferences prefs = TestSupport.signIn("503");
        prefs.edit().putString("pdf_link", droppingServer()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.buttonAttendance).performClick();
        TestSupport.waitFor(() -> "The schedule could not be downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        prefs.edit().putString("pdf_link", TestSupport.dataurl() + "schedule.pdf").commit();
        home.findViewById(R.id.buttonAttendance).performClick();
        download(home);
    }
}
