/*
 * Covers the after-sales flows under Robolectric against the in-process ShopServer: writing a
 * review with album photos and seeing it in the user's review list, opening and deleting a
 * full-size photo, and applying for, shipping and cancelling a return. Each test signs in customer
 * 1001 in setUp, edits orders and services in the server to set up a case, drives activities by
 * clicking views and feeding activity results by hand, then polls the server with Shop.waitFor.
 * Routes taken down or wrapped are always handed back through server.route in a finally block.
 * Photo results use result code 500 with a position extra, the same reply SmoothImageActivity
 * gives when its delete button is pressed.
 */
package com.zentebex.mm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.AddReview;
import com.zentebex.mm.activity.MyOrderDetailActivity;
import com.zentebex.mm.activity.PostBackCommodityActivity;
import com.zentebex.mm.activity.PublicMainActivity;
import com.zentebex.mm.activity.SalesReturnActivity;
import com.zentebex.mm.activity.SalesReturnSucceedCategoryActivity;
import com.zentebex.mm.activity.ShowCommentActivity;
import com.zentebex.mm.activity.otheractivity.SmoothImageActivity;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews with photos, and returns with their courier number and cancel. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {
    /**
     * Shared server from Shop; orders, reviews and returns live in it and are checked directly.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
        // Every test here acts as customer 1001, whose seeded orders SO90000001 and SO90000002 the
        // tests rely on.
        Shop.signIn("13800000001");
    }

    private static ListView list(Activity a, int id) {
        // Waits for both the view and its adapter, as lists are filled only after a server reply.
        Shop.waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    private static android.widget.ListAdapter items(ListView lv) {
        // Lists with headers or footers wrap their adapter; unwrapping gives position 0 as the
        // first data row rather than a header.
        return lv.getAdapter() instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aReviewWithAPhotoReachesTheServerAndShowsInMyReviews() throws Exception {
        JSONObject order = server.orders.order("1001", "SO90000001");
        order.put("IsReview", 0);
        // Status 5 opens the tab of orders waiting for a review; with IsReview set to 0 the order
        // appears there.
        PublicMainActivity waiting = Robolectric.buildActivity(PublicMainActivity.class, new Intent().putExtra("status", "5")).setup().get();
        ListView awaiting = list(waiting, R.id.lv);
        assertEquals("SO90000001", text(items(awaiting).getView(0, null, awaiting), R.id.ordercode));
        ListView awaitingLines = items(awaiting).getView(0, null, awaiting).findViewById(R.id.listView);
        com.zentebex.mm.bean.AlComment line = (com.zentebex.mm.bean.AlComment) awaitingLines.getAdapter().getItem(0);
        // The quantity view is hidden for a single item; setting 2 and binding into the same
        // recycled row must show it again, so a reused view does not keep the hidden state.
        line.OrderSubQty = 1;
        View single = awaitingLines.getAdapter().getView(0, null, awaitingLines);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.number).getVisibility());
        line.OrderSubQty = 2;
        assertEquals("a reused row shows a quantity above one", View.VISIBLE,
                awaitingLines.getAdapter().getView(0, single, awaitingLines).findViewById(R.id.number).getVisibility());
        items(awaiting).getView(0, null, awaiting).findViewById(R.id.comment).performClick();
        Intent write = shadowOf(waiting).getNextStartedActivity();
        assertEquals(AddReview.class.getName(), write.getComponent().getClassName());

        // The review screen is built from the exact intent the order list started, so it gets the
        // same order extras.
        AddReview review = Robolectric.buildActivity(AddReview.class, write).setup().get();
        RecyclerView rows = review.findViewById(R.id.listView);
        Shop.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        ((RatingBar) row.findViewById(R.id.ratingBar)).setRating(5);
        // Reads the row again after setting the rating, in case the rating change rebinds the
        // RecyclerView row.
        row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_comment)).setText("米很香，还会再买");
        View rated = row;
        Shop.inDialogAfter(() -> rated.findViewById(R.id.btn_addpic).performClick(), R.id.btn_album).performClick();
        Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Rice.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // Feeds the album result by hand with a real 8x8 PNG in the cache dir, since no picker app
        // runs.
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View again = rows.getChildAt(0);
        Shop.inDialogAfter(() -> again.findViewById(R.id.btn_addpic).performClick(), R.id.btn_album).performClick();
        // A second pick points at a content URI for a media item that does not exist; the Piclist
        // check below expects only the first photo, so this one is not added.
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        review.findViewById(R.id.btn_submit).performClick();
        Shop.waitFor(() -> order.getIntValue("IsReview") == 1);
        JSONObject written = server.reviews.reviews.get(server.reviews.reviews.size() - 1);
        assertEquals("米很香，还会再买", written.getString("Info"));
        assertEquals(5, written.getIntValue("Star"));
        // The submitted review carries one photo whose URL ends in the file name and whose size
        // equals the file's byte length.
        assertEquals(1, written.getJSONArray("Piclist").size());
        assertTrue(written.getJSONArray("Piclist").getJSONObject(0).getString("PicUrl").endsWith("Rice.png"));
        assertEquals(photo.length(), written.getJSONArray("Piclist").getJSONObject(0).getIntValue("size"));

        org.robolectric.android.controller.ActivityController<ShowCommentActivity> shown = Robolectric.buildActivity(ShowCommentActivity.class).setup();
        ShowCommentActivity mine = shown.get();
        // My-reviews opens on the reviewed tab: view_had shown, view_wait hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_had).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.view_wait).getVisibility());
        ListView reviewed = list(mine, R.id.lv);
        View orderRow = items(reviewed).getView(0, null, reviewed);
        assertEquals("订单号：SO90000001", text(orderRow, R.id.title));
        ListView inner = orderRow.findViewById(R.id.listView);
        assertEquals("米很香，还会再买", text(inner.getAdapter().getView(0, null, inner), R.id.comment));

        // Takes the review list route down and counts prior requests, so the wait below proves the
        // restart asks again.
        ShopServer.Handler reviews = Shop.down("Review/GetUserReviewList");
        int asked = java.util.Collections.frequency(server.log, "Review/GetUserReviewList");
        // Measures and lays out the list so it has a real size before the failing reload, then
        // lays it out again after the 300 ms idle.
        reviewed.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        reviewed.layout(0, 0, 400, 800);
        try {
            // Stopping and restarting the activity makes it fetch the review list again, this time
            // against the failing route.
            shown.pause().stop().restart().start().resume();
            Shop.waitFor(() -> java.util.Collections.frequency(server.log, "Review/GetUserReviewList") > asked);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            reviewed.layout(0, 0, 400, 801);
        } finally {
            server.route("Review/GetUserReviewList", reviews);
        }
        // After the route is back, a recreated activity must load and show the reviewed order
        // again.
        shown.recreate();
        ListView recreated = list(shown.get(), R.id.lv);
        assertEquals("订单号：SO90000001", text(items(recreated).getView(0, null, recreated), R.id.title));
    }

    @Test
    public void aPhotoOpensFullSizeAndCanBeDeleted() {
        SmoothImageActivity big = Robolectric.buildActivity(SmoothImageActivity.class, new Intent().putExtra("position", 2)
                .putExtra("imgPath", "/none.jpg").putExtra("width", 80).putExtra("height", 80)).setup().get();
        // Delete returns result code 500 with the position it was opened with, here 2.
        big.findViewById(R.id.iv_RightDelete).performClick();
        assertEquals(500, shadowOf(big).getResultCode());
        assertEquals(2, shadowOf(big).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void aReturnIsAppliedForListedGivenACourierNumberAndCancelled() throws Exception {
        JSONObject order = server.orders.order("1001", "SO90000001");
        SalesReturnActivity apply = Robolectric.buildActivity(SalesReturnActivity.class, new Intent().putExtra("orderCode", "SO90000001")).setup().get();
        // Return screen for SO90000001 lists its goods; iv_add raises the return quantity of row 0
        // to 1.
        ListView goods = list(apply, R.id.listView);
        View row = goods.getAdapter().getView(0, null, goods);
        row.findViewById(R.id.iv_add).performClick();
        Shop.waitFor(() -> text(apply.getWindow().getDecorView(), R.id.num).equals("1"));
        // At a quantity of 1 the minus button stays enabled, since the quantity can go back to
        // none.
        assertTrue("one of two can go back to none", goods.getAdapter().getView(0, row, goods).findViewById(R.id.iv_sub).isEnabled());
        apply.findViewById(R.id.submit).performClick();
        // Submitting before choosing a reason shows the choose-a-reason toast and sends nothing.
        Shop.waitFor(() -> "请选择退货原因".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Each picker is confirmed without rolling, so its default choice is taken; the service
        // later records 质量问题 as the reason.
        Shop.inDialogAfter(() -> apply.findViewById(R.id.layout_reason).performClick(), R.id.city_ok).performClick();
        Shop.inDialogAfter(() -> apply.findViewById(R.id.layout_way).performClick(), R.id.city_ok).performClick();
        assertEquals(1, ((android.view.ViewGroup) apply.findViewById(R.id.orderCode).getParent()).getChildCount());
        for (int i = 0; i < 3; i++) {
            Shop.inDialogAfter(() -> apply.findViewById(R.id.iv_addImg).performClick(), R.id.btn_camera).performClick();
            Intent camera = shadowOf(apply).getNextStartedActivityForResult().intent;
            // The camera intent names the output file through EXTRA_OUTPUT; the test writes a PNG
            // there and returns RESULT_OK with no data, as a camera does.
            File shot = new File(((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
            shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // After three photos the add button is hidden.
        assertEquals(View.INVISIBLE, apply.findViewById(R.id.iv_addImg).getVisibility());
        ((android.view.ViewGroup) apply.findViewById(R.id.ll_image)).getChildAt(0).performClick();
        // Opening the first photo and answering with result 500 at position 0 deletes it, and the
        // add button shows again, so two photos are submitted.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, 500, new Intent().putExtra("position", 0));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.iv_addImg).getVisibility());
        int before = server.returns.services.size();
        apply.findViewById(R.id.submit).performClick();
        // A new service appears on the server; its position is the old size, so get(before) reads
        // the one just made.
        Shop.waitFor(() -> server.returns.services.size() == before + 1);
        JSONObject service = server.returns.services.get(before);
        assertEquals("质量问题", service.getString("RtnReason"));
        assertEquals(2, service.getJSONArray("photos").size());
        assertEquals(1, service.getJSONArray("lines").getJSONObject(0).getIntValue("Qty"));
        // The order line's return quantity rises to 1 when the return is applied.
        assertEquals(1, order.getJSONArray("OrderSubList").getJSONObject(0).getIntValue("RtnQty"));
        // After submit the app opens the return detail for the new service code.
        Intent detailIntent = Shop.nextStarted(apply, PostBackCommodityActivity.class);
        assertEquals(service.getString("ServiceCode"), detailIntent.getStringExtra("serviceCode"));

        SalesReturnSucceedCategoryActivity mine = Robolectric.buildActivity(SalesReturnSucceedCategoryActivity.class).setup().get();
        ListView returns = list(mine, R.id.listView);
        assertTrue(returns.getAdapter().getCount() >= 1);

        PostBackCommodityActivity detail = Robolectric.buildActivity(PostBackCommodityActivity.class, detailIntent).setup().get();
        Shop.waitFor(() -> detail.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        ((EditText) detail.findViewById(R.id.express_company)).setText("顺丰速运");
        ((EditText) detail.findViewById(R.id.waybill_number)).setText("SF1234567890");
        detail.findViewById(R.id.submit).performClick();
        // Giving a courier company and waybill number moves the service to status 2 and stores the
        // waybill as ExpressCode.
        Shop.waitFor(() -> service.getIntValue("Status") == 2);
        assertEquals("SF1234567890", service.getString("ExpressCode"));

        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.salesreturn_code).getParent()).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.ordercode).getParent()).getChildCount());
        detail.findViewById(R.id.cancel_sales_return).performClick();
        // Cancel sets status 9, restores the order line's return quantity to 0 and opens the order
        // detail.
        Shop.waitFor(() -> service.getIntValue("Status") == 9);
        assertEquals(0, order.getJSONArray("OrderSubList").getJSONObject(0).getIntValue("RtnQty"));
        Shop.nextStarted(detail, MyOrderDetailActivity.class);

        PostBackCommodityActivity closed = Robolectric.buildActivity(PostBackCommodityActivity.class, detailIntent).setup().get();
        Shop.waitFor(() -> text(closed.getWindow().getDecorView(), R.id.salesreturn_code).length() > 0);
        // A cancelled return hides both the courier form and the action layout.
        assertEquals(View.GONE, closed.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.linearlayout).getVisibility());

        ShopServer.Handler[] details = new ShopServer.Handler[1];
        // server.route hands back the route it replaces; the wrapper calls that handler and strips
        // RtnStatus from its reply, so details[0] must be set before any request reaches the
        // wrapper.
        details[0] = server.route("rtn/GetRtnDetail", r -> {
            JSONObject withoutStatus = (JSONObject) details[0].handle(r);
            withoutStatus.remove("RtnStatus");
            return withoutStatus;
        });
        try {
            PostBackCommodityActivity noStatus = Robolectric.buildActivity(PostBackCommodityActivity.class, detailIntent).setup().get();
            Shop.waitFor(() -> text(noStatus.getWindow().getDecorView(), R.id.salesreturn_code).length() > 0);
            // Even without RtnStatus the detail must still show the goods count of 1.
            assertEquals("a detail without a status still counts its goods", "1", text(noStatus.getWindow().getDecorView(), R.id.number));
        } finally {
            server.route("rtn/GetRtnDetail", details[0]);
        }
    }

    /** Picks a new album photo into a review row, as a user does. */
    private static void pickPhotoInto(AddReview review, RecyclerView rows, int row) throws Exception {
        Shop.inDialogAfter(() -> rows.getChildAt(row).findViewById(R.id.btn_addpic).performClick(), R.id.btn_album).performClick();
        // nanoTime in the file name gives each picked photo its own file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Shop.waitFor(() -> true);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
    public void deletingAReviewPhotoActsOnTheRowWhosePhotoWasOpened() throws Exception {
        // A clone of SO90000002 under a fresh order code, set to status 4 and unreviewed, gives a
        // review screen with two rows.
        JSONObject two = server.orders.order("1001", "SO90000002").clone();
        // The modulus keeps the added part to at most eight digits.
        two.put("OrderCode", "SO8" + System.nanoTime() % 100000000);
        two.put("Status", 4);
        two.put("IsReview", 0);
        server.orders.orders.add(two);
        AddReview review = Robolectric.buildActivity(AddReview.class, new Intent().putExtra("orderCode", two.getString("OrderCode"))).setup().get();
        RecyclerView rows = review.findViewById(R.id.listView);
        // The tall screen qualifier on this test lets both rows stay laid out, so getChildAt(1) is
        // the second row.
        Shop.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        for (int row : new int[]{0, 0, 1}) pickPhotoInto(review, rows, row);
        ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_image)).getChildAt(1).performClick();
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, 500, new Intent().putExtra("position", 1));
        Shop.waitFor(() -> true);
        assertEquals(1, ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_image)).getChildCount());
        assertEquals(1, ((android.view.ViewGroup) rows.getChildAt(1).findViewById(R.id.ll_image)).getChildCount());

        // Two more photos fill row 1 to three, which hides its add button.
        for (int i = 0; i < 2; i++) pickPhotoInto(review, rows, 1);
        ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_image)).getChildAt(0).performClick();
        shadowOf(review).receiveResult(shadowOf(review).getNextStartedActivityForResult().intent, 500, new Intent().putExtra("position", 0));
        Shop.waitFor(() -> true);
        RecyclerView.ViewHolder full = rows.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, full.itemView.findViewById(R.id.btn_addpic).getVisibility());
        // Rebinding the full row's holder to position 0, whose last photo was just deleted, must
        // show the add button again, so the hidden state does not stick to a reused view.
        rows.getAdapter().bindViewHolder(full, 0);
        assertEquals("a full row's view reused for a row without photos can add some", View.VISIBLE,
                full.itemView.findViewById(R.id.btn_addpic).getVisibility());
    }
}
