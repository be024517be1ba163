/*
 * Drives the Mine tab end to end against the test server. Each test seeds a merchant and its
 * records through server.store(), logs in with openMine and taps entries of the Mine grid. It then
 * checks both the screen reached and what the store now holds. The helpers find the current
 * fragment, locate a grid entry by its label, and read or answer the dialog shown last. Waits go
 * through idle, idleUntil or looper idling, so queued main-looper work and server answers are
 * processed before a check. One test turns NoCardPayConfig.isDebug off, and the captured field
 * plus the @After method put it back.
 */
package com.midario.nocardpay.baselibrary.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.bankmanager.view.fragment.BankManagerFragment;
import com.midario.nocardpay.baselibrary.bankmanager.view.fragment.ModifyBankFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.MediaFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.BasicInfoFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.MineFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.ModifyPhoneFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.ModifyPhonePreFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.ModifyPwdFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.NoQualificationFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.YesQualificationFragment;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.recommendercod.view.fragment.RecommenderCodeFragment;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.util.DateUtils;
import me.yokeyword.fragmentation.SupportFragment;
import stubserver.Merchant;
import stubserver.Transaction;

/** The Mine tab, account changes, settlement card, recommender code, pages and chat. */
public class MineTest extends AppTestBase {
    /**
     * Both numbers key merchant records in the server store; NEW_PHONE is the number the phone
     * change moves the merchant to.
     */
    private static final String PHONE = "13900000022";
    private static final String NEW_PHONE = "13900000122";

    /**
     * JUnit builds a new instance for every test method, so this holds the flag as it was before
     * the current test changed it.
     */
    private final boolean debug = NoCardPayConfig.isDebug;

    @After
    public void restoreDebug() {
        NoCardPayConfig.isDebug = debug;
    }

    // ---- helpers ----

    /** Logs in, opens the Mine tab and waits for the merchant info it asks for. */
    private DelegateActivity openMine(String phone) {
        DelegateActivity shell = loginAs(phone);
        if (!(top(shell) instanceof MainFragment)) {
            // a merchant not qualified lands on the onboarding page over the tabs: back to them first
            shell.onBackPressed();
            idle();
        }
        // Child 1 of the bottom bar is the Mine tab's button; tapping it and idling makes
        // MineFragment ask for the merchant info.
        ViewGroup bottomBar = shell.findViewById(R.id.bottomBar);
        bottomBar.getChildAt(1).performClick();
        idle();
        MineFragment mine = mine(shell);
        // merchInfo is filled when the merchant info answer arrives, so the header and grid
        // reflect the seeded merchant before any check reads them.
        idleUntil(() -> mine.merchInfo != null);
        return shell;
    }

    /**
     * The Mine tab is a child fragment of MainFragment, so it is found through MainFragment rather
     * than on the activity's own stack.
     */
    private static MineFragment mine(DelegateActivity shell) {
        return shell.findFragment(MainFragment.class).findChildFragment(MineFragment.class);
    }

    /**
     * The top of the fragment stack, the page the user sees; the tests compare its class to tell
     * which page a tap has opened.
     */
    private static SupportFragment top(DelegateActivity shell) {
        return shell.getTopFragment();
    }

    private static View screen(DelegateActivity shell) {
        return top(shell).getView();
    }

    /** Taps the icon of the Mine grid's entry with this label (the icon is what takes the tap). */
    private static void tapMenu(DelegateActivity shell, String label) {
        // The grid may be filled only after the merchant info arrives, so this polls: up to 50
        // rounds, each running 20 ms of main-looper time and then searching the Mine view tree,
        // one second at most, stopping as soon as the icon is found.
        View icon = null;
        for (int i = 0; i < 50 && icon == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            icon = menuIcon(mine(shell).getView(), label);
        }
        assertNotNull("no menu entry " + label, icon);
        icon.performClick();
        idle();
    }

    private static View menuIcon(View v, String label) {
        // Depth-first search: a label view with id tv_fun_name whose text equals label yields the
        // fun_icon under the same parent, the icon of that grid cell; otherwise children are tried
        // in order, the first hit wins, and null means no entry has that label.
        if (v.getId() == R.id.tv_fun_name && label.contentEquals(((TextView) v).getText())) {
            return ((View) v.getParent()).findViewById(R.id.fun_icon);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = menuIcon(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or "" when it is closed. */
    private static String dialogMessage() {
        // Returns "" when there is no dialog, when it has already been dismissed, or when it has
        // no standard message view, so a wait comparing against an expected message keeps waiting
        // in all three cases.
        Dialog dialog = latestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Casts the latest dialog to the support AlertDialog, clicks its positive button and idles so
     * the button's handler has run before the next step.
     */
    private static void pressOk() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- Mine tab ----

    @Test
    public void mineTabOfAMerchantNotQualifiedShowsTheSubmitHeaderAndGatesTheMenu() {
        // The merchant's status is left as the store created it, which the header shows as the
        // not-submitted row, with the failed-audit row hidden.
        DelegateActivity shell = openMine(PHONE);
        MineFragment mine = mine(shell);
        NoQualificationFragment no = mine.findChildFragment(NoQualificationFragment.class);
        assertFalse(no.isHidden());
        assertEquals(View.VISIBLE, no.getView().findViewById(R.id.rl_qualification_nosubmit).getVisibility());
        assertEquals(View.GONE, no.getView().findViewById(R.id.rl_qualification_fail).getVisibility());

        // A gated entry answers with a dialog instead of a page; pressOk closes it before the next
        // entry is tried.
        tapMenu(shell, shell.getString(R.string.mine_qrcode));
        assertEquals(shell.getString(R.string.no_success_hint), dialogMessage());
        pressOk();

        tapMenu(shell, shell.getString(R.string.mine_basic_info));
        assertEquals(shell.getString(R.string.no_submit_qualification), dialogMessage());
        // The basic-info entry is refused the same way, so no page is pushed and MainFragment
        // stays on top.
        assertTrue(top(shell) instanceof MainFragment);
    }

    @Test
    public void mineTabOfAQualifiedMerchantShowsTodaysVolumeAndOpensTheMenuPages() {
        Merchant m = server.store().merchant(PHONE);
        // "00" is the status these tests give a qualified merchant, which shows the
        // YesQualificationFragment header instead of the not-qualified one.
        m.status = "00";
        m.name = "张三";
        // Each transaction carries the current time in this pattern, so all three fall on today
        // for the tab's daily volume.
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // The two successful ("1") amounts 12345 and 10000 sum to 22345, shown as 223.45 below;
        // the status "0" transaction of 50000 is left out of that sum.
        for (long amount : new long[] {12345, 10000}) {
            Transaction t = new Transaction();
            t.amount = amount;
            t.status = "1";
            t.transTime = now;
            server.store().transactions(PHONE).add(t);
        }
        Transaction failed = new Transaction();
        failed.amount = 50000;
        failed.status = "0";
        failed.transTime = now;
        server.store().transactions(PHONE).add(failed);

        DelegateActivity shell = openMine(PHONE);
        MineFragment mine = mine(shell);
        YesQualificationFragment yes = mine.findChildFragment(YesQualificationFragment.class);
        assertFalse(yes.isHidden());
        assertTrue(mine.findChildFragment(NoQualificationFragment.class).isHidden());
        String volume = String.format(shell.getString(R.string.mine_money), "223.45");
        idleUntil(() -> volume.equals(text(yes.getView(), R.id.tv_money)));
        // The merchant name from the info answer is also kept by AccountUtils for the account, and
        // the header shows the same name.
        assertEquals("张三", com.midario.nocardpay.baselibrary.utils.AccountUtils.getUsername(shell));
        assertEquals("张三", text(yes.getView(), R.id.tv_username));

        tapMenu(shell, shell.getString(R.string.mine_notice));
        // The notice entry starts NoticeActivity as its own activity rather than pushing a
        // fragment, so it is read from the started-activity queue.
        Intent notice = shadowOf(shell).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());

        tapMenu(shell, shell.getString(R.string.mine_basic_info));
        idleUntil(() -> top(shell) instanceof BasicInfoFragment);
        assertEquals("张三", text(screen(shell), R.id.tv_username));

        // limits that come without today's volume show a volume of zero
        server.register("zztGetLimit.do", true, call -> new java.util.HashMap<String, Object>());
        // From here zztGetLimit.do answers with an empty map; leaving BasicInfoFragment returns to
        // the Mine tab, and the wait below relies on the tab asking for the limits again and
        // showing the zero amount.
        shell.onBackPressed();
        String none = String.format(shell.getString(R.string.mine_money), DateUtils.formatAmount(0));
        idleUntil(() -> none.equals(text(yes.getView(), R.id.tv_money)));
    }

    // ---- basic info, phone and password ----

    @Test
    public void phoneIsChangedInTwoStepsAndTheSameNumberIsRefused() {
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        // The merchant code does not change with the phone, so after the move the record is looked
        // up by this code.
        String merchantCode = m.merchantCode;
        DelegateActivity shell = openMine(PHONE);
        tapMenu(shell, shell.getString(R.string.mine_basic_info));
        idleUntil(() -> top(shell) instanceof BasicInfoFragment);
        CustomTextView phoneRow = screen(shell).findViewById(R.id.ctv_phone);
        // The phone row masks the middle digits: 13900000022 keeps its first three and last four
        // digits as 139****0022.
        assertEquals("139****0022", phoneRow.contentText.getText().toString());

        click(screen(shell), R.id.ctv_modify_phone);
        idleUntil(() -> top(shell) instanceof ModifyPhonePreFragment);
        View pre = screen(shell);
        click(pre, R.id.btn_getcode);
        // The test server keeps each sent code by phone and purpose ("oldPhone" here); the wait
        // ends once one exists, and that code is typed back.
        idleUntil(() -> smsCode(PHONE, "oldPhone") != null);
        type(pre, R.id.et_code, smsCode(PHONE, "oldPhone"));
        click(pre, R.id.btn_next);
        idleUntil(() -> top(shell) instanceof ModifyPhoneFragment);

        View step2 = screen(shell);
        // Submitting the current number as the new one is refused with this toast; "123456" only
        // fills the code field so the form is complete.
        type(step2, R.id.et_phone, PHONE);
        type(step2, R.id.et_code, "123456");
        click(step2, R.id.btn_submit);
        assertEquals(shell.getString(R.string.original_mobile_or_new_phone), ShadowToast.getTextOfLatestToast());

        type(step2, R.id.et_phone, NEW_PHONE);
        click(step2, R.id.btn_getcode);
        idleUntil(() -> smsCode(NEW_PHONE, "newPhone") != null);
        type(step2, R.id.et_code, smsCode(NEW_PHONE, "newPhone"));
        click(step2, R.id.btn_submit);
        idleUntil(() -> shell.getString(R.string.update_phone_tip_Success).equals(dialogMessage()));
        pressOk();
        idleUntil(() -> top(shell) instanceof BasicInfoFragment);

        // merchantByCode finds the record under its new phone, and equality with m shows the same
        // merchant moved rather than a new one being created.
        Merchant moved = server.store().merchantByCode(merchantCode);
        assertEquals(NEW_PHONE, moved.phone);
        assertEquals(m, moved);
    }

    @Test
    public void wrongSmsCodeKeepsThePhoneChangeOnItsFirstStep() {
        server.store().merchant(PHONE).status = "00";
        DelegateActivity shell = openMine(PHONE);
        tapMenu(shell, shell.getString(R.string.mine_basic_info));
        idleUntil(() -> top(shell) instanceof BasicInfoFragment);
        click(screen(shell), R.id.ctv_modify_phone);
        idleUntil(() -> top(shell) instanceof ModifyPhonePreFragment);
        View pre = screen(shell);
        click(pre, R.id.btn_getcode);
        idleUntil(() -> smsCode(PHONE, "oldPhone") != null);
        // Chooses a six-digit code certain to differ from the one sent: "111111" when the sent
        // code happens to be "000000", otherwise "000000".
        String wrong = "000000".equals(smsCode(PHONE, "oldPhone")) ? "111111" : "000000";
        type(pre, R.id.et_code, wrong);
        click(pre, R.id.btn_next);
        idleUntil(() -> "验证码错误或已失效".equals(dialogMessage()));
        pressOk();

        assertTrue(top(shell) instanceof ModifyPhonePreFragment);
        // phoneChangeProven is the store's mark that the old number was confirmed; it stays false,
        // and the phone under the merchant code is still PHONE.
        assertFalse(server.store().merchant(PHONE).phoneChangeProven);
        assertEquals(PHONE, server.store().merchantByCode(server.store().merchant(PHONE).merchantCode).phone);
    }

    @Test
    public void loginPasswordIsChangedWithTheSmsCodeThenLoginOpens() {
        server.store().merchant(PHONE).status = "00";
        DelegateActivity shell = openMine(PHONE);
        // the password entries show outside debug builds
        NoCardPayConfig.isDebug = false;
        tapMenu(shell, shell.getString(R.string.mine_basic_info));
        idleUntil(() -> top(shell) instanceof BasicInfoFragment);
        click(screen(shell), R.id.ctv_modify_pwd);
        idleUntil(() -> top(shell) instanceof ModifyPwdFragment);

        View pwd = screen(shell);
        type(pwd, R.id.et_oldpassword, "oldpass1");
        // A new password of "short" breaks the rule in password_rule, so the submit is refused
        // with that toast.
        type(pwd, R.id.et_newpassword, "short");
        type(pwd, R.id.et_surepassword, "short");
        click(pwd, R.id.btn_submit);
        assertEquals(shell.getString(R.string.password_rule), ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.et_newpassword, "newpass12");
        type(pwd, R.id.et_surepassword, "newpass12");
        click(pwd, R.id.btn_getcode);
        idleUntil(() -> smsCode(PHONE, "modifyPwd") != null);
        type(pwd, R.id.et_code, smsCode(PHONE, "modifyPwd"));
        click(pwd, R.id.btn_submit);
        idleUntil(() -> shell.getString(R.string.modifily_pwd_success).equals(dialogMessage()));
        pressOk();

        // The store holds the new password as typed; after success the app starts LoginActivity
        // and finishes the shell.
        assertEquals("newpass12", server.store().merchant(PHONE).loginPwd);
        Intent login = shadowOf(shell).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(shell.isFinishing());
    }

    // ---- settlement card ----

    @Test
    public void settlementCardIsShownAndChangedToAnotherBank() {
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        m.name = "张三";
        // A card of bank code "102" is shown with the ic_bank_icbc logo, which is checked below
        // through the drawable's resource id.
        m.qualification.put("bankName", "中国工商银行");
        m.qualification.put("bankCode", "102");
        m.qualification.put("subBankCode", "102100000001");
        m.qualification.put("cardNum", "6222021234567890128");
        DelegateActivity shell = openMine(PHONE);

        tapMenu(shell, shell.getString(R.string.mine_bankmanager));
        idleUntil(() -> top(shell) instanceof BankManagerFragment);
        View card = screen(shell);
        assertEquals("中国工商银行", text(card, R.id.bank_name));
        // The holder's name is masked to its last character ("张三" gives "*三"). The 19-digit card
        // number is split into groups of four, with the remaining three digits "128" last.
        assertEquals("*三", text(card, R.id.cardhander_name));
        assertEquals("6222 0212 3456 7890 128", text(card, R.id.cardno));
        ImageView logo = card.findViewById(R.id.bank_type_logo);
        assertEquals(R.drawable.ic_bank_icbc, shadowOf(logo.getDrawable()).getCreatedFromResId());

        click(card, R.id.modify_bankcard);
        idleUntil(() -> top(shell) instanceof ModifyBankFragment);
        ModifyBankFragment modify = (ModifyBankFragment) top(shell);
        // The bank list arrives asynchronously; the picker is used only once the fragment's list
        // is non-empty.
        idleUntil(() -> !modify.bankList.isEmpty());
        View form = modify.getView();
        assertEquals("139****0022", text(form, R.id.tv_phone));

        // pick another bank with branches in the picker: the old bank's branch is not kept
        int pick = -1;
        // Leaves pick at the last index whose bank code is "103".
        for (int i = 0; i < modify.bankList.size(); i++) {
            if ("103".equals(modify.bankList.get(i).getBankCode())) {
                pick = i;
            }
        }
        BankList.ListBean chosen = modify.bankList.get(pick);
        click(form, R.id.bank_name);
        // The picker column tagged options1 indexes the same list as modify.bankList, so setting
        // it to pick and pressing btnSubmit selects chosen.
        Dialog picker = latestDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options1")).setValue(pick);
        picker.getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        idle();
        assertEquals(chosen.getBankName(), text(form, R.id.bank_name));

        modify.bankCardNoEdit.setText("6217001234567890123");
        ((android.widget.CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        click(form, R.id.btn_getcode);
        idleUntil(() -> smsCode(PHONE, "changeBindCard") != null);
        type(form, R.id.et_verfcode, smsCode(PHONE, "changeBindCard"));
        click(form, R.id.btn_submit);
        // Without a branch of the new bank the submit is refused with this toast, and the stored
        // bankCode is still "102".
        assertEquals(shell.getString(R.string.public_opening_bank_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("102", m.qualification.get("bankCode"));

        // the branch search popup: type a keyword, pick the first branch found
        click(form, R.id.sub_bank);
        // Setting the keyword makes the popup search branches; results fill the sub_bank_list
        // adapter once the server answers.
        Dialog search = latestDialog();
        ((TextView) search.findViewById(R.id.et_subbank)).setText("支行");
        ListView branches = search.findViewById(R.id.sub_bank_list);
        idleUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() > 0);
        // A tap on row 0 sets modify.selectedSubBank; its code starts with "103", so the branch
        // belongs to the chosen bank.
        branches.performItemClick(branches.getAdapter().getView(0, null, branches), 0, 0);
        idle();
        String branchCode = modify.selectedSubBank.getSubBankCode();
        assertTrue(branchCode, branchCode.startsWith("103"));

        click(form, R.id.btn_submit);
        // The wait ends once the new card number is stored; bank code, bank name and branch are
        // then checked to have been stored with it.
        idleUntil(() -> "6217001234567890123".equals(m.qualification.get("cardNum")));
        assertEquals(chosen.getBankCode(), m.qualification.get("bankCode"));
        assertEquals(chosen.getBankName(), m.qualification.get("bankName"));
        assertEquals(branchCode, m.qualification.get("subBankCode"));
        idleUntil(() -> top(shell) instanceof MainFragment);
        assertEquals(shell.getString(R.string.modifybank_success), ShadowToast.getTextOfLatestToast());

        // back on the Mine tab the card is read again
        MineFragment mine = mine(shell);
        // The Mine tab reads the merchant info again; waiting for the new card number there makes
        // the bank manager page below show the changed card.
        idleUntil(() -> mine.merchInfo != null && "6217001234567890123".equals(mine.merchInfo.getCardNum()));
        tapMenu(shell, shell.getString(R.string.mine_bankmanager));
        idleUntil(() -> top(shell) instanceof BankManagerFragment);
        assertEquals(chosen.getBankName(), text(screen(shell), R.id.bank_name));
        assertEquals("6217 0012 3456 7890 123", text(screen(shell), R.id.cardno));
    }

    // ---- recommender code ----

    @Test
    public void recommenderCodeShowsTheCodeAsQrAndCopiesIt() throws Exception {
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        DelegateActivity shell = openMine(PHONE);
        tapMenu(shell, shell.getString(R.string.mine_qrcode));
        idleUntil(() -> top(shell) instanceof RecommenderCodeFragment);
        View page = screen(shell);
        // The recommender code is "TJ" followed by the merchant's userId.
        String code = "TJ" + m.userId;
        idleUntil(() -> code.equals(text(page, R.id.recommender_code_tv)));

        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrcode_iv)).getDrawable()).getBitmap();
        // The QR bitmap is 180 dp wide in pixels. Its pixels go through ZXing's QRCodeReader with
        // TRY_HARDER to read back the encoded text.
        assertEquals(DateUtils.dpToPx(180), qr.getWidth());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String scanned = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // The encoded text is the recommend page's URL on the local test server and port, with the
        // code as its recommender parameter.
        assertEquals("http://127.0.0.1:" + server.port() + "/hpayMicroWap/recommend.html?recommender=" + code, scanned);

        // Copy puts the bare code, not the URL, on the clipboard and confirms with a toast.
        click(page, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- pages and chat ----

    @Test
    public void messageBoardOpensAsAWebPageAndTheChatSdkIsInitialised() {
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        DelegateActivity shell = openMine(PHONE);
        // By the time the Mine tab is open the chat SDK has been set up; its log line under tag
        // SobotApi names the app key and a partner id made of "XFT@" and the phone.
        assertTrue(ShadowLog.getLogsForTag("SobotApi").stream()
                .anyMatch(log -> log.msg.contains("initSobotSDK appkey=nocardpay-sobot partnerId=XFT@" + PHONE)));

        // The message board entry pushes MediaFragment; its title is the entry's label and its
        // WebView loads the server's msgBoard page for this merchant code.
        tapMenu(shell, shell.getString(R.string.msgbord));
        idleUntil(() -> top(shell) instanceof MediaFragment);
        View page = screen(shell);
        assertEquals(shell.getString(R.string.msgbord), text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.url_body_web_view);
        assertEquals("http://127.0.0.1:" + server.port() + "/hpayMicroWap/msgBoard.html?merchantCode=" + m.merchantCode,
                shadowOf(web).getLastLoadedUrl());
    }
}
