/*
 * Logs in as a merchant and works the collect tab: which pay option the server's paymentScene
 * value selects, the banner, the face-pay minimum amount, and the landing page for a merchant that
 * is not yet qualified. collectTab waits until PayFragment exists and has loaded its merchant
 * info, and imageShown advances the looper clock while polling the banner. Scene values and limits
 * go into the server with setData before loginAs, so the first load already sees them.
 */
package com.midario.nocardpay.baselibrary.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.main.home.model.bean.PayReqBean;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.LoginSuccessNouploadQuaFragment;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.pay.facepay.FacePayFragment;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayFragment;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Merchant;

/** The collect tab and the not-qualified landing, from the login against the backend stand-in. */
public class CollectTest extends AppTestBase {
    private static final String PHONE = "13912345678";


    /** The collect tab once the merchant info it checks before paying has arrived. */
    private static PayFragment collectTab(DelegateActivity home) {
        // The fragment may be missing on early polls, hence the null check before reading
        // merchInfoLoaded.
        idleUntil(() -> find(home, PayFragment.class) != null && find(home, PayFragment.class).merchInfoLoaded);
        return find(home, PayFragment.class);
    }

    @Test
    public void amountAndPayOpenThePayScreenOfTheScene() {
        Merchant m = qualifiedMerchant(PHONE);
        // Scene 01 checks the dangmianfu option and hides the face option.
        server.setData("home", "paymentScene", "01");
        DelegateActivity home = loginAs(PHONE);
        View tab = collectTab(home).getView();
        idleUntil(() -> ((RadioButton) tab.findViewById(R.id.rb_dangmianfu)).isChecked());

        assertEquals(m.merchantCode, ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        Banner banner = tab.findViewById(R.id.banner);
        idleUntil(() -> imageShown(banner));
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.rb_face).getVisibility());
        type(tab, R.id.et_amount, "12.34");
        type(tab, R.id.et_orderRemark, "两箱水");
        click(tab, R.id.btn_pay);

        idleUntil(() -> find(home, UnionPayFragment.class) != null);
        PayReqBean order = find(home, UnionPayFragment.class).getArguments().getParcelable("payreqbean");
        // Typed 12.34 arrives as 1234.0, so the order carries the amount in cents.
        assertEquals(1234.0, order.getAmount(), 0.001);
        assertEquals("两箱水", order.getOrderRemark());
        assertEquals(m.merchantCode, order.getMerchantCode());
        assertEquals("小二便利店", order.getShopname());
        // The amount field is cleared once the order page opens.
        assertEquals("", ((TextView) tab.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void amountBelowTheSceneMinimumIsRefused() {
        qualifiedMerchant(PHONE);
        // Scene 10 checks face pay and hides the other option; facePayAmount 500 is the minimum,
        // shown in the toast as 5.00.
        server.setData("home", "paymentScene", "10");
        server.setData("home", "facePayAmount", 500);
        DelegateActivity home = loginAs(PHONE);
        View tab = collectTab(home).getView();
        // Waits for transferLimit as well as the face option before typing an amount.
        idleUntil(() -> ((RadioButton) tab.findViewById(R.id.rb_face)).isChecked() && collectTab(home).transferLimit != null);
        assertEquals(View.GONE, tab.findViewById(R.id.rb_dangmianfu).getVisibility());

        type(tab, R.id.et_amount, "4.99");
        click(tab, R.id.btn_pay);
        assertEquals("收款金额不能低于5.00元", ShadowToast.getTextOfLatestToast());
        assertNull(find(home, FacePayFragment.class));
        // A refused amount stays in the field and no face-pay page opens.
        assertEquals("4.99", ((TextView) tab.findViewById(R.id.et_amount)).getText().toString());

        // 5.00 equals the minimum and is accepted, so the limit is inclusive.
        type(tab, R.id.et_amount, "5.00");
        click(tab, R.id.btn_pay);
        idleUntil(() -> find(home, FacePayFragment.class) != null);
    }

    @Test
    public void notQualifiedLandingOpensTheStepTheServerNames() {
        Merchant m = server.store().merchant(PHONE);
        // With status 01 and step J001 the login lands on the not-qualified page; its submit
        // button opens the ID-card back page and removes the landing.
        m.status = "01";
        m.step = "J001";
        DelegateActivity home = loginAs(PHONE);
        idleUntil(() -> find(home, LoginSuccessNouploadQuaFragment.class) != null);

        click(find(home, LoginSuccessNouploadQuaFragment.class).getView(), R.id.btn_submit);
        idleUntil(() -> find(home, IDCardBackFragment.class) != null);
        assertNull(find(home, LoginSuccessNouploadQuaFragment.class));
    }

    /** Whether the banner shows a loaded picture; lets 250 ms pass first (Picasso hands its results over every 200 ms). */
    private static boolean imageShown(Banner banner) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return banner.getAdapter() != null && banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null;
    }

}
