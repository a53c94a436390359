/*
 * Drives the shop's web pages, news list and help screens under Robolectric against the server
 * that setUp starts. The web-page test builds a SubjectActivity from intent extras and feeds
 * command strings to HtmlUtil.startWebActivity. It then checks which activity starts, or what
 * bundle reaches QQShare.shared, and asks the page's WebViewClient which URLs it keeps loading
 * itself. The news and help tests wait until replies fill a list adapter, click a row and follow
 * the resulting intent or view.
 */
package com.zentebex.mm;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.connect.share.QQShare;
import com.zentebex.mm.activity.AboutWeActivity;
import com.zentebex.mm.activity.HelpDetailActivity;
import com.zentebex.mm.activity.HomeMessageActivity;
import com.zentebex.mm.activity.MyOrderFragmentActivity;
import com.zentebex.mm.activity.SubjectActivity;
import com.zentebex.mm.activity.TopicActivity;
import com.zentebex.mm.URL.NetURL;
import com.zentebex.mm.utils.HtmlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages with their JavaScript calls, news and help. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        // Runs before each test, so the articles, help topics and share replies asserted below
        // come from the server that Shop.server sets up.
        Shop.server();
    }

    @Test
    public void aWebPageOpensScreensAndSharesWhatTheServerGives() {
        // Signing in first makes the first share a signed-in one; clearing the loginmsg
        // preferences further down repeats the same share as a guest.
        Shop.signIn("13800000001");
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page").putExtra("title", "活动")).setup().get();
        assertEquals("活动", page.tv_headName.getText().toString());
        // HtmlUtil is built on the page activity itself, so the activities it starts show up in
        // shadowOf(page).
        HtmlUtil js = new HtmlUtil(page);
        js.startWebActivity("type$12");
        assertEquals(MyOrderFragmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        QQShare.shared = null;
        // Pairs are joined by "||"; the asserted title differs from the "x" in the command, so the
        // shared text does not come from this title field.
        js.startWebActivity("type$100||shareType$4||title$x");
        // The share lands asynchronously; resetting QQShare.shared to null just before lets this
        // wait tell a new share from the previous one.
        Shop.waitFor(() -> QQShare.shared != null);
        assertEquals("好物推荐", QQShare.shared.getString("title"));
        assertEquals("新鲜好物，邀你一起来买", QQShare.shared.getString("summary"));

        page.getSharedPreferences("loginmsg", 0).edit().clear().commit();
        QQShare.shared = null;
        js.startWebActivity("type$100||shareType$4||title$x");
        Shop.waitFor(() -> QQShare.shared != null);
        assertEquals("a guest shares too", "好物推荐", QQShare.shared.getString("title"));

        // The WebView has no id of its own and is found as the first child of the ll_sub
        // container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_sub)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the WebView loads the same-host URL itself; true means the client took over
        // the other-host URL and started the ACTION_VIEW intent checked next.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/page2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://elsewhere.example/page", outside.getDataString());
    }

    @Test
    public void newsListOpensAnArticle() {
        HomeMessageActivity news = Robolectric.buildActivity(HomeMessageActivity.class).setup().get();
        ListView list = news.findViewById(R.id.message_item);
        // The adapter is only set once the article list reply arrives, so reading it earlier would
        // see null.
        Shop.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新米上市", ((TextView) row.findViewById(R.id.articleTitle)).getText().toString());
        // Clicking row 0 puts that article's id, "1", into the intent that opens the article.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("articleid"));

        // The news intent is reused as-is, so TopicActivity reads the same articleid extra and
        // loads the article HTML with loadDataWithBaseURL.
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, next).setup().get();
        android.webkit.WebView web = topic.findViewById(R.id.topicWebView);
        Shop.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("今年的新米到了"));
    }

    @Test
    public void helpTopicsOpenTheirArticleAndARulePageLoadsByItsId() {
        AboutWeActivity help = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        ListView list = help.findViewById(R.id.lv_help);
        Shop.waitFor(() -> list.getAdapter() != null);
        // Row 0 is clicked with a null view; the asserted help name then appears in this same
        // activity rather than in a newly started one.
        list.performItemClick(null, 0, 0);
        Shop.waitFor(() -> help.findViewById(R.id.tv_helpName) != null);
        assertEquals("如何下单", ((TextView) help.findViewById(R.id.tv_helpName)).getText().toString());

        // Only the id query parameter selects the rule page; the header text is filled in after
        // the reply for id 310 arrives.
        HelpDetailActivity rule = Robolectric.buildActivity(HelpDetailActivity.class,
                new Intent().putExtra("url", NetURL.url_getHelp + "?id=310")).setup().get();
        Shop.waitFor(() -> rule.tv_headName.getText().length() > 0);
        assertEquals("礼券使用规则", rule.tv_headName.getText().toString());
    }
}
