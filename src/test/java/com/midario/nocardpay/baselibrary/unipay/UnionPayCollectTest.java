/*
 * Exercises UnionPay collection end to end. The setup logs in a merchant with name, ID number and
 * shop filled in. collect enters an amount on the home screen's PayFragment child and presses pay,
 * confirmOrder moves from the fee summary to the card page, and payWithTypedCard submits a card.
 * The card then decides the branch: a TN opens UnionpayTypeActivity and PayActivity, whose results
 * the test hands back by hand; a web-payable card loads NoCardPayWebViewFragment, whose pages the
 * test fetches itself over HTTP and whose JS bridge it calls directly; a card the check refuses
 * needs a photo first. Helpers search view trees and shown dialogs for text and pull values out of
 * pages with regexes.
 */
package com.midario.nocardpay.baselibrary.unipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.activity.UnionpayTypeActivity;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.NoCardPayWebViewFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayBankFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.util.AppConfig;
import app.util.FileUtils;
import framework.core.app.base.util.VoiceUtils;
import me.yokeyword.fragmentation.SupportActivity;
import stubserver.Merchant;
import stubserver.Transaction;

/**
 * UnionPay collection from the collect screen's pay button, and the web pages, against the backend stand-in.
 * Cards (data-unionpay.json): 622202… takes the UnionPay control (a TN); 621700… pays on the web page;
 * 6217001111222233338 belongs to another holder, so the card check refuses it.
 */
public class UnionPayCollectTest extends AppTestBase {
    /**
     * Every transactions(PHONE) and notices(PHONE) lookup uses this phone, as does the merchant
     * setup before each test.
     */
    private static final String PHONE = "13900001111";
    /**
     * The cards are constants because the orders are asserted to carry the exact number that was
     * typed.
     */
    private static final String CONTROL_CARD = "6222021234567890128";
    private static final String WEB_CARD = "6217009876543210981";
    private static final String OTHER_HOLDERS_CARD = "6217001111222233338";

    /**
     * This activity is returned by loginAs. collect, waitForTop and the activity-result calls all
     * work on its fragment stack.
     */
    private SupportActivity home;

    /**
     * Runs before each test. It fills in the merchant's identity fields, prepares the phone, logs
     * in, and then drains the activities started during login.
     */
    @Before
    public void qualifiedMerchantAtHome() {
        // Robolectric keeps the speech engine of an earlier test's receipt page
        VoiceUtils.release();
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        m.name = "张三";
        m.certNo = "110101199001011234";
        m.shopName = "张三便利店";
        phoneReady();
        home = loginAs(PHONE);
        // the log-in's own screen changes are not this test's
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // Robolectric queues an intent started for result in both the for-result list and the
            // plain list, so the plain list is popped too. Otherwise later getNextStartedActivity
            // calls would return intents from the login.
            shadowOf(home).getNextStartedActivity();
        }
    }

    @Test
    public void typedCardWithTnPaysThroughUnionPayControlAndShowsResult() throws Exception {
        UnionPayFragment order = collect("123.45");
        // fee: 0.60% of 123.45 (0.74) + 2.00 per transaction
        assertEquals("手续费：2.74元", text(order.getView(), R.id.tv_fee));
        // 126.19 is 123.45 plus the 2.74 fee. The rate line shows the percentage and the flat
        // charge separately.
        assertEquals("实际扣款：126.19元", text(order.getView(), R.id.tv_total_amount));
        assertEquals("费率：0.60%，每笔加收2.00元", text(order.getView(), R.id.tv_rate));

        UnionPayBankFragment bank = confirmOrder(order);
        payWithTypedCard(bank, CONTROL_CARD);

        // a TN: the app opens the pay-type screen, which starts the UnionPay control
        idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toType = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UnionpayTypeActivity.class.getName(), toType.intent.getComponent().getClassName());
        // The low 16 bits are masked because a request started from a support fragment carries the
        // fragment's index in the upper bits of the request code.
        assertEquals(UnionPayBankFragment.REQUEST_UNIONPAY, toType.requestCode & 0xffff);
        // Robolectric does not start activities from startActivityForResult, so the type screen is
        // launched by hand with the captured intent.
        UnionpayTypeActivity type = launch(UnionpayTypeActivity.class, toType.intent);
        assertEquals("123.45元", text(type.getWindow().getDecorView(), R.id.tv_unionpay_type_amt));
        assertEquals(View.GONE, type.findViewById(R.id.ll_unionpay_phonepay).getVisibility());
        // The order already exists on the server before the control runs, with amount and fee in
        // cents (12345 and 274), status "2", and the typed card.
        List<Transaction> orders = server.store().transactions(PHONE);
        assertEquals(1, orders.size());
        assertEquals(12345, orders.get(0).amount);
        assertEquals(274, orders.get(0).fee);
        assertEquals("2", orders.get(0).status);
        assertEquals(CONTROL_CARD, orders.get(0).cardNo);

        click(type.getWindow().getDecorView(), R.id.btn_unionpay);
        // The control's intent is read without idling, so the click must start it at once.
        ShadowActivity.IntentForResult toControl = shadowOf(type).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), toControl.intent.getComponent().getClassName());
        PayActivity control = launch(PayActivity.class, toControl.intent);
        // the control hands its result to the pay-type screen, which hands it on to the card page
        shadowOf(type).receiveResult(toControl.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
        idle();
        assertTrue(type.isFinishing());
        // The same toType intent is passed so that home matches the result to the request it
        // started.
        shadowOf(home).receiveResult(toType.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        idle();

        // The dialog is found by its failure text and must also hold the pay-result title. The
        // bill screen must then be on top.
        Dialog result = dialogWith("支付失败！");
        assertTrue(dialogText(result).contains("支付结果"));
        assertEquals("BillFragment", home.getTopFragment().getClass().getSimpleName());
        // nothing was paid: the order stays processing
        assertEquals("2", server.store().transactions(PHONE).get(0).status);
    }

    @Test
    public void typedCardWithoutTnPaysOnWebPageAndTheJsHandlerSpeaksTheReceipt() throws Exception {
        // the paid branch: only test code lets the card network stand-in pay
        server.store().cardNetworkPays = true;
        // the voice broadcast is on (speech settings)
        AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE", AccountUtils.getAccount(home) + "_1");
        UnionPayFragment order = collect("50.00");
        UnionPayBankFragment bank = confirmOrder(order);
        payWithTypedCard(bank, WEB_CARD);

        NoCardPayWebViewFragment web = waitForTop(NoCardPayWebViewFragment.class);
        WebView webView = web.getView().findViewById(R.id.url_body_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The load URL must point at the transfer page on the local server, with the card number
        // first and the sign-agreement flag inside the query.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/hpayMicroWap/nocardpay/zztNoCardPayTransfer.htm?cardNo="));
        assertTrue(url, url.contains("&signAgreeFlag=01&"));

        // the page, as the WebView shows it: the order, then the payer's confirmation
        String page = get(url);
        // The page must show the amount, and the order must still have status "2" until pay.htm is
        // requested.
        assertTrue(page, page.contains("支付金额：50.00元"));
        assertEquals("2", server.store().transactions(PHONE).get(0).status);
        // orderNo is taken from the page's hidden form field so that the pay request targets the
        // same order.
        String orderNo = find(page, "name=\"orderNo\" value=\"([^\"]+)\"");
        // pay.htm sits beside the transfer page, so the URL is cut where the page name starts and
        // the new path is appended.
        String paid = get(url.substring(0, url.indexOf("zztNoCardPayTransfer.htm")) + "pay.htm?orderNo=" + orderNo);
        // The page hands its result to the app as a single-quoted argument to
        // senderModel.paySuccessHandler, and the regex captures that argument.
        String json = find(paid, "senderModel\\.paySuccessHandler\\('([^']+)'\\)");
        Transaction t = server.store().transactions(PHONE).get(0);
        // After pay.htm the order must have status "1", the JSON must carry its transSN, and a
        // notice must be stored.
        assertEquals("1", t.status);
        assertTrue(json.contains("\"transSN\":\"" + t.transSN + "\""));
        assertEquals("收款成功", server.store().notices(PHONE).get(0).title);

        // the page's script calls the app's JS interface
        Object bridge = shadowOf(webView).getJavascriptInterface("senderModel");
        ((NoCardPayWebViewFragment.JsBridge) bridge).paySuccessHandler(json);
        idle();
        // The bridge call alone, followed by idling, must make the engine speak the receipt with
        // the amount written as 50.00.
        assertEquals("您已成功收款50.00元", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void cardTheCheckRefusesNeedsAPhotoAndTheDeclinedWebPaymentStillUploadsIt() throws Exception {
        // Speech is switched on so that the later check that nothing is spoken actually means
        // something.
        AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE", AccountUtils.getAccount(home) + "_1");
        UnionPayFragment order = collect("80.00");
        UnionPayBankFragment bank = confirmOrder(order);
        // the device has a camera app
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering this resolve info makes the capture intent resolvable, so the app can start
        // a camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);

        payWithTypedCard(bank, OTHER_HOLDERS_CARD);
        // The check refuses this card before any order exists. The dialog is found by its
        // card-photo text.
        AlertDialog refused = (AlertDialog) dialogWith("交易卡拍照");
        assertTrue(server.store().transactions(PHONE).isEmpty());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // the camera writes the photo where the app asked and returns
        idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The JPEG is written to the cache file the app uses for BANK_CARD_DIR before the OK
        // result arrives. The result carries no data intent, so the photo can only come from that
        // file.
        File photo = FileUtils.getCacheFile(home, UnionPayBankFragment.BANK_CARD_DIR);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 40 image is enough to make the file non-empty.
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);

        NoCardPayWebViewFragment web = waitForTop(NoCardPayWebViewFragment.class);
        WebView webView = web.getView().findViewById(R.id.url_body_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The photo flag must end the load URL.
        assertTrue(url, url.endsWith("&cardPhotoFlag=1"));
        String orderNo = find(get(url), "name=\"orderNo\" value=\"([^\"]+)\"");
        // the card network stand-in declines: the page says so and hands the app the failed result
        String declined = get(url.substring(0, url.indexOf("zztNoCardPayTransfer.htm")) + "pay.htm?orderNo=" + orderNo);
        assertTrue(declined, declined.contains("支付失败，80.00元"));
        String json = find(declined, "senderModel\\.paySuccessHandler\\('([^']+)'\\)");
        // The declined result carries status "01" inside the same handler call that a successful
        // payment uses.
        assertTrue(json, json.contains("\"status\":\"01\""));
        ((NoCardPayWebViewFragment.JsBridge) shadowOf(webView).getJavascriptInterface("senderModel")).paySuccessHandler(json);

        // the order failed, no receipt is spoken or noticed, and the card photo still goes with the transaction
        Transaction t = server.store().transactions(PHONE).get(0);
        // The upload finishes later, so the test polls cardImage before reading the status. This
        // relies on the store updating this same Transaction object.
        idleUntil(() -> t.cardImage != null);
        assertEquals("0", t.status);
        assertEquals(OTHER_HOLDERS_CARD, t.cardNo);
        assertTrue(server.store().notices(PHONE).isEmpty());
        android.speech.tts.TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Either no engine was ever created, or the last one spoke nothing.
        assertTrue(speech == null || shadowOf(speech).getLastSpokenText() == null);
    }

    @Test
    public void helpPageTelLinkOpensTheDialer() throws Exception {
        // Here settings is reached through the Mine tab by its label.
        openMineMenu("设置");
        click(home.getTopFragment().getView(), R.id.setting_help);
        ShowHTMLFragment help = waitForTop(ShowHTMLFragment.class);
        WebView webView = help.getView().findViewById(R.id.url_body_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/hpayMicroWap/help.html"));

        // the user taps the hotline on the page
        String tel = find(get(url), "href=\"(tel:[0-9]+)\"");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the app handled the tel: link itself instead of letting the WebView load it.
        // The intent it started must carry the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, tel));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(tel, dial.getDataString());
    }

    // ---- steps ----

    /** On the collect screen: amount, UnionPay, pay. */
    private UnionPayFragment collect(String amount) {
        // The collect screen is a child fragment of home's top fragment. If there are several
        // PayFragments, the loop keeps the last one.
        PayFragment collect = null;
        for (Fragment child : home.getTopFragment().getChildFragmentManager().getFragments()) {
            if (child instanceof PayFragment) {
                collect = (PayFragment) child;
            }
        }
        assertNotNull("no collect screen", collect);
        // The result is copied to an effectively final local so the lambda below can use it.
        PayFragment payFragment = collect;
        // the collect screen has loaded the merchant's info
        idleUntil(() -> payFragment.merchInfoLoaded);
        View pay = payFragment.getView();
        type(pay, R.id.et_amount, amount);
        type(pay, R.id.et_orderRemark, "午饭");
        // The radio button is selected before pay, and the flow must then reach UnionPayFragment.
        click(pay, R.id.rb_dangmianfu);
        click(pay, R.id.btn_pay);
        UnionPayFragment order = waitForTop(UnionPayFragment.class);
        // The fee line is empty at first, so returning only once it has text lets callers assert
        // the fee at once.
        idleUntil(() -> text(order.getView(), R.id.tv_fee).length() > 0);
        return order;
    }

    private UnionPayBankFragment confirmOrder(UnionPayFragment order) {
        // Pressing sure opens the card page, and idle lets its setup finish before a card is
        // typed.
        click(order.getView(), R.id.btn_sure);
        UnionPayBankFragment bank = waitForTop(UnionPayBankFragment.class);
        idle();
        return bank;
    }

    /**
     * Nothing here waits. Each caller waits for the screen or dialog its card leads to.
     */
    private void payWithTypedCard(UnionPayBankFragment bank, String cardNo) {
        type(bank.getView(), R.id.bank_card_no_et, cardNo);
        click(bank.getView(), R.id.btn_pay);
    }

    /** Mine tab, then the menu entry with this name. */
    private void openMineMenu(String name) {
        // main is captured before the tab switch, and the menu entry is searched for inside it.
        View main = home.getTopFragment().getView();
        clickText(main, "我的");
        // The match must be a visible TextView whose text equals name exactly.
        idleUntil(() -> findView(main, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())) != null);
        clickText(main, name);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T waitForTop(Class<T> type) {
        // The check also requires a view, because a fragment can be on top before its view exists.
        // The later cast is covered by the isInstance check.
        idleUntil(() -> type.isInstance(home.getTopFragment()) && home.getTopFragment().getView() != null);
        return (T) home.getTopFragment();
    }

    // ---- helpers ----

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first visible view passing match. An
     * invisible or gone view is never returned, but its children are still searched.
     */
    private static View findView(View v, Predicate<View> match) {
        if (v.getVisibility() == View.VISIBLE && match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findView(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog whose texts include this one. */
    private static Dialog dialogWith(String text) {
        // idleUntil repeats until a matching dialog is showing, and then the lookup runs once more
        // to return it.
        idleUntil(() -> shownDialogWith(text) != null);
        return shownDialogWith(text);
    }

    private static Dialog shownDialogWith(String text) {
        // getShownDialogs also lists dialogs that were dismissed, hence the isShowing check. The
        // first showing match in list order is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dialogText(d).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder();
        // findView is used only as a visitor. The predicate always returns false, so every visible
        // view is visited, and each visible TextView's text is appended with a newline.
        findView(d.getWindow().getDecorView(), v -> {
            if (v instanceof TextView) {
                sb.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return sb.toString();
    }

    /** The page as the WebView would load it from the backend stand-in. */
    private static String get(String url) throws Exception {
        // Plain GET to the local server. The loop stops when read returns -1, the body is decoded
        // as UTF-8, and the connection is closed in finally.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            c.disconnect();
        }
    }

    /**
     * Returns group 1 of the first match. With no match, the test fails with the regex and the
     * full text in the message.
     */
    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }
}
