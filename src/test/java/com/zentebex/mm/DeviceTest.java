/*
 * These Robolectric tests drive the app's device-facing paths against the ShopServer returned by
 * Shop.server(). They cover decoding camera frames in CaptureActivity and routing a scanned or
 * typed code to a product or trace page. They also cover offering, downloading and installing a
 * newer version, and posting a crash log on the next start. The rest check expiring the cached
 * home blocks and re-sending a failed request when connectivity returns. Tests that edit
 * server.seed put the old values back in a finally block, so later tests see the seeded data. Work
 * that finishes asynchronously is awaited with Shop.waitFor rather than asserted right after a
 * click.
 */
package com.zentebex.mm;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentebex.mm.activity.ProductDetail;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.db.ResultData;
import com.zentebex.mm.request.OkHttpUtil;
import com.zentebex.mm.utils.Crash;
import com.zentebex.mm.utils.MyUtils;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning and typing codes, version update, crash log, cache freshness and network watch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Fetched before each test; the tests read and edit its seed, log and crashLogs.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        // Reports external storage as mounted, so code that checks the storage state before
        // writing files takes its available branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A camera preview frame (YUV, luminance first) that shows text as a QR code. */
    private static byte[] frameWith(String text, int size) throws Exception {
        // The writer returns a size×size matrix in which each true cell is a dark module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21-style layout: size² luminance bytes followed by size²/2 chroma bytes; for 200 that
        // is 40000 + 20000 = 60000 bytes, and the chroma part stays zero.
        byte[] yuv = new byte[size * size * 3 / 2];
        // Only the luminance plane is filled: dark modules become 0 and light ones 255, row by
        // row, matching how the preview bytes are laid out.
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) yuv[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
        return yuv;
    }

    @Test
    public void scanningAFrameReturnsItsCode() throws Exception {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder();
        // Called by hand because no real surface is created under Robolectric; the camera it opens
        // is then read from the private field "camera" by reflection.
        scan.surfaceCreated(holder);
        java.lang.reflect.Field opened = CaptureActivity.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(scan);
        Camera.Parameters p = camera.getParameters();
        // Matches the 200-pixel frames fed below, so the bytes are read at the dimensions they
        // were built with.
        p.setPreviewSize(200, 200);
        camera.setParameters(p);
        // All-zero luminance is a plain black frame with no code in it.
        byte[] blank = new byte[200 * 200 * 3 / 2];
        // For one second, frames without a code are fed; the activity must not finish on any of
        // them, so an empty frame never ends scanning.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            scan.onPreviewFrame(blank, camera);
            Shop.waitFor(() -> true);
        }
        assertFalse(scan.isFinishing());
        byte[] code = frameWith("6901234567892", 200);
        // The code frame is fed again on each check, since a single frame may not be the one that
        // gets decoded; the loop ends once the activity finishes.
        Shop.waitFor(() -> {
            scan.onPreviewFrame(code, camera);
            return scan.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("6901234567892", shadowOf(scan).getResultIntent().getStringExtra("result"));

        // The typing icon is the way out of the scanner when a code can't be read, and it opens
        // EditCodeActivity.
        scan.findViewById(R.id.iv_input).performClick();
        assertEquals(EditCodeActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the screen MainActivity opens for a code that comes back from the scanner.
     */
    private Intent afterScan(MainActivity main, String code) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Delivers the scanner's answer as if CaptureActivity had finished with RESULT_OK and the
        // code in the "result" extra.
        shadowOf(main).receiveResult(new Intent(main, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", code));
        // Routing can need a server lookup before anything starts, so this waits for the first
        // started intent.
        Shop.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void whatAScannedOrTypedCodeOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // type$20 launches the scanner for a result, which gives main the pending request that
        // afterScan answers; the for-result record is then taken off its queue.
        new com.zentebex.mm.utils.OtherToGo(main).tg("type$20", "");
        shadowOf(main).getNextStartedActivityForResult();
        // The seeded barcode resolves to item 101, so the product page opens with that itemid.
        Intent product = afterScan(main, "6901234567892");
        assertEquals(ProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("itemid"));
        // A code that is not a known barcode opens the trace page with the code appended as
        // code=ABC123.
        Intent trace = afterScan(main, "ABC123");
        assertEquals(SubjectActivity.class.getName(), trace.getComponent().getClassName());
        assertTrue(trace.getStringExtra("url").endsWith("code=ABC123"));
        // A link is reduced to its last path segment, and the scheme is matched whatever its case:
        // both "Http" and "http" yield code=XY9 and code=XY8.
        Intent byUrl = afterScan(main, "Http://t.example/u/XY9");
        assertTrue(byUrl.getStringExtra("url").endsWith("code=XY9"));
        assertTrue(afterScan(main, "http://t.example/u/XY8").getStringExtra("url").endsWith("code=XY8"));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        EditCodeActivity typed = Robolectric.buildActivity(EditCodeActivity.class, new Intent().putExtra("codeName", "条形码")).setup().get();
        // With the field empty, the button starts nothing.
        typed.findViewById(R.id.btn_sureEdit).performClick();
        assertEquals(null, shadowOf(typed).getNextStartedActivity());
        ((EditText) typed.findViewById(R.id.et_editCode)).setText("6900000000000");
        typed.findViewById(R.id.btn_sureEdit).performClick();
        // An unknown barcode yields the no-product toast and no new screen.
        Shop.waitFor(() -> "暂无相关产品！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) typed.findViewById(R.id.et_editCode)).setText("6901234567892");
        typed.findViewById(R.id.btn_sureEdit).performClick();
        Shop.waitFor(() -> shadowOf(typed).peekNextStartedActivity() != null);
        assertEquals("101", shadowOf(typed).getNextStartedActivity().getStringExtra("itemid"));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() {
        // Makes the server report a version above the "1.0" put back in finally, so an update is
        // offered.
        server.seed.getJSONObject("version").put("Version", "1.1");
        try {
            // Started with isFirstIn set, the main screen leads to the update offer dialog awaited
            // next.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirstIn", true)).setup().get();
            Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            SweetAlertDialog offer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((android.widget.TextView) offer.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString().contains("1.1"));
            offer.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            Shop.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            // The download ends in an install intent with the Android package MIME type pointing
            // at a non-empty file.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.seed.getJSONObject("version").put("Version", "1.0");
        }
    }

    @Test
    public void aDownloadTheServerRefusesClosesItsProgressAndInstallsNothing() {
        // Kept so the finally block can put the real package link back.
        String appUrl = server.seed.getJSONObject("version").getString("AppUrl");
        server.seed.getJSONObject("version").put("Version", "1.1");
        // A path the server does not serve, so the download fails.
        server.seed.getJSONObject("version").put("AppUrl", server.baseUrl() + "no/such/shopapp.apk");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirstIn", true)).setup().get();
            Shop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            // Read right after confirming, while the latest dialog is still the download progress,
            // so it can be checked for closing below.
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            Shop.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            Shop.waitFor(() -> !progress.isShowing());
            // After a failed download, no install screen may be started.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        } finally {
            server.seed.getJSONObject("version").put("Version", "1.0");
            server.seed.getJSONObject("version").put("AppUrl", appUrl);
        }
    }

    @Test
    public void aCrashIsLoggedAndSentOnTheNextStart() throws Exception {
        // The handler runs on its own thread, joined with a 10-second cap, so the test thread goes
        // on even if the handler ends or blocks its thread.
        Thread t = new Thread(() -> Crash.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        t.start();
        t.join(10000);
        // The saved log leads with the exception message under the Ext1 key.
        assertTrue(MyUtils.getCrashLog().startsWith("Ext1=boom"));
        int before = server.crashLogs.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // On the next start the log is posted to the server and the local copy is emptied; both
        // must hold before the entry at index before is read.
        Shop.waitFor(() -> server.crashLogs.size() == before + 1 && MyUtils.getCrashLog().isEmpty());
        Map<String, String> sent = server.crashLogs.get(before);
        assertEquals("boom", sent.get("Ext1"));
        assertTrue(sent.get("ErrInfo").contains("IllegalStateException"));
        assertTrue(sent.get("SystemInfo").length() > 0);
        assertEquals("android", sent.get("PlatForm"));
    }

    /** Whether the home block rows still hold what was cached before the start. */
    private static boolean cachedKept() {
        // Row 1000 is planted with the data "[]"; a reload writes different data there, so the
        // marker survives only if the cache was kept.
        ResultData row = MyApplication.getApplication().getDaoSession().getResultDataDao().load(1000L);
        return row != null && "[]".equals(row.getData());
    }

    @Test
    public void homeCacheIsClearedAfterTwelveHoursOrWhenTheServerChangedIt() {
        MyApplication.getApplication().getDaoSession().getResultDataDao().insertOrReplace(new ResultData(1000L, true, 200, "", "[]", ""));
        // 13 hours old is past the 12-hour limit.
        MyUtils.setCacheTime(String.valueOf(System.currentTimeMillis() - 13 * 3600 * 1000L));
        Robolectric.buildActivity(MainActivity.class).create();
        // Checked right after create, so the stale cache is dropped during creation, before any
        // server reply.
        assertFalse(cachedKept());
        // The cleared rows are then refilled from the server.
        Shop.waitFor(() -> MyApplication.getApplication().getDaoSession().getResultDataDao().load(1000L) != null);

        MyApplication.getApplication().getDaoSession().getResultDataDao().insertOrReplace(new ResultData(1000L, true, 200, "", "[]", ""));
        // One hour old is within the limit, so the app only asks CacheVersion/Get whether the
        // server's data changed.
        MyUtils.setCacheTime(String.valueOf(System.currentTimeMillis() - 3600 * 1000L));
        Robolectric.buildActivity(MainActivity.class).create();
        Shop.waitFor(() -> server.log.contains("CacheVersion/Get"));
        // The condition is already true, so the call adds only whatever settling Shop.waitFor does
        // before the marker is checked.
        Shop.waitFor(() -> true);
        assertTrue(cachedKept());

        // A server cache time of now is later than the local one, so this start must drop the
        // cache; the seeded 2020 value is put back afterwards.
        server.seed.put("cacheTime", ShopServer.now());
        try {
            MyUtils.setCacheTime(String.valueOf(System.currentTimeMillis() - 3600 * 1000L));
            Robolectric.buildActivity(MainActivity.class).create();
            Shop.waitFor(() -> !cachedKept());
        } finally {
            server.seed.put("cacheTime", "2020-01-01T08:00:00");
        }
    }

    @Test
    public void aLostConnectionIsToldAndAFailedRequestIsSentAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        // The first broadcast, sent while a network is still active, sets MonitorNet.network to a
        // non-zero value, so the drop that follows is a change.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shop.waitFor(() -> com.zentebex.mm.request.MonitorNet.network != 0);
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The lost-connection toast must follow the broadcast with no active network.
        Shop.waitFor(() -> "网络连接已断开".equals(ShadowToast.getTextOfLatestToast()));

        // Binding to port 0 picks a free port, which is closed at once so the first request to it
        // is refused.
        java.net.ServerSocket probe = new java.net.ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        // Counts successes in slot 0 and failures in slot 1; an array is used because the callback
        // can only change what a final local points to.
        int[] answers = new int[2];
        OkHttpUtil.get("http://127.0.0.1:" + port + "/again", new OkHttpUtil.ResultCallback() {
            public void onSuccess(String result) { answers[0]++; }
            public void onFailure(Exception e) { answers[1]++; }
        });
        Shop.waitFor(() -> answers[1] == 1);
        // A server now listens on the same port and answers "ok" to any path.
        com.sun.net.httpserver.HttpServer back = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        back.createContext("/", ex -> {
            byte[] ok = "ok".getBytes();
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        back.start();
        try {
            // Restoring the network and broadcasting the change makes the failed request go out
            // again, and exactly one success must arrive.
            shadowOf(cm).setActiveNetworkInfo(wifi);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Shop.waitFor(() -> answers[0] == 1);
        } finally {
            back.stop(0);
        }
    }
}
