/*
 * Tests payment on top of a signed-in saved account. payPurchase opens PaymentView, whose visible
 * ImageButtons tagged with Object[] are the pay channels. Clicking a channel loads the store URL
 * in the wrapper's single WebView, and the test plays the browser by fetching that URL and handing
 * its redirect to the WebViewClient. Closing the channel page starts the order-status query, whose
 * results arrive as onPayFinish messages in UnityPlayer.MESSAGES, with onAssetsChange for a paid
 * order. Other tests cover icon load order, MgWebview reuse, fade-out, goods-count checks, the
 * page's MgExchange bridge and unknown goods keys.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.platform.payment.PaymentView_Channel;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.util.anim.ShowHideAnimator;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class PayTest extends SdkTestBase {
    /**
     * Set by signIn; only tests that call it may use it.
     */
    private UserCenterServer.User user;

    private void signIn() {
        user = server.addUser("known_player", "right-pass");
        launchAndInit();
        enterSavedAccount(user, "right-pass");
        assertLoggedIn(() -> user);
    }

    /** payPurchase, and wait for the channel buttons. */
    private List<ImageButton> payScreen(String goodsKey) {
        // The comment and callback passed here are later found in the store URL and in the asset
        // message.
        unity.payPurchase(goodsKey, "for level 3", "cb-7");
        openWrapper(unity);
        // Read after openWrapper, so it refers to the view just opened.
        PaymentView view = PaymentView.instance;
        List<ImageButton> shown = new ArrayList<>();
        waitFor("the pay channels", () -> {
            shown.clear();
            collect(view, ImageButton.class, shown);
            // Only visible buttons tagged with an Object[] count as channels; index 1 of that tag
            // holds the PayMethodMode. The list is rebuilt on every poll, so it reflects the
            // layout at the moment the wait ends.
            shown.removeIf(b -> b.getVisibility() != View.VISIBLE || !(b.getTag() instanceof Object[]));
            return !shown.isEmpty();
        });
        return shown;
    }

    /**
     * Depth-first, parent before children, so found follows layout order, which the button indexes
     * used by the tests rely on.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static WebView webView() {
        List<WebView> found = new ArrayList<>();
        collect(wrapper().getWindow().getDecorView(), WebView.class, found);
        // Exactly one WebView must exist in the wrapper window.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Plays the browser: loads the store page and follows its redirect as a WebView would. */
    private String openStorePage() throws Exception {
        WebView web = webView();
        ShadowWebView shadow = shadowOf(web);
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location can be read and passed to
        // shouldOverrideUrlLoading as a WebView would.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String checkout = page.getHeaderField("Location");
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, checkout);
        return checkout;
    }

    /** The close button of the channel page. */
    private void closeChannel() {
        List<PaymentView_Channel> channel = new ArrayList<>();
        collect(wrapper().getWindow().getDecorView(), PaymentView_Channel.class, channel);
        // Uses the first channel page found; its close button starts the status query.
        channel.get(0).findViewWithTag("mg_sdk_btn_close").performClick();
    }

    private List<String> payMessages(int atLeast) {
        // Waits for at least atLeast results; tests that run several rounds pass a growing count,
        // such as 2 * round.
        waitFor("onPayFinish", () -> messages("onPayFinish").size() >= atLeast);
        return messages("onPayFinish");
    }

    private static List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        // Only index 1 (the method) and index 2 (the message) of each entry are read.
        for (String[] m : com.unity3d.player.UnityPlayer.MESSAGES) if (m[1].equals(method)) found.add(m[2]);
        return found;
    }

    @Test
    public void payShowsThePriceAndChannelsAndEndsUnpaidAsAFailure() throws Exception {
        // The store query is expected right after /store in the loaded URL.
        server.storeQuery = "?lang=en";
        signIn();
        List<ImageButton> buttons = payScreen("gold_100");
        TextView price = wrapper().findViewById(R.id.txtPayNum);
        assertEquals(unity.getString(R.string.payment_view_need_to_pay) + "6.00 CNY", price.getText().toString());
        assertEquals(3, buttons.size()); // two pay methods, then the "other payment" slot (Num 3)
        assertEquals("alipay", ((PayMethodMode) ((Object[]) buttons.get(0).getTag())[1]).getPaymentCode());
        assertEquals(host + "/icons/other.png", ((PayMethodMode) ((Object[]) buttons.get(2).getTag())[1]).getIcon());
        waitFor("the channel icons", () -> buttons.stream().allMatch(b -> b.getDrawable() != null));
        // Runs once the channel icons have loaded, so the icon race is tested on a live button.
        aNewerIconWinsOverAnOlderOneStillLoading(buttons.get(2));

        buttons.get(0).performClick();
        String url = shadowOf(webView()).getLastLoadedUrl();
        // The spaces in the comment are encoded as "+"; the prefix is matched exactly as the SDK
        // builds it.
        assertTrue(url, url.startsWith(host + "/store?lang=en&comment=for+level+3&&callback=cb-7&token=" + unity.getToken()));
        assertTrue(url, url.contains("&goodskey=gold_100&goodsnum=1&paymentType=W&paymentCode=alipay&paymentCountry=CN"));
        String checkout = openStorePage();
        // The checkout path carries the order key the server created, and MgWebview records the
        // same key.
        assertEquals(host + "/checkout/" + server.lastOrderKey(), checkout);
        assertEquals(server.lastOrderKey(), MgWebview.MG_ORDER_KEY);

        closeChannel();
        // An unpaid order gives two results: first a failure with its detail, then the fixed
        // failure text; no asset change is reported.
        List<String> results = payMessages(2);
        assertTrue(results.get(0), results.get(0).startsWith("fail,"));
        assertEquals("fail,查询超时", results.get(1));
        assertTrue(messages("onAssetsChange").isEmpty());
    }

    /** The button is given a slow icon, then another: the slow one, arriving last, is not shown. */
    private void aNewerIconWinsOverAnOlderOneStillLoading(ImageButton button) throws Exception {
        byte[] png = new URL(host + "/icons/slow.png").openStream().readAllBytes();
        // The slow handler blocks until release, so the first image request is still pending when
        // the second URL is set.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean slowSent = new AtomicBoolean();
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
            slowSent.set(true);
        });
        slow.start();
        try {
            String newer = host + "/icons/wechatpay.png";
            // The same button gets the slow URL and then the newer one. The newer icon must be
            // displayed and stay after the slow response completes.
            button.setImageURI(Uri.parse("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.png"));
            button.setImageURI(Uri.parse(newer));
            waitFor("the newer icon", () -> button.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) button.getDrawable()).getBitmap() == CacheUtil.getBitmap(newer));
            release.countDown();
            waitFor("the slow icon", slowSent::get);
            // Lets any late delivery of the slow bitmap run before the final check.
            settle();
            assertSame(CacheUtil.getBitmap(newer), ((BitmapDrawable) button.getDrawable()).getBitmap());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void anUnreadableOrUnreachableOrderStatusEndsAsAFailure() throws Exception {
        signIn();
        // the status answer is not JSON (the server has moved away), then no server answers at all
        for (int round = 1; round <= 2; round++) {
            // The host is restored each round, because round 1 changes it.
            UrlInvariant.setHost(host);
            payScreen("gold_100").get(0).performClick();
            openStorePage();
            // Round 1 points the status query at a path that does not answer with JSON, and round
            // 2 stops the server. Either way the round's second result, at index 2 * round - 1 (1,
            // then 3), is the fixed failure text.
            if (round == 1) UrlInvariant.setHost(host + "/moved"); else server.stop();
            closeChannel();
            assertEquals("fail,查询超时", payMessages(2 * round).get(2 * round - 1));
        }
    }

    @Test
    public void theWebViewCanBeDestroyedAndMadeAgain() {
        launchAndInit();
        MgWebview web = new MgWebview();
        // Init, Destroy, Init: the second Init must build a fresh WebView, the only one under the
        // root.
        web.Init(0, 0, 100, 100, 1f, 1f, false);
        web.setParent(new FrameLayout(unity));
        web.Destroy();
        web.Init(0, 0, 100, 100, 1f, 1f, false);
        List<WebView> shown = new ArrayList<>();
        collect(web.getWebviewRoot(), WebView.class, shown);
        assertEquals(List.of(web.getWebview()), shown);
        // closing or disposing after a destroy finds no web view and does nothing
        web.Destroy();
        web.Close();
        web.Dispose();
        // Drains the main looper, so any work posted by Close or Dispose runs inside the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFadedOutViewStaysHidden() {
        launch();
        View view = new FrameLayout(unity);
        unity.setContentView(view);
        ShowHideAnimator fade = new ShowHideAnimator();
        // 200 ms; idling for one second lets the fade finish.
        fade.duration = 200;
        fade.setTarget(view);
        fade.visible = false;
        fade.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void theGoodsCountMustBePositive() {
        PaymentGoodsInfo goods = new PaymentGoodsInfo();
        // Only 0 and 2 are tried: 0 throws, and 2 is stored.
        assertThrows(RuntimeException.class, () -> goods.setDigitalGoodsCount(0));
        goods.setDigitalGoodsCount(2);
        assertEquals(2, goods.getDigitalGoodsCount());
    }

    @Test
    public void aPaidOrderSucceedsAndReportsTheNewAssetOnce() throws Exception {
        signIn();
        // Index 1 is the second pay method.
        payScreen("gold_100").get(1).performClick();
        openStorePage();
        // The order is marked paid on the stub server before closing starts the query.
        server.payOrder(server.lastOrderKey());
        closeChannel();
        List<String> results = payMessages(2);
        assertTrue(results.get(1), results.get(1).startsWith("success,"));
        waitFor("onAssetsChange", () -> !messages("onAssetsChange").isEmpty());
        String asset = messages("onAssetsChange").get(0);
        // The asset message starts with an id of "A" and digits, then the comment, then three
        // fields from the server; the id is cut at the first comma below.
        assertTrue(asset, asset.matches("A\\d+,for level 3,Gold,100,gold"));

        // the next init of this device reports the unused asset again, at init
        com.unity3d.player.UnityPlayer.MESSAGES.clear();
        // Init reports the unused asset again.
        init();
        assertEquals(List.of(asset), messages("onAssetsChange"));

        // fulfilment: the asset is used once; the same id again is refused
        String id = asset.substring(0, asset.indexOf(','));
        unity.ReportAssestFulfillment(id);
        waitFor("asset/use", () -> server.served.contains("/asset/use"));
        // Settling first means a failure toast would already be showing when assertNotEquals runs.
        settle();
        assertNotEquals("履行商品交易失败", toast());
        // Reporting the same id a second time must bring the failure toast.
        unity.ReportAssestFulfillment(id);
        waitFor("the refusal", () -> "履行商品交易失败".equals(toast()));

        // used up: the next init reports nothing
        com.unity3d.player.UnityPlayer.MESSAGES.clear();
        init();
        assertTrue(messages("onAssetsChange").isEmpty());
    }

    @Test
    public void thePagesMgExchangeReportsSuccess() throws Exception {
        signIn();
        payScreen("gold_100").get(0).performClick();
        // The bridge is registered under "external"; calling MgExchange by reflection plays the
        // page's JavaScript call.
        Object external = shadowOf(webView()).getJavascriptInterface("external");
        Method exchange = external.getClass().getMethod("MgExchange", String.class, String.class);
        exchange.setAccessible(true);
        // The second argument reaches onPayFinish unchanged.
        exchange.invoke(external, "1", "success,paid on the page");
        assertEquals(List.of("success,paid on the page"), payMessages(1));
    }

    @Test
    public void anUnknownGoodsKeyShowsTheServersMessage() {
        signIn();
        unity.payPurchase("no_such_goods", "", "");
        openWrapper(unity);
        // The server's error text is toasted, and no onPayFinish is sent.
        waitFor("the error toast", () -> "Unknown goods no_such_goods".equals(toast()));
        assertNull(lastMessage("onPayFinish"));
    }
}
