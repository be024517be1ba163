/*
 * Tests merchant onboarding steps against the test server. onboardedUpTo sets the merchant's
 * stored status, step and data as if the earlier steps were done. openStepFromCollectTab then logs
 * in and lets the app open the step the server names. The pages are driven with a gallery photo
 * result, date pickers, confirm dialogs and the liveness activity's result. Each test checks the
 * page reached and what the store holds: step code, identity fields and pictures by index. The
 * shell field is set at login and read by waitFor, choosePhoto and passLiveness.
 */
package com.midario.nocardpay.baselibrary.qualification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.LoginSuccessNouploadQuaFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.MineFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.NoQualificationFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardVerifyFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.LiveDetectionFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.QualificationStatuInfoFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import facesdk.LivenessActivity;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Merchant;

/**
 * Merchant onboarding up to the business photos: the status page and the ID card, hand-held photo and
 * liveness steps, each reached as a merchant reaches it (the collect tab's "not qualified" page,
 * which opens the step the server names, or the Mine tab), against the backend stand-in.
 */
public class QualificationTest extends AppTestBase {
    private static final String PHONE = "13912345678";
    private static final String NAME = "王小明";
    /** A well-formed ID number (its check character is right). */
    private static final String CERT_NO = "110105199003072389";

    /**
     * The activity of the current test, null until a login sets it.
     */
    private DelegateActivity shell;

    private Merchant merchant() {
        return server.store().merchant(PHONE);
    }

    private Merchant onboardedUpTo(String step) {
        return onboardedUpTo(merchant(), step);
    }

    /** The merchant has done the steps up to step (their data on file), and has not been audited. */
    public static Merchant onboardedUpTo(Merchant m, String step) {
        m.status = "01";
        m.step = step;
        // Step codes compare as strings, so each step includes the data of all earlier ones:
        // "J000" fills nothing, "J001" fills the identity and picture 0, and "J003" fills pictures
        // 0, 1 and 2.
        if (step.compareTo("J001") >= 0) {
            m.name = NAME;
            m.certNo = CERT_NO;
            m.qualification.put("sex", "男");
            m.qualification.put("nation", "汉");
            m.qualification.put("birthday", "1990.03.07");
            m.qualification.put("address", "北京市朝阳区建国路88号");
            // Picture indexes as the tests check them: 0 for the ID front and 2 for the hand-held
            // photo.
            m.pictures.put(0, new byte[] {1});
        }
        if (step.compareTo("J002") >= 0) {
            m.qualification.put("issueAuthority", "北京市公安局朝阳分局");
            m.qualification.put("issueDate", "2016.05.20");
            m.qualification.put("expireDate", "2036.05.20");
            m.pictures.put(1, new byte[] {2});
        }
        if (step.compareTo("J003") >= 0) {
            m.pictures.put(2, new byte[] {3});
        }
        return m;
    }

    /** Logs in, then taps "submit" on the collect tab's not-qualified page: the step the server names opens. */
    private <T extends SupportFragment> T openStepFromCollectTab(Class<T> expected) {
        // Stores the activity in shell before waitFor, which reads it.
        shell = loginAs(PHONE);
        // An unqualified merchant lands on this page; its submit opens the step page that matches
        // the step on file.
        LoginSuccessNouploadQuaFragment entry = waitFor(LoginSuccessNouploadQuaFragment.class);
        click(entry.getView(), R.id.btn_submit);
        return waitFor(expected);
    }

    private <T extends SupportFragment> T waitFor(Class<T> type) {
        // Waits on the top of the fragment stack, so the wait does not end while any other page
        // covers the expected one.
        idleUntil(() -> type.isInstance(shell.getTopFragment()));
        return type.cast(shell.getTopFragment());
    }

    /** Photo button, "from album" in the popup, and the gallery answers with a real JPEG file. */
    private void choosePhoto(BaseFragment screen) throws Exception {
        // The camera and storage permissions are granted before the photo button is tapped and the
        // popup's album choice is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen.getView(), R.id.btn_photo);
        assertNotNull("photo popup", screen.popupWindow);
        screen.popupWindow.getContentView().findViewById(R.id.btnAlbum).performClick();
        idle();
        // The album choice starts an ACTION_PICK activity for a result, which the test answers
        // itself with a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 320x200 JPEG is written to the cache directory, with nanoTime making the name
        // unique per call, so the app decodes and uploads an actual image.
        File photo = new File(shell.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 180, 160));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(shell).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** Opens the date picker behind view and confirms year-month-day. */
    private void pickDate(View view, int year, int month, int day) {
        view.performClick();
        idle();
        Dialog picker = latestDialog();
        assertTrue(picker.isShowing());
        // The pickers are found by tag; the month picker counts from zero, so March (3) is set as
        // 2, while year and day take their values as given.
        View root = picker.getWindow().getDecorView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(year);
        ((NumberPicker) root.findViewWithTag("month")).setValue(month - 1);
        ((NumberPicker) root.findViewWithTag("day")).setValue(day);
        root.findViewWithTag("btnSubmit").performClick();
        idle();
    }

    private static AlertDialog alert() {
        // Waits until the newest dialog is a showing AlertDialog, so an older dialog, or one not
        // yet shown, does not match.
        idleUntil(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }

    private static String alertText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** The liveness SDK's activity the screen started for a result: the user finishes it ("完成"). */
    private void passLiveness() {
        // The liveness screen starts LivenessActivity for a result. The test runs that activity
        // itself and taps its button1 to finish it. It then hands the activity's result code and
        // intent back to the shell.
        idleUntil(() -> shadowOf(shell).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(LivenessActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<LivenessActivity> sdk = Robolectric.buildActivity(LivenessActivity.class, started.intent).setup();
        sdk.get().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(sdk.get().isFinishing());
        shadowOf(shell).receiveResult(started.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
        idle();
    }

    /** The face switch of the stand-in's data file (its getFaceVerifySwitchV2.do answer). */
    private void setFaceSwitch(String value) throws Exception {
        // The server keeps data in a private field, so it is reached by reflection; the switch
        // must be set before the page that reads it is opened.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).addProperty("faceVerifySwitch", value);
    }

    @Test
    public void statusPageShowsTheAuditStateAndUpdateReopensTheIdCardFront() {
        Merchant m = merchant();
        // Status "02" with an auditInfo text gives the checking state: the checking row shows, the
        // status page shows that text, and AccountUtils reports CHECKING.
        m.status = "02";
        m.qualification.put("auditInfo", "资料审核中，预计1个工作日内完成");
        shell = loginAs(PHONE);
        MainFragment main = shell.findFragment(MainFragment.class);
        main.mineTab.performClick();
        idle();
        NoQualificationFragment header = main.findChildFragment(MineFragment.class).findChildFragment(NoQualificationFragment.class);
        View checking = header.getView().findViewById(R.id.rl_qualification_checking);
        assertEquals(View.VISIBLE, checking.getVisibility());
        checking.performClick();

        QualificationStatuInfoFragment status = waitFor(QualificationStatuInfoFragment.class);
        View page = status.getView();
        idleUntil(() -> page.findViewById(R.id.linear_root_checking).getVisibility() == View.VISIBLE);
        assertEquals("资料审核中，预计1个工作日内完成", ((TextView) page.findViewById(R.id.txt_status)).getText().toString());
        assertEquals(AccountUtils.AccountStatus.CHECKING, AccountUtils.getAccountStatus(shell));

        // goupdate sends the merchant back to the first step, the ID card front.
        click(page, R.id.goupdate);
        waitFor(IDCardFrontFragment.class);
    }

    @Test
    public void idCardFrontPhotoIsReadThenConfirmedAndTheBackSideOpens() throws Exception {
        onboardedUpTo("J000");
        IDCardFrontFragment front = openStepFromCollectTab(IDCardFrontFragment.class);
        View page = front.getView();
        // The form body stays hidden until a photo has been chosen.
        assertEquals(View.GONE, page.findViewById(R.id.ll_body).getVisibility());

        choosePhoto(front);
        idleUntil(() -> page.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        // The front picture is stored at index 0 as soon as it is uploaded, before the form is
        // confirmed.
        assertTrue("front picture kept", merchant().pictures.containsKey(0));
        // the OCR stand-in knows nobody yet: the form is empty and the merchant types it in
        assertEquals("", ((TextView) page.findViewById(R.id.et_name)).getText().toString());
        typeFrontForm(page, CERT_NO);
        pickDate(page.findViewById(R.id.tv_birthday), 1990, 3, 7);
        assertEquals("1990.03.07", ((TextView) page.findViewById(R.id.tv_birthday)).getText().toString());

        // Next shows a confirm dialog naming the name and the number; its positive button saves
        // the form and moves the step to J001.
        click(page, R.id.btn_next);
        AlertDialog confirm = alert();
        assertTrue(alertText(confirm).contains(NAME) && alertText(confirm).contains(CERT_NO));
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        waitFor(IDCardBackFragment.class);
        Merchant m = merchant();
        assertEquals("J001", m.step);
        assertEquals(NAME, m.name);
        assertEquals(CERT_NO, m.certNo);
        assertEquals("1990.03.07", m.qualification.get("birthday"));
    }

    @Test
    public void idNumberWithAnImpossibleBirthDateIsRefused() throws Exception {
        onboardedUpTo("J000");
        IDCardFrontFragment front = openStepFromCollectTab(IDCardFrontFragment.class);
        View page = front.getView();
        choosePhoto(front);
        idleUntil(() -> page.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        // The birth-date digits of this number read 19900230, a day that does not exist. The
        // refusal therefore comes from the number itself, although the picked birthday is 28 Feb,
        // and the step stays J000.
        typeFrontForm(page, "110101199002301234");
        pickDate(page.findViewById(R.id.tv_birthday), 1990, 2, 28);

        click(page, R.id.btn_next);
        assertEquals(shell.getString(R.string.public_ID_number_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("J000", merchant().step);
    }

    /** The ID card front's text fields as the merchant types them, with this ID number. */
    private static void typeFrontForm(View page, String certNo) {
        type(page, R.id.et_name, NAME);
        type(page, R.id.et_sex, "男");
        type(page, R.id.et_nation, "汉");
        type(page, R.id.et_address, "北京市朝阳区建国路88号");
        type(page, R.id.et_idcard, certNo);
    }

    @Test
    public void idCardBackWithLongTermValidityLeadsToTheFaceSwitchsLiveness() throws Exception {
        onboardedUpTo("J001");
        IDCardBackFragment back = openStepFromCollectTab(IDCardBackFragment.class);
        View page = back.getView();

        choosePhoto(back);
        idleUntil(() -> page.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        type(page, R.id.et_issueauthority, "北京市公安局朝阳分局");
        pickDate(page.findViewById(R.id.tv_start_date), 2016, 5, 20);
        assertEquals("2016.05.20", ((TextView) page.findViewById(R.id.tv_start_date)).getText().toString());
        // The long-term box replaces the end date with the forever_date text; the stored expiry
        // becomes "9999.12.31".
        page.findViewById(R.id.ck_long_date).performClick();
        assertEquals(shell.getString(R.string.forever_date), ((TextView) page.findViewById(R.id.tv_end_date)).getText().toString());

        click(page, R.id.btn_next);
        press(alert(), DialogInterface.BUTTON_POSITIVE);

        // the data file's face switch is "1": the liveness screen, with the SDK
        LiveDetectionFragment live = waitFor(LiveDetectionFragment.class);
        // faceType carries the switch value the server answered with.
        assertEquals("1", live.faceType);
        Merchant m = merchant();
        assertEquals("J002", m.step);
        assertEquals("北京市公安局朝阳分局", m.qualification.get("issueAuthority"));
        assertEquals("2016.05.20", m.qualification.get("issueDate"));
        assertEquals("9999.12.31", m.qualification.get("expireDate"));
    }

    @Test
    public void handHeldPhotoIsUploadedPreviewedAndLeadsToTheBusinessPhotos() throws Exception {
        // With the switch at "0", the step after the ID back is the hand-held photo rather than
        // liveness, which is why openStepFromCollectTab expects HoldingIDCardFragment.
        setFaceSwitch("0");
        onboardedUpTo("J002");
        HoldingIDCardFragment holding = openStepFromCollectTab(HoldingIDCardFragment.class);
        View page = holding.getView();

        choosePhoto(holding);
        // canTakePhoto turns false once the server has accepted the photo, and from then on a
        // photo tap asks before a retake.
        idleUntil(() -> !holding.canTakePhoto);
        assertTrue("hand-held picture kept", merchant().pictures.containsKey(2));
        // with the photo accepted, another tap asks before a retake
        click(page, R.id.btn_photo);
        AlertDialog retake = alert();
        assertTrue(alertText(retake).contains("已经上传成功"));
        press(retake, DialogInterface.BUTTON_POSITIVE);  // "取消" (the dialog puts it on the right)

        click(page, R.id.btn_next);
        waitFor(BusinessInfoFragment.class);
        assertEquals("J003", merchant().step);
    }

    @Test
    public void handHeldPhotoTheServerAnswersWithAFailureCodeIsTakenAgainUnasked() throws Exception {
        setFaceSwitch("0");
        onboardedUpTo("J002");
        HoldingIDCardFragment holding = openStepFromCollectTab(HoldingIDCardFragment.class);
        java.util.concurrent.atomic.AtomicInteger uploads = new java.util.concurrent.atomic.AtomicInteger();
        // Replaces the upload handler for this test: each upload is counted and answered with
        // responseCode "1", which the screen does not take as accepted.
        server.register("uploadMerchCertPicAndOcr.do", true, call -> {
            uploads.incrementAndGet();
            return java.util.Collections.singletonMap("responseCode", "1");
        });

        choosePhoto(holding);
        // After one upload and with its dialog closed, canTakePhoto is still true, so the next tap
        // goes straight to the photo popup.
        idleUntil(() -> uploads.get() == 1 && !latestDialog().isShowing());
        assertTrue(holding.canTakePhoto);
        click(holding.getView(), R.id.btn_photo);
        assertTrue("photo popup, not the retake question", holding.popupWindow.isShowing());
    }

    @Test
    public void livenessMatchingTheRegisteredIdentityLeadsToTheBusinessPhotos() {
        onboardedUpTo("J002");
        LiveDetectionFragment live = openStepFromCollectTab(LiveDetectionFragment.class);
        // The camera permission is granted before next, which starts the liveness activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(live.getView(), R.id.btn_next);
        passLiveness();

        waitFor(BusinessInfoFragment.class);
        assertEquals("J003", merchant().step);
    }

    @Test
    public void livenessOfAMistypedNameGoesThroughTheIdConfirmAndSecondCheck() {
        // the ID front was confirmed with a typo; the face comparison knows the number's holder
        onboardedUpTo("J002").name = "王小名";
        // The stored name no longer matches the ID number's holder, so the first liveness result
        // leads to the ID confirm page.
        LiveDetectionFragment live = openStepFromCollectTab(LiveDetectionFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(live.getView(), R.id.btn_next);
        passLiveness();

        // "03": the comparison refused the identity on file; the user corrects the ID data
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        // The confirm page is filled with the ID data on file; the wait lets the number arrive,
        // then the mistyped name is corrected.
        IDCardVerifyFragment verify = waitFor(IDCardVerifyFragment.class);
        View page = verify.getView();
        idleUntil(() -> CERT_NO.equals(((TextView) page.findViewById(R.id.et_idcard)).getText().toString()));
        assertEquals("1990.03.07", ((TextView) page.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals("王小名", ((TextView) page.findViewById(R.id.et_name)).getText().toString());
        type(page, R.id.et_name, NAME);

        click(page, R.id.btn_next);
        passLiveness();

        waitFor(BusinessInfoFragment.class);
        assertEquals("J003", merchant().step);
        // the identity the second check confirmed is on file
        assertEquals(NAME, merchant().name);
    }

    @Test
    public void aStepSubmittedOutOfOrderIsRefusedAndTheScreenSaysSo() throws Exception {
        onboardedUpTo("J001");
        IDCardBackFragment back = openStepFromCollectTab(IDCardBackFragment.class);
        View page = back.getView();
        choosePhoto(back);
        idleUntil(() -> page.findViewById(R.id.ll_body).getVisibility() == View.VISIBLE);
        type(page, R.id.et_issueauthority, "北京市公安局朝阳分局");
        pickDate(page.findViewById(R.id.tv_start_date), 2016, 5, 20);
        page.findViewById(R.id.ck_long_date).performClick();

        // meanwhile the onboarding was started over (the ID front is to be done again)
        merchant().step = "J000";
        // The server checks the submitted step against the stored one; with J000 on file it
        // refuses the back side, keeps the step and leaves the page open.
        click(page, R.id.btn_next);
        press(alert(), DialogInterface.BUTTON_POSITIVE);

        AlertDialog refused = alert();
        assertTrue(alertText(refused), alertText(refused).contains("请先完成身份证正面"));
        assertEquals("J000", merchant().step);
        assertTrue(shell.getTopFragment() instanceof IDCardBackFragment);
    }
}
