package com.midario.nocardpay.baselibrary.qualification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.LoginSuccessNouploadQuaFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.MineFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.NoQualificationFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BigPictureFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.FaceQuaBasicInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardSupplementFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationFailFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationSuccessFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.QualificationPhotoView;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.util.FileUtils;
import me.yokeyword.fragmentation.SupportFragment;
import com.midario.nocardpay.baselibrary.qualification.QualificationTest;

import stubserver.Merchant;

/**
 * Merchant onboarding from the business photos on: the business photos, the basic info with its
 * three-element check, the success page, the refused merchant's resubmission and the ID
 * supplement, each reached as a merchant reaches it, against the backend stand-in.
 */
public class Qualification2Test extends AppTestBase {
    private static final String PHONE = "13688886666";
    private static final String NAME = "王小明";
    /** A well-formed ID number (its check character is right). */
    private static final String CERT_NO = "110105199003072389";
    /** An ICBC card (bin 622202 in the stand-in's data file) with a right Luhn digit. */
    private static final String ICBC_CARD = luhn("622202123456789012");
    private static final String BRANCH = "中国工商银行北京朝阳支行";

    private DelegateActivity shell;

    private Merchant merchant() {
        return server.store().merchant(PHONE);
    }

    /** The merchant has done the onboarding steps up to step (ID data and pictures on file), not yet audited. */
    private Merchant onboardedUpTo(String step) {
        return QualificationTest.onboardedUpTo(merchant(), step);
    }

    /** Logs in, then taps "submit" on the collect tab's not-qualified page: the step the server names opens. */
    private <T extends SupportFragment> T openStepFromCollectTab(Class<T> expected) {
        logIn();
        LoginSuccessNouploadQuaFragment entry = waitFor(LoginSuccessNouploadQuaFragment.class);
        click(entry.getView(), R.id.btn_submit);
        return waitFor(expected);
    }

    /** Logs in (the permissions granted, the phone located) and forgets the activities the log-in started. */
    private void logIn() {
        phoneReady();
        shell = loginAs(PHONE);
        while (shadowOf(shell).getNextStartedActivityForResult() != null) {
            // not this test's
        }
        while (shadowOf(shell).getNextStartedActivity() != null) {
            // not this test's
        }
    }

    private <T extends SupportFragment> T waitFor(Class<T> type) {
        idleUntil(() -> type.isInstance(shell.getTopFragment()));
        return type.cast(shell.getTopFragment());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A JPEG photo as a camera or the gallery leaves it. */
    private static void writePhoto(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the photo button, "from album" in the popup; the gallery answers with a picture. */
    private void choosePhoto(BaseFragment screen, int button, int color) throws Exception {
        click(screen.getView(), button);
        assertNotNull("photo popup", screen.popupWindow);
        screen.popupWindow.getContentView().findViewById(R.id.btnAlbum).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(shell.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        writePhoto(photo, color);
        shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** The window the screen opened last (a popup), laid out on the screen's width. */
    private View topWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(shell.getWindowManager());
        List<View> views = windows.getViews();
        View top = views.get(views.size() - 1);
        int width = shell.getWindow().getDecorView().getWidth();
        top.measure(View.MeasureSpec.makeMeasureSpec(width > 0 ? width : 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
        return top;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker behind view, turns its first wheel to the label and confirms. */
    private static void pick(View view, String label) {
        view.performClick();
        idle();
        Dialog picker = latestDialog();
        assertTrue(picker.isShowing());
        NumberPicker wheel = picker.getWindow().getDecorView().findViewWithTag("options1");
        idleUntil(() -> wheel.getDisplayedValues() != null && java.util.Arrays.asList(wheel.getDisplayedValues()).contains(label));
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(label));
        picker.getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        idle();
    }

    private static Dialog shownDialog() {
        // the loading dialog is shown while the request runs: wait for the answer's dialog
        idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && !(latestDialog() instanceof android.app.ProgressDialog));
        return latestDialog();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Fills the basic info page as a merchant does: shop name, a scope from the popup, the
     * occupation picker, the share code (scanned or typed), the card number (its bank follows),
     * the branch found by name, the agreement box.
     */
    private void fillBasicInfo(FaceQuaBasicInfoFragment basic, boolean scanShareCode) throws Exception {
        View page = basic.getView();
        // the identity the ID step recorded, read back and locked
        idleUntil(() -> NAME.equals(text(page, R.id.et_userName)));
        assertEquals(CERT_NO, text(page, R.id.certNo));
        // the banks are listed
        page.findViewById(R.id.bank_name).performClick();
        idle();
        Dialog banks = latestDialog();
        NumberPicker bankWheel = banks.getWindow().getDecorView().findViewWithTag("options1");
        idleUntil(() -> bankWheel.getDisplayedValues() != null && bankWheel.getDisplayedValues().length == 10);
        banks.getWindow().getDecorView().findViewWithTag("btnCancel").performClick();
        idle();

        type(page, R.id.merchantName, "小明便利店");

        // the scope popup: the server's scopes as check boxes
        click(page, R.id.scopeOfExperience);
        View popup = topWindow();
        GridView grid = popup.findViewById(R.id.checkbox_Gridview);
        assertTrue("scopes listed", grid.getAdapter().getCount() > 0);
        View retail = findText(grid, "零售");
        assertNotNull("scope 零售", retail);
        ((CheckBox) retail).performClick();
        popup.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tableRowScopeOfExperience).getVisibility());
        assertNotNull("chosen scope shown as a tag", findText(page.findViewById(R.id.tagScopeOfExperience), "零售"));

        pick(page.findViewById(R.id.tv_occupation), shell.getString(R.string.occ3));
        assertEquals(shell.getString(R.string.occ3), text(page, R.id.tv_occupation));

        if (scanShareCode) {
            click(page, R.id.shareCamera);
            ShadowActivity.IntentForResult scan = shadowOf(shell).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
            ((EditText) scanner.get().findViewById(android.R.id.edit)).setText("https://agent.example/register?recommender=R20240001");
            scanner.get().findViewById(android.R.id.button1).performClick();
            assertTrue(scanner.get().isFinishing());
            shadowOf(shell).receiveResult(scan.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
            idle();
            assertEquals("R20240001", text(page, R.id.shareCode));
        } else {
            type(page, R.id.shareCode, "R20240001");
        }

        // a full card number: its bank is looked up and the branch row opens
        EditText card = page.findViewById(R.id.bank_card_no_et);
        card.requestFocus();
        card.setText(ICBC_CARD);
        page.findViewById(R.id.merchantName).requestFocus();
        idleUntil(() -> "中国工商银行".equals(text(page, R.id.bank_name)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_subbank).getVisibility());

        // the branch: searched by name in the branch dialog, then picked
        click(page, R.id.sub_bank);
        Dialog branches = shownDialog();
        ((EditText) branches.findViewById(R.id.et_subbank)).setText("朝阳");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = branches.findViewById(R.id.sub_bank_list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(BRANCH, ((SubBankBean.ListBean) list.getAdapter().getItem(0)).getSubBankName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(BRANCH, text(page, R.id.sub_bank));

        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void businessPhotosAreUploadedAndNextLeadsToTheBasicInfo() throws Exception {
        onboardedUpTo("J003");
        BusinessInfoFragment business = openStepFromCollectTab(BusinessInfoFragment.class);

        choosePhoto(business, R.id.btn_business, Color.rgb(230, 220, 200));
        idleUntil(() -> !business.licenseNotUploaded);
        assertEquals(shell.getString(R.string.uploadLicensSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue("licence picture kept", merchant().pictures.containsKey(4));
        // the step is refused until the shop photo is there too
        click(business.getView(), R.id.btn_next);
        assertEquals("请先上传门头照片", dialogText(shownDialog()));
        shownDialog().dismiss();
        assertEquals("J003", merchant().step);

        choosePhoto(business, R.id.btn_shop, Color.rgb(120, 160, 200));
        idleUntil(() -> !business.premisesNotUploaded);
        assertEquals(shell.getString(R.string.uploadShopSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue("shop picture kept", merchant().pictures.containsKey(3));

        click(business.getView(), R.id.btn_next);
        waitFor(FaceQuaBasicInfoFragment.class);
        assertEquals("J004", merchant().step);
    }

    @Test
    public void basicInfoPassesTheThreeElementCheckAndIsSentForReview() throws Exception {
        onboardedUpTo("J004");
        FaceQuaBasicInfoFragment basic = openStepFromCollectTab(FaceQuaBasicInfoFragment.class);
        fillBasicInfo(basic, true);

        // the agreement page, and back to the form
        click(basic.getView(), R.id.tv_agreement);
        waitFor(ShowHTMLFragment.class);
        shell.onBackPressed();
        waitFor(FaceQuaBasicInfoFragment.class);

        click(basic.getView(), R.id.nextButton);
        QualificationSuccessFragment success = waitFor(QualificationSuccessFragment.class);
        Merchant m = merchant();
        assertEquals("J005", m.step);
        assertEquals("02", m.status);
        assertEquals("小明便利店", m.shopName);
        assertEquals(ICBC_CARD, m.qualification.get("cardNum"));
        assertEquals("中国工商银行", m.qualification.get("bankName"));
        assertEquals(BRANCH, m.qualification.get("bankOfDeposit"));
        assertEquals("零售", m.qualification.get("businessScope"));
        assertEquals(shell.getString(R.string.occCode3), m.qualification.get("occupation"));
        assertEquals("R20240001", m.qualification.get("recommender"));
        assertTrue(m.qualification.get("location").startsWith("39.9087,"));
        assertEquals("北京市朝阳区建国路88号", m.qualification.get("address"));

        click(success.getView(), R.id.nextButton);
        waitFor(MainFragment.class);
        assertEquals(AccountUtils.AccountStatus.CHECKING, AccountUtils.getAccountStatus(shell));
    }

    @Test
    public void aThreeElementCheckRefusesANameThatIsNotTheIdNumbersHolder() throws Exception {
        // another merchant's ID step recorded this ID number under another name
        Merchant other = server.store().merchant("13500001111");
        other.name = "李雷";
        other.certNo = CERT_NO;
        onboardedUpTo("J004");
        FaceQuaBasicInfoFragment basic = openStepFromCollectTab(FaceQuaBasicInfoFragment.class);
        fillBasicInfo(basic, false);

        click(basic.getView(), R.id.nextButton);
        Dialog refused = shownDialog();
        assertEquals("姓名与身份证号码不一致", dialogText(refused));
        Merchant m = merchant();
        assertEquals("J004", m.step);
        assertEquals("01", m.status);
        assertNull(m.qualification.get("cardNum"));
        assertTrue(shell.getTopFragment() instanceof FaceQuaBasicInfoFragment);
    }

    @Test
    public void refusedMerchantSeesTheReasonAndResubmitsAtTheStepNamed() {
        Merchant m = onboardedUpTo("J005");
        m.status = "02";
        server.store().review(PHONE, false, "营业执照照片模糊，请重新上传");
        assertEquals("03", m.status);

        logIn();
        MainFragment main = shell.findFragment(MainFragment.class);
        main.mineTab.performClick();
        idle();
        NoQualificationFragment header = main.findChildFragment(MineFragment.class).findChildFragment(NoQualificationFragment.class);
        assertEquals(View.VISIBLE, header.getView().findViewById(R.id.rl_qualification_fail).getVisibility());
        click(header.getView(), R.id.btn_reapply);

        QualificationFailFragment fail = waitFor(QualificationFailFragment.class);
        idleUntil(() -> text(fail.getView(), R.id.txt_status).startsWith("营业执照照片模糊，请重新上传"));
        assertEquals(AccountUtils.AccountStatus.FAIL, AccountUtils.getAccountStatus(shell));

        // the server names the step to take up again: the basic info
        click(fail.getView(), R.id.resubmit);
        waitFor(FaceQuaBasicInfoFragment.class);
    }

    /** The camera the screen started for a result takes a picture into the file it was given. */
    private void takePicture(String fileKey, int color) throws Exception {
        idleUntil(() -> shadowOf(shell).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePhoto(FileUtils.createImageFile(shell, fileKey), color);
        shadowOf(shell).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void idSupplementPhotosAreUploadedOneByOneAndSentForReview() throws Exception {
        Merchant m = onboardedUpTo("J005");
        m.status = "00";
        m.shopName = "小明便利店";
        m.qualification.put("expireDate", "2020.01.01");
        phoneReady();
        // the phone has no location fix yet
        LocationManager locations = (LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shell = loginAs(PHONE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "com.android.camera";
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(shell.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // its entries (the cert-expiry reminder of MineFragment2 and WebPayFragment) are reached by
        // no screen; the page is opened from the main shell as they open it
        MainFragment main = shell.findFragment(MainFragment.class);
        main.start(IDCardSupplementFragment.newInstance());
        IDCardSupplementFragment supplement = waitFor(IDCardSupplementFragment.class);
        View page = supplement.getView();
        idleUntil(() -> page.findViewById(R.id.root_scroll).getVisibility() == View.VISIBLE);
        assertEquals(NAME, text(page, R.id.tv_tip_of_card_name));
        assertEquals("1101**********2389", text(page, R.id.tv_tip_of_card_number));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_tip_detail).getVisibility());

        int[] slots = {R.id.c_id_front_photo, R.id.c_id_back_photo, R.id.c_person_with_id};
        String[] keys = {IDCardSupplementFragment.FRONT_KEY, IDCardSupplementFragment.BACK_KEY, IDCardSupplementFragment.IN_HAND_KEY};
        int[] colors = {Color.rgb(200, 180, 160), Color.rgb(160, 180, 200), Color.rgb(180, 200, 160)};
        for (int i = 0; i < 3; i++) {
            final int type = i;
            page.findViewById(slots[i]).findViewById(R.id.iv_camare).performClick();
            idle();
            takePicture(keys[i], colors[i]);
            idleUntil(() -> Integer.valueOf(0).equals(merchant().supplyPictureStatus.get(type)));
        }

        // a picture taken is shown full size, and closed again
        View front = page.findViewById(R.id.c_id_front_photo);
        front.findViewById(R.id.iv_photo).performClick();
        idle();
        BigPictureFragment big = waitFor(BigPictureFragment.class);
        click(big.getView(), R.id.iv_close);
        waitFor(IDCardSupplementFragment.class);

        for (int slot : slots) {
            QualificationPhotoView photo = page.findViewById(slot);
            idleUntil(() -> photo.loadSuccess);
        }
        // the page sends where the phone is but locates nothing itself: with no fix it says so, and
        // is tapped again once the app's location service (started once and kept) has one
        click(page, R.id.btn_upload_cardpic);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取地理位置失败"));
        assertTrue(page.findViewById(R.id.btn_upload_cardpic).isEnabled());
        shadowOf(locations).simulateLocation(here);
        idle();
        click(page, R.id.btn_upload_cardpic);
        idleUntil(() -> "02".equals(merchant().supplyStatus));
        idleUntil(() -> !(shell.getTopFragment() instanceof IDCardSupplementFragment));

        // the reviewer passes the pictures; the page then says so
        server.store().review(PHONE, true, null);
        main.start(IDCardSupplementFragment.newInstance());
        IDCardSupplementFragment again = waitFor(IDCardSupplementFragment.class);
        View passed = again.getView();
        idleUntil(() -> passed.findViewById(R.id.root_scroll).getVisibility() == View.VISIBLE);
        assertEquals(shell.getString(R.string.idcard_verification_success), text(passed, R.id.tv_failDes));
        assertEquals(View.GONE, passed.findViewById(R.id.btn_upload_cardpic).getVisibility());
    }

    /** digits with the Luhn check digit appended. */
    private static String luhn(String digits) {
        int sum = 0;
        for (int i = digits.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = digits.charAt(i) - '0';
            if (n % 2 == 0) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return digits + (10 - sum % 10) % 10;
    }
}
