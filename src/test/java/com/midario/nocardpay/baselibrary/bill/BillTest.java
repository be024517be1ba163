/*
 * Tests the bill screen opened by PayFragment's left button. record adds transactions to the
 * server's store for PHONE, and openBills logs in and waits for the first page. The tests then
 * check the totals, paging, the status filter, the refusal of a reversed date range, and how the
 * appeal page's file chooser is answered by photo and video capture.
 */
package com.midario.nocardpay.baselibrary.bill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.bill.view.ExceptionBillFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Merchant;
import stubserver.Transaction;

/** The bill query and the appeal page, from the collect tab's bill button against the backend stand-in. */
public class BillTest extends AppTestBase {
    private static final String PHONE = "13912340028";
    /**
     * Counts records within one test instance, so each transSN is unique even when two records
     * share a second.
     */
    private int serial;


    /** A transaction the server recorded for the merchant, at when, for cents, with status "1" ok or "0" failed. */
    private Transaction record(Calendar when, long cents, String status) {
        Transaction t = new Transaction();
        t.amount = cents;
        t.fee = 200;
        t.status = status;
        t.transTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(when.getTime());
        // transSN is the 14-digit time followed by a 6-digit serial: the third record, made at
        // 00:00:05, gets yyyyMMdd000005000003.
        t.transSN = t.transTime + String.format("%06d", ++serial);
        t.orderNo = "UP" + t.transSN;
        t.cardNo = "6222021234567890128";
        t.tradeType = "1";
        server.store().transactions(PHONE).add(t);
        return t;
    }

    /**
     * Today at 00:00 plus the given number of seconds, keeping the current date and milliseconds.
     */
    private static Calendar today(int second) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, second);
        return c;
    }

    /** Logs in and opens the bills with the collect tab's left button; waits for the first answer. */
    private BillFragment openBills(DelegateActivity home) {
        idleUntil(() -> find(home, PayFragment.class) != null);
        find(home, PayFragment.class).leftButton.performClick();
        // totalPages above zero is the sign that the first query answer has arrived.
        idleUntil(() -> find(home, BillFragment.class) != null && find(home, BillFragment.class).totalPages > 0);
        return find(home, BillFragment.class);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Picks a value on the open picker's wheel (tagged as in the library) and confirms. */
    private static void pick(String wheel, int value) {
        Dialog picker = latestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag(wheel)).setValue(value);
        picker.getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        idle();
    }

    @Test
    public void queryPagesThroughTheDayAndFiltersByStatus() {
        qualifiedMerchant(PHONE);
        // Seven successful records at 10.00 and three failed at 20.00 today, plus one at 50.00 a
        // year ago.
        for (int i = 0; i < 7; i++) {
            record(today(i), 1000, "1");
        }
        Transaction lastFailed = null;
        for (int i = 7; i < 10; i++) {
            lastFailed = record(today(i), 2000, "0");
        }
        Calendar lastYear = today(0);
        lastYear.add(Calendar.YEAR, -1);
        record(lastYear, 5000, "1");
        BillFragment bills = openBills(loginAs(PHONE));

        // 10 records and 7 × 10.00 + 3 × 20.00 = 130.00: the default query leaves out last year's
        // record.
        assertEquals("笔数：10", text(bills.totalItemView));
        assertEquals("金额：130.00元", text(bills.totalMoneyView));
        // Five rows per page, so 10 records make 2 pages.
        assertEquals(5, bills.billAdapter.getCount());
        assertEquals("第1页", text(bills.pageIndexView));
        assertEquals("共2页", text(bills.totalPageView));
        assertEquals(View.VISIBLE, bills.footerView.getVisibility());

        bills.nextPageButton.performClick();
        idleUntil(() -> "第2页".equals(text(bills.pageIndexView)));
        assertEquals(5, bills.billAdapter.getCount());
        // On the last page, next is disabled and previous is enabled.
        assertTrue(!bills.nextPageButton.isEnabled() && bills.prevPageButton.isEnabled());

        bills.statusView.performClick();
        idle();
        // Option 2 on the status wheel is expected to read 失败.
        pick("options1", 2);
        assertEquals("失败", text(bills.statusView.contentText));
        bills.queryButton.performClick();
        // Filtering to failed records: 3 records at 20.00 each make 60.00, which fits on one page,
        // so the footer is hidden.
        idleUntil(() -> "笔数：3".equals(text(bills.totalItemView)));
        assertEquals("金额：60.00元", text(bills.totalMoneyView));
        assertEquals(3, bills.billAdapter.getCount());
        assertEquals(View.GONE, bills.footerView.getVisibility());
        View row = bills.billAdapter.getView(0, null, bills.billListView);
        // The first row is the last failed record (second 9), so rows are listed newest first.
        assertEquals(lastFailed.transSN, text(row.findViewById(R.id.transSn)));
        assertEquals("失败", text(row.findViewById(R.id.transStatus)));
        assertEquals("20.00", text(row.findViewById(R.id.tv_total)));
    }

    @Test
    public void endDateBeforeTheStartDateIsRefused() {
        qualifiedMerchant(PHONE);
        record(today(5), 1000, "1");
        BillFragment bills = openBills(loginAs(PHONE));
        assertEquals(1, bills.billAdapter.getCount());

        bills.endDateView.performClick();
        idle();
        // Moves the end date a year back, which puts it before the start date.
        pick("year", Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertTrue(text(bills.endDateView.contentText).startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1)));
        bills.queryButton.performClick();

        Dialog refused = latestDialog();
        assertTrue(refused.isShowing());
        assertEquals("开始日期不能晚于结束日期", text(refused.findViewById(android.R.id.message)));
        // The refusal dialog appears and the list still holds its one row.
        assertEquals(1, bills.billAdapter.getCount());
    }

    @Test
    public void appealPageAnswersItsFileInputWithAPhotoOrAVideo() throws Exception {
        Merchant m = qualifiedMerchant(PHONE);
        record(today(5), 1000, "0");
        DelegateActivity home = loginAs(PHONE);
        BillFragment bills = openBills(home);
        click(bills.getView(), R.id.tv_right);
        idleUntil(() -> find(home, ExceptionBillFragment.class) != null);
        WebView web = find(home, ExceptionBillFragment.class).webView;

        String url = shadowOf(web).getLastLoadedUrl();
        // The appeal page URL carries the merchant code; it is fetched from the test server with a
        // plain URL stream to check that the HTML has a file input accepting images.
        assertEquals(NoCardPayConfig.exceptionPayUrl + "merchantCode=" + m.merchantCode, url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("type=\"file\"") && page.contains("accept=\"image/*\""));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A one-element array lets the lambda hand back the URIs it receives.
        Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        idle();
        ShadowActivity.IntentForResult photo = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo result comes back with null data, and the callback gets the EXTRA_OUTPUT URI
        // the app itself passed to the camera.
        shadowOf(home).receiveResult(photo.intent, Activity.RESULT_OK, null);
        idle();
        assertArrayEquals(new Uri[] {output}, chosen[0]);

        // the page's link to the video proof
        String videoUrl = url + "&proof=vedio";
        // The WebView client loads the video link itself, and the next file chooser then starts
        // video capture instead of photo capture.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, videoUrl);
        assertEquals(videoUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        idle();
        ShadowActivity.IntentForResult video = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        Uri clip = Uri.parse("content://media/external/video/media/7");
        // For video, the URI in the result's data is passed through to the page's callback
        // unchanged.
        shadowOf(home).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(clip));
        idle();
        assertArrayEquals(new Uri[] {clip}, chosen[0]);
    }

}
