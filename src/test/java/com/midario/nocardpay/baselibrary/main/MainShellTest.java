/*
 * Logs in by code as a merchant given the fields listed below, then checks the main shell on that
 * one activity in order: a notice service is started, the device report reaches the server, the
 * two bottom-bar tabs switch which of PayFragment and MineFragment is hidden, and pressing Back
 * twice leaves the app and clears the stored user id.
 */
package com.midario.nocardpay.baselibrary.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.MineFragment;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.util.AppConfig;
import stubserver.Merchant;

/** The main shell after a code login: two tabs, device report, notice service, Back twice. */
public class MainShellTest extends AppTestBase {
    private static final String PHONE = "13600136000";

    @Test
    public void shellShowsTwoTabsReportsTheDeviceAndLeavesOnBackTwice() {
        // a qualified merchant, so the collect tab opens no onboarding page over the shell
        Merchant m = server.store().merchant(PHONE);
        m.status = "00";
        m.step = "J005";
        m.name = "王小二";
        m.certNo = "110101199003077777";
        m.shopName = "小二便利店";
        DelegateActivity shell = loginAs(PHONE);

        // Takes the next recorded service start, which must be the notice service.
        Intent service = shadowOf(shell).getNextStartedService();
        assertNotNull(service);
        assertEquals(NoticeService.class.getName(), service.getComponent().getClassName());

        // The device report reaches the server some time after login, so the test polls the
        // server's record.
        idleUntil(() -> server.store().merchant(PHONE).deviceReport != null);
        Map<String, String> report = server.store().merchant(PHONE).deviceReport;
        assertEquals("Android", report.get("platform"));
        // tudid and clientVersion must equal the app's own config values.
        assertEquals(AppConfig.getInstance().getTudid(), report.get("tudid"));
        assertEquals(AppConfig.getInstance().clientVersion, report.get("clientVersion"));

        MainFragment main = shell.findFragment(MainFragment.class);
        PayFragment pay = main.findChildFragment(PayFragment.class);
        MineFragment mine = main.findChildFragment(MineFragment.class);
        assertFalse(pay.isHidden());
        assertTrue(mine.isHidden());
        ViewGroup bottomBar = shell.findViewById(R.id.bottomBar);
        // Exactly two tabs: index 1 shows mine and hides pay, and index 0 switches back.
        assertEquals(2, bottomBar.getChildCount());
        bottomBar.getChildAt(1).performClick();
        idle();
        assertFalse(mine.isHidden());
        assertTrue(pay.isHidden());
        bottomBar.getChildAt(0).performClick();
        idle();
        assertFalse(pay.isHidden());
        assertTrue(mine.isHidden());

        // The first Back only shows the press-again toast and keeps the shell; the second finishes
        // it and leaves the stored user id empty.
        shell.onBackPressed();
        idle();
        assertEquals(shell.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(shell.isFinishing());
        shell.onBackPressed();
        idle();
        assertTrue(shell.isFinishing());
        assertEquals("", AccountUtils.getUserId(shell));
    }
}
