/*
 * Drives face pay end to end under Robolectric: each test logs in as the merchant prepared in the
 * @Before method, enters an amount on the collect tab, picks face pay, passes liveness and then
 * checks which fragment sits on top of the home activity's fragment stack. The helpers chain in a
 * fixed order: openFacePay returns the face-pay fragment, passFaceCheck presses its pay button and
 * runs doLiveness, and bindCard fills the add-card form and reads the SMS code back from the
 * server. The home field is set only by openFacePay and is read by top() and doLiveness, so both
 * work only after openFacePay has run.
 */
package com.midario.nocardpay.baselibrary.facepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FaceNotSamePayFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FacePayAddBankFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FacePayBankListFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FacePayFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FaceVerifyNotSameFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.NoCardPayWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import facesdk.LivenessActivity;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.FaceCard;
import stubserver.Merchant;

/** Face pay, from the collect screen's pay button, against the backend stand-in. */
public class FacePayTest extends AppTestBase {
    /**
     * Login phone: qualifiedMerchant creates the server record under it, and openFacePay logs in
     * with it.
     */
    private static final String PHONE = "13800138000";
    /**
     * Serves as the merchant's certificate number and as the holder number on cards meant to be
     * the merchant's own; a card with any other number leads to the not-same-holder page in the
     * tests below.
     */
    private static final String CERT_NO = "110101199003077571";
    private static final String CARD_NO = "6222021234567890128";
    private static final String CARD_PHONE = "13900139000";

    /**
     * Server-side record that the tests change before logging in; its faceCards list is what the
     * add-card tests count afterwards.
     */
    private Merchant merchant;
    private Activity home;

    /**
     * Runs before each test and before any login, so the first screen already sees the merchant
     * fields, the permissions and the location.
     */
    @Before
    public void qualifiedMerchant() {
        merchant = server.store().merchant(PHONE);
        merchant.status = "00";
        merchant.name = "张三";
        merchant.certNo = CERT_NO;
        merchant.shopName = "张三便利店";
        // Grants camera, phone-state and both location permissions up front, so no permission
        // prompt stops the flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Hands the fix to Robolectric's shadow LocationManager, which records it as the GPS
        // provider's location.
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void ownCardGoesToThePayPage() {
        // One card whose holder name and certificate number match the merchant's, so the bank list
        // must show exactly one entry.
        merchant.faceCards.add(new FaceCard("c0001", CARD_NO, CARD_PHONE, "中国工商银行", "张三", CERT_NO));
        passFaceCheck(openFacePay("100"));

        idleUntil(() -> top() instanceof FacePayBankListFragment);
        FacePayBankListFragment list = (FacePayBankListFragment) top();
        assertEquals(1, list.cardAdapter.getCount());
        ((CheckBox) list.getView().findViewById(R.id.checkbox)).setChecked(true);
        click(list.getView(), R.id.btn_pay);

        assertTrue(top() instanceof NoCardPayWebViewFragment);
        String url = top().getArguments().getString(NoCardPayWebViewFragment.HTML_URL_KEY);
        // The pay page's URL must carry a cardId parameter; passing url as the message prints it
        // if the check fails.
        assertTrue(url, url.contains("cardId="));
    }

    @Test
    public void payButtonWorksAgainAfterComingBackFromAnotherHoldersCard() {
        // This card's certificate number differs from the merchant's, so paying with it opens the
        // not-same-holder page.
        merchant.faceCards.add(new FaceCard("c0002", CARD_NO, CARD_PHONE, "中国工商银行", "李四", "310115198512121236"));
        passFaceCheck(openFacePay("100"));
        idleUntil(() -> top() instanceof FacePayBankListFragment);
        FacePayBankListFragment list = (FacePayBankListFragment) top();
        ((CheckBox) list.getView().findViewById(R.id.checkbox)).setChecked(true);
        click(list.getView(), R.id.btn_pay);
        assertTrue(top() instanceof FaceNotSamePayFragment);

        // After popping that page the list must be back on top with its pay button enabled again.
        top().pop();
        idle();
        assertTrue(top() == list && list.getView().findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void addsACardWithTheSmsCode() {
        merchant.faceCards.add(new FaceCard("c0001", CARD_NO, CARD_PHONE, "中国工商银行", "张三", CERT_NO));
        passFaceCheck(openFacePay("100"));
        idleUntil(() -> top() instanceof FacePayBankListFragment);
        FacePayBankListFragment list = (FacePayBankListFragment) top();

        click(list.getView(), R.id.ll_add_card);
        FacePayAddBankFragment add = (FacePayAddBankFragment) top();
        // Binds a second card with the correct code; the server appends it to faceCards, so the
        // list grows from one to two.
        bindCard(add, "6217009876543210981", "13700137000", false);

        idleUntil(() -> top() == list && list.cardAdapter.getCount() == 2);
        assertEquals(2, merchant.faceCards.size());
        assertEquals("张三", merchant.faceCards.get(1).holderName);
        // The bank name is not supplied by the test; it comes back from the server for the new
        // card number.
        assertEquals("中国建设银行", list.cardAdapter.getItem(1).getBankName());
    }

    @Test
    public void failedSameNameCheckAsksForThePayersIdentity() {
        // With no certificate number on the merchant the same-name check fails, and the app asks
        // for the payer's name and ID instead.
        merchant.certNo = null;
        passFaceCheck(openFacePay("100"));

        idleUntil(() -> top() instanceof FaceVerifyNotSameFragment);
        View root = top().getView();
        type(root, R.id.et_userName, "李四");
        type(root, R.id.certNo, "310115198512121236");
        click(root, R.id.btn_next);
        // Submitting the payer's identity starts a second liveness run.
        doLiveness();

        idleUntil(() -> top() instanceof FacePayAddBankFragment);
        TextView payer = top().getView().findViewById(R.id.tv_payer);
        assertTrue(payer.getText().toString(), payer.getText().toString().contains("李四"));
    }

    @Test
    public void wrongSmsCodeBindsNoCard() {
        // No cards are set up here, so after the face check the app lands on the add-card page.
        passFaceCheck(openFacePay("100"));
        idleUntil(() -> top() instanceof FacePayAddBankFragment);

        bindCard((FacePayAddBankFragment) top(), CARD_NO, CARD_PHONE, true);

        idleUntil(() -> messageOf(latestDialog()).contains("验证码"));
        assertTrue(messageOf(latestDialog()).contains("继续绑卡"));
        // A wrong code stores no card and leaves the add-card page on top.
        assertEquals(0, merchant.faceCards.size());
        assertTrue(top() instanceof FacePayAddBankFragment);
    }

    /**
     * Returns the text of the dialog's standard message view, or an empty string when there is no
     * dialog, it is hidden or it lacks that view, so callers can poll contains() without null
     * checks.
     */
    private static String messageOf(Dialog dialog) {
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Logs in, types the amount on the collect screen, picks face pay and presses pay. */
    private FacePayFragment openFacePay(String amount) {
        home = loginAs(PHONE);
        MainFragment main = ((SupportActivity) home).findFragment(MainFragment.class);
        PayFragment pay = main.findChildFragment(PayFragment.class);
        // Pressing pay before merchInfoLoaded would act before the merchant info had arrived.
        idleUntil(() -> pay.merchInfoLoaded);
        View root = pay.getView();
        type(root, R.id.et_amount, amount);
        click(root, R.id.rb_face);
        click(root, R.id.btn_pay);
        // Putting top() in the message names whichever fragment opened instead.
        assertTrue(String.valueOf(top()), top() instanceof FacePayFragment);
        return (FacePayFragment) top();
    }

    /** Presses pay on the face-pay page and passes the liveness the switch ("1") asks for. */
    private void passFaceCheck(FacePayFragment face) {
        click(face.getView(), R.id.btn_pay);
        doLiveness();
    }

    /** The liveness SDK's activity, started for a result: press "完成" and hand its result back. */
    private void doLiveness() {
        // The liveness activity is started from the home activity, so the home activity's shadow
        // records the request.
        ShadowActivity host = shadowOf(home);
        // A one-element array lets the lambda store the match, since a lambda can capture only
        // effectively final locals.
        ShadowActivity.IntentForResult[] liveness = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> {
            // Each poll takes one started-for-result intent off the queue; those for other
            // activities are dropped.
            ShadowActivity.IntentForResult next = host.getNextStartedActivityForResult();
            if (next != null && LivenessActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                liveness[0] = next;
            }
            return liveness[0] != null;
        });
        ShadowActivity.IntentForResult started = liveness[0];
        // Robolectric does not run activities that the app starts, so the test launches the SDK
        // activity itself with the recorded intent.
        LivenessActivity sdk = launch(LivenessActivity.class, started.intent);
        click(sdk.getWindow().getDecorView(), android.R.id.button1);
        assertTrue(sdk.isFinishing());
        // Delivers the SDK's result code and intent to the home activity under the original
        // request code.
        host.callOnActivityResult(started.requestCode, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        idle();
    }

    /** Card, phone, agreement, "get code"; then the code sent (or, wrongCode, another one) and "next". */
    private void bindCard(FacePayAddBankFragment add, String cardNo, String phone, boolean wrongCode) {
        View root = add.getView();
        add.bankCardNoView.setText(cardNo);
        type(root, R.id.et_phone, phone);
        ((CheckBox) root.findViewById(R.id.checkbox)).setChecked(true);
        click(root, R.id.btn_getcode);
        // Waits until the server has issued a code for this phone under the faceBindCard purpose.
        idleUntil(() -> smsCode(phone, "faceBindCard") != null);
        String sent = smsCode(phone, "faceBindCard");
        // For wrongCode the typed code is 000000, or 111111 when 000000 is the code sent, so it
        // never equals the sent code.
        type(root, R.id.et_verfcode, !wrongCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        click(root, R.id.btn_next);
    }

    /**
     * Reads the home field, so it is valid only after openFacePay.
     */
    private SupportFragment top() {
        return ((SupportActivity) home).getTopFragment();
    }
}
