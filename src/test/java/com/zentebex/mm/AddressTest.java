/*
 * Drives the address screens, the area picker wheel and the system-message screens under
 * Robolectric against the in-process ShopServer that Shop.server() supplies, asserting on what the
 * server stores as well as on the views. Each test signs in a customer through Shop, seeds or
 * strips that customer's rows in server.orders, builds an activity, then uses Shop.waitFor to poll
 * until the server state or the adapter catches up. Tests that take a route down with Shop.down
 * put the returned handler back through server.route in a finally block, so the shared server
 * keeps its normal routes for later tests.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentebex.mm.activity.AddAddressActivity;
import com.zentebex.mm.activity.AddressActivity;
import com.zentebex.mm.activity.EditAddressActivity;
import com.zentebex.mm.activity.MySystemMessageActivity;
import com.zentebex.mm.activity.SystemMessageDetail;
import com.zentebex.mm.area.WheelView;
import com.zentebex.mm.bean.MyAddress;
import com.zentebex.mm.utils.JSONHelper;
import com.zentebex.shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses with the area picker, and system messages. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Shared server from Shop; tests mutate its address and message maps directly to seed and
     * check state.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = Shop.server();
    }

    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void toastIs(String s) {
        // Polls instead of asserting once, because the toast can appear only after a server reply
        // arrives.
        Shop.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drags a wheel by rows and lets it settle, as a finger would. */
    private static void roll(WheelView wheel, int rows) {
        // Row height is taken as 40 dp scaled by screen density, so a scroll of rows*row pixels
        // lands on a row boundary whatever the test device density.
        int row = (int) (40 * wheel.getResources().getDisplayMetrics().density);
        wheel.scrollTo(0, rows * row);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP event is what makes the wheel settle and report its row; a scroll alone is
        // not followed by an up event here.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Advances the main looper 300 ms of fake time so any delayed settling work posted by the
        // wheel runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private List<JSONObject> addresses(String cus) {
        // Returns the live list the server holds for the customer code, so changes the app makes
        // through the server show up here; null when that code has no list.
        return server.orders.addresses.get(cus);
    }

    @Test
    public void listSetsTheDefaultPicksForAnOrderAndDeletes() {
        Shop.signIn("13800000002");
        // Clears the customer's addresses first so the two seeded rows are the whole list,
        // whatever earlier tests left.
        server.orders.addresses.remove("1002");
        for (int i = 0; i < 2; i++) {
            JSONObject a = server.orders.addresses.computeIfAbsent("1002", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).isEmpty() ? new JSONObject() : new JSONObject();
            a.put("Id", 500 + i);
            a.put("CusCode", "1002");
            a.put("AccepterName", "李四" + i);
            a.put("Mobile", "13800000002");
            a.put("AreaInfo", "北京市 北京市 东城区");
            // Row 0 (Id 500) starts as default and row 1 (Id 501) does not, so clicking row 1 must
            // move the flag.
            a.put("IsDefault", i == 0 ? 1 : 0);
            addresses("1002").add(a);
        }
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_address);
        Shop.waitFor(() -> rows.getAdapter() != null);
        // In plain list mode a row click sets that address as default; the wait then checks that
        // the server flipped row 1 to 1 and the next line that row 0 dropped to 0.
        rows.performItemClick(null, 1, 1);
        Shop.waitFor(() -> addresses("1002").get(1).getIntValue("IsDefault") == 1);
        assertEquals(0, addresses("1002").get(0).getIntValue("IsDefault"));

        // The ispo extra opens the list in pick mode, where a row click returns the address to the
        // caller instead of changing the default.
        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("ispo", true)).setup().get();
        ListView pickRows = pick.findViewById(R.id.lv_address);
        Shop.waitFor(() -> pickRows.getAdapter() != null);
        pickRows.performItemClick(null, 0, 0);
        Shop.waitFor(() -> pick.isFinishing());
        // Result code 1002 and address Id 500 are the values the pick returns; the server also
        // records 500 as the order address for customer 1002.
        assertEquals(1002, shadowOf(pick).getResultCode());
        assertEquals(500, ((MyAddress) shadowOf(pick).getResultIntent().getSerializableExtra("address")).Id);
        assertEquals(Integer.valueOf(500), server.orders.orderAddress.get("1002"));

        View row = pickRows.getAdapter().getView(1, null, pickRows);
        // Delete asks for confirmation in a SweetAlert dialog; the confirm button is clicked
        // inside the dialog that Shop.inDialogAfter finds after the row's delete click.
        Shop.inDialogAfter(() -> row.findViewById(R.id.delete).performClick(), cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Shop.waitFor(() -> addresses("1002").size() == 1);
    }

    /**
     * Seeds Ids 600, 601 and 602 for customer 1002 with full area names and codes, and only the
     * last (602) marked default.
     */
    private void threeAddressesTheLastDefault() {
        server.orders.addresses.remove("1002");
        for (int i = 0; i < 3; i++) {
            JSONObject a = new JSONObject();
            a.put("Id", 600 + i);
            a.put("CusCode", "1002");
            a.put("AccepterName", "王五" + i);
            a.put("Mobile", "13800000002");
            a.put("Address", "长安街" + i + "号");
            a.put("AreaInfo", "北京市 北京市 东城区");
            a.put("ProvinceName", "北京市");
            a.put("CityName", "北京市");
            a.put("DistrictName", "东城区");
            a.put("ProvinceCode", "11");
            a.put("CityCode", "1101");
            a.put("DistrictCode", 110101);
            a.put("IsDefault", i == 2 ? 1 : 0);
            // A CopyOnWriteArrayList is created when the key is missing, so the list can be read
            // while the app's server calls change it.
            server.orders.addresses.computeIfAbsent("1002", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(a);
        }
    }

    @Test
    public void deletingARowAboveTheDefaultKeepsItAndEditingKeepsANewDefault() {
        Shop.signIn("13800000002");
        threeAddressesTheLastDefault();
        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, new Intent().putExtra("ispo", true)).setup().get();
        ListView rows = pick.findViewById(R.id.lv_address);
        Shop.waitFor(() -> rows.getAdapter() != null);
        View first = rows.getAdapter().getView(0, null, rows);
        // Deletes row 0 (Id 600), which sits above the default row 602.
        Shop.inDialogAfter(() -> first.findViewById(R.id.delete).performClick(), cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Shop.waitFor(() -> addresses("1002").size() == 2 && rows.getAdapter().getCount() == 2);
        pick.onBackPressed();
        // Back from pick mode still returns an address, and it must be 602, the default, even
        // though rows shifted up after the delete.
        assertEquals(602, ((MyAddress) shadowOf(pick).getResultIntent().getSerializableExtra("address")).Id);

        threeAddressesTheLastDefault();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView all = list.findViewById(R.id.lv_address);
        Shop.waitFor(() -> all.getAdapter() != null);
        // Counts earlier PostSetActionAddress calls so the wait below only passes on a new call
        // from this click.
        int actions = Collections.frequency(server.log, "CusAddress/PostSetActionAddress");
        all.performItemClick(null, 1, 1);
        Shop.waitFor(() -> Collections.frequency(server.log, "CusAddress/PostSetActionAddress") > actions);
        // Opens the editor for row 2 (Id 602, the old default) after row 1 (601) was made default.
        all.getAdapter().getView(2, null, all).findViewById(R.id.edit).performClick();
        Intent editing = shadowOf(list).getNextStartedActivityForResult().intent;
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editing).setup().get();
        edit.findViewById(R.id.btn_saveinfo).performClick();
        Shop.waitFor(() -> Collections.frequency(server.log, "CusAddress/PostSaveAddress") > 0 && edit.isFinishing());
        Shop.waitFor(() -> true);
        // Saving 602 unchanged must not take the default back: 601 stays 1 and 602 stays 0.
        assertEquals(1, addresses("1002").get(1).getIntValue("IsDefault"));
        assertEquals(0, addresses("1002").get(2).getIntValue("IsDefault"));
    }

    @Test
    public void aFailedListClosesItsWaitAndADeletedDefaultLeavesTheListAtOnce() {
        Shop.signIn("13800000002");
        // Takes the list route down; the returned handler is put back in the finally block.
        ShopServer.Handler list = Shop.down("CusAddress/PostList");
        try {
            AddressActivity failed = Robolectric.buildActivity(AddressActivity.class).setup().get();
            android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The waiting dialog must close even when the list request fails, and the list is left
            // with no adapter.
            Shop.waitFor(() -> !wait.isShowing());
            assertEquals(null, ((ListView) failed.findViewById(R.id.lv_address)).getAdapter());
        } finally {
            server.route("CusAddress/PostList", list);
        }

        threeAddressesTheLastDefault();
        // With set-default down, deleting the default row 602 must still drop it from the server
        // and from the list without waiting on that call.
        ShopServer.Handler setDefault = Shop.down("CusAddress/PostSetDefaultAddress");
        try {
            AddressActivity pick = Robolectric.buildActivity(AddressActivity.class).setup().get();
            ListView rows = pick.findViewById(R.id.lv_address);
            Shop.waitFor(() -> rows.getAdapter() != null);
            View last = rows.getAdapter().getView(2, null, rows);
            Shop.inDialogAfter(() -> last.findViewById(R.id.delete).performClick(), cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            Shop.waitFor(() -> addresses("1002").size() == 2 && rows.getCount() == 2);
        } finally {
            server.route("CusAddress/PostSetDefaultAddress", setDefault);
        }
    }

    @Test
    public void addAnAddressWithTheFormsChecksAndTheAreaPicker() {
        Shop.signIn("13800000002");
        server.orders.addresses.remove("1002");
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        add.findViewById(R.id.btn_saveaddress).performClick();
        // Saving an empty form shows the empty-name toast first.
        Shop.waitFor(() -> "用户名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_name, "王五");
        // A seven-digit number fails the mobile check, shown by the wrong-number toast.
        type(add, R.id.et_mobile, "1380000");
        add.findViewById(R.id.btn_saveaddress).performClick();
        Shop.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_mobile, "13900000003");
        type(add, R.id.et_address, "学府路2号");

        // Tapping the area row opens the picker dialog; Shop.inDialogAfter waits for it to show
        // the third wheel before the wheels are rolled.
        Shop.inDialogAfter(() -> add.findViewById(R.id.rl_area).performClick(), R.id.city_three);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Rolls the first wheel and the third wheel one row each; the saved address must carry the
        // area text and the district and city codes asserted below, so names and codes come from
        // the same picked rows.
        roll((WheelView) picker.findViewById(R.id.city_one), 1);
        roll((WheelView) picker.findViewById(R.id.city_three), 1);
        picker.findViewById(R.id.city_ok).performClick();
        add.findViewById(R.id.btn_saveaddress).performClick();
        Shop.waitFor(() -> addresses("1002") != null && addresses("1002").size() == 1);
        JSONObject saved = addresses("1002").get(0);
        assertEquals("黑龙江省 哈尔滨市 南岗区", saved.getString("AreaInfo"));
        assertEquals(230103, saved.getIntValue("DistrictCode"));
        assertEquals("2301", saved.getString("CityCode"));
    }

    @Test
    public void editingTheAreaSavesTheNewNamesWithTheNewCodes() {
        Shop.signIn("13800000001");
        // Customer 1001's first stored address is edited in place, so changes to stored show what
        // the server saved.
        JSONObject stored = addresses("1001").get(0);
        MyAddress address = JSONHelper.parseObject(stored.toJSONString(), MyAddress.class);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, new Intent().putExtra("Address", address)).setup().get();
        assertEquals("黑龙江省 哈尔滨市 道里区", ((TextView) edit.findViewById(R.id.tv_area)).getText().toString());
        Shop.inDialogAfter(() -> edit.findViewById(R.id.rl_area).performClick(), R.id.city_three);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Rolling the first wheel back to row 0 must reset the lower wheels too, so the save
        // carries 北京市, 东城区 and 110101 rather than the old district.
        roll((WheelView) picker.findViewById(R.id.city_one), 0);
        picker.findViewById(R.id.city_ok).performClick();
        edit.findViewById(R.id.btn_saveinfo).performClick();
        Shop.waitFor(() -> "北京市".equals(stored.getString("ProvinceName")));
        assertEquals("东城区", stored.getString("DistrictName"));
        assertEquals(110101, stored.getIntValue("DistrictCode"));
    }

    @Test
    public void wheelsCountTheBlankRowAndReportNewItems() {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // A bare WheelView hosted in a plain activity, with no app screen around it.
        WheelView wheel = new WheelView(host, null);
        host.setContentView(wheel, new ViewGroup.LayoutParams(100, 100));
        int[] seen = new int[1];
        wheel.setOnWheelViewListener((index, item) -> seen[0] = index);
        wheel.setItems(Arrays.asList("甲", "乙", "丙"));
        // Setting three items reports index 1 for the first item: indexes count one blank row
        // above the items, so 甲, 乙, 丙 are 1, 2, 3.
        assertEquals(1, seen[0]);
        shadowOf(Looper.getMainLooper()).idle();
        roll(wheel, 2);
        // Two rows down reaches index 3, the last item 丙.
        assertEquals(3, seen[0]);
        assertEquals("丙", wheel.getSeletedItem());
        roll(wheel, 9);
        // Rolling nine rows, past the end, still leaves 3 as the last reported index.
        assertEquals(3, seen[0]);
        wheel.setSeletion(1);
        // setSeletion(1) then reads back as index 1 from getSeletedIndex.
        assertEquals(1, wheel.getSeletedIndex());
    }

    @Test
    public void messagesListReadAndDelete() {
        Shop.signIn("13800000001");
        MySystemMessageActivity messages = Robolectric.buildActivity(MySystemMessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        Shop.waitFor(() -> list.getAdapter() != null);
        int count = server.orders.messages.get("1001").size();
        // The list shows one row per message the server holds for customer 1001, with the server's
        // first title on row 0.
        assertEquals(count, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(server.orders.messages.get("1001").get(0).getString("Title"), ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        list.performItemClick(first, 0, 0);
        Intent read = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemMessageDetail.class.getName(), read.getComponent().getClassName());
        SystemMessageDetail detail = Robolectric.buildActivity(SystemMessageDetail.class, read).setup().get();
        // Opening the detail screen marks the message read on the server.
        Shop.waitFor(() -> server.orders.messages.get("1001").get(0).getIntValue("IsRead") == 1);

        ((ViewGroup) ((ViewGroup) first).getChildAt(0)).getChildAt(0).performClick();
        // A click on the row's first nested child deletes the message; both the server list and
        // the adapter must shrink by one.
        Shop.waitFor(() -> server.orders.messages.get("1001").size() == count - 1);
        Shop.waitFor(() -> list.getAdapter().getCount() == count - 1);

        Shop.signIn("13800000002");
        // With no messages for 1002, the screen must show its empty view rl_null.
        server.orders.messages.remove("1002");
        MySystemMessageActivity none = Robolectric.buildActivity(MySystemMessageActivity.class).setup().get();
        Shop.waitFor(() -> none.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
    }
}
