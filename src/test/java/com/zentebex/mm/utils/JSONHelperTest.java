/*
 * Pins down how JSONHelper behaves with the app's bean classes. A nested data value comes back as
 * JSON text that is parsed a second time, and numbers land in text fields as their digits. Empty,
 * null or broken input yields null, not an exception. Amount strings with four decimals convert
 * through MyUtils.DecimalFormatPrice, and a parsed cart item with kit details survives Java
 * serialization.
 */
package com.zentebex.mm.utils;

import com.zentebex.mm.bean.CartItem;
import com.zentebex.mm.bean.Nav;
import com.zentebex.mm.bean.PayApp;
import com.zentebex.mm.bean.ResultGson;
import com.zentebex.mm.bean.ServicesInfos;
import com.zentebex.mm.bean.TimeCache;
import com.zentebex.mm.db.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

    @Test
    public void nestedDataStaysJsonTextForTheSecondParse() {
        // data is an array in the JSON but is read as text and handed to parseCollection; the
        // number 7 in other comes back as the text "7".
        ResultGson r = JSONHelper.parseObject(
                "{\"success\":true,\"code\":200,\"msg\":\"ok\",\"data\":[{\"key\":\"新品\",\"Ext2\":19}],\"other\":7,\"extra\":1}",
                ResultGson.class);
        assertTrue(r.success);
        assertEquals("7", r.other);
        List<Nav> navs = JSONHelper.parseCollection(r.data, Nav.class);
        // The result must be an ArrayList in particular, not just any List.
        assertTrue(navs instanceof ArrayList);
        assertEquals("新品", navs.get(0).key);
        assertEquals("19", navs.get(0).Ext2);

        // This is the same two-step parse, with an object in data; the time is compared as the
        // exact text.
        ResultData rd = JSONHelper.parseObject("{\"success\":true,\"data\":{\"CacheTime\":\"2020-01-01T08:00:00\"}}", ResultData.class);
        assertTrue(rd.getSuccess());
        assertEquals("2020-01-01T08:00:00", JSONHelper.parseObject(rd.getData(), TimeCache.class).CacheTime);
    }

    @Test
    public void emptyOrBrokenInputGivesNull() {
        // Empty, null, HTML and truncated input all return null, so callers must check for null
        // and cannot rely on catching an exception.
        assertNull(JSONHelper.parseObject("", ResultGson.class));
        assertNull(JSONHelper.parseObject(null, ResultGson.class));
        assertNull(JSONHelper.parseObject("<html>not json</html>", ResultGson.class));
        assertNull(JSONHelper.parseCollection("", Nav.class));
        assertNull(JSONHelper.parseCollection("{oops", Nav.class));
    }

    @Test
    public void amountsWithCentsParseIntoPaymentAndReturnRecords() {
        PayApp pay = JSONHelper.parseObject("{\"RealPayAmt\":\"12.5000\",\"AppPayAmt\":\"12.5000\",\"Id\":36014}", PayApp.class);
        assertEquals(36014, pay.Id);
        // "12.5000" must become exactly 12.5, since the delta is 0.
        assertEquals(12.5, MyUtils.DecimalFormatPrice(pay.RealPayAmt), 0);
        // Nested return items carry their prices as strings; an empty change list must still
        // parse.
        ServicesInfos info = JSONHelper.parseObject("{\"VServiceSubRtnList\":[{\"Title\":\"测试商品\",\"Qty\":1,"
                + "\"RtnPrice\":\"0.0000\",\"Price\":\"5.8000\"}],\"VServiceSubChgList\":[]}", ServicesInfos.class);
        assertEquals("测试商品", info.VServiceSubRtnList.get(0).Title);
        assertEquals(5.8, MyUtils.DecimalFormatPrice(info.VServiceSubRtnList.get(0).Price), 0);
    }

    @Test
    public void aKitCartItemPassesAsSerializable() throws Exception {
        CartItem item = JSONHelper.parseObject("{\"IsKit\":1,\"KitDetail\":[{\"Title\":\"套装\"}]}", CartItem.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException unless CartItem and every object it reaches,
        // such as its kit detail entries, are Serializable.
        new ObjectOutputStream(out).writeObject(item);
        CartItem back = (CartItem) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertEquals("套装", back.KitDetail.get(0).Title);
    }
}
