/*
 * Tests the notice flow after login. A notice added on the test server is fetched by
 * NoticeService, stored in the local NoticeDao under the logged-in user's id and posted as a
 * system notification. The notice list lets the user open, read and delete it, and both tests
 * check the screen together with the local store. stored reads that store back, row lays the list
 * out to reach its first row, and clickNavigation presses a toolbar's back arrow.
 */
package com.midario.nocardpay.baselibrary.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.AppTestBase;
import com.midario.nocardpay.baselibrary.DelegateActivity;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.notification.view.fragment.NoticeDetailFragment;
import com.midario.nocardpay.baselibrary.notification.view.fragment.NotificationFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.core.base.lib.db.dao.NoticeDao;
import stubserver.Merchant;

/** The notice service and the notice list and detail, after the login, against the backend stand-in. */
public class NoticeTest extends AppTestBase {
    private static final String PHONE = "13912340030";


    /**
     * Notices of the user whose id AccountUtils holds, the same records the list and detail read
     * and mark as read.
     */
    private static List<NoticeBody> stored(Context context) {
        return NoticeDao.getInstance(context).queryNotices(AccountUtils.getUserId(context));
    }

    @Test
    public void serviceStoresTheServersNoticeAndPostsTheNotification() {
        qualifiedMerchant(PHONE);
        DelegateActivity home = loginAs(PHONE);
        idleUntil(() -> find(home, PayFragment.class) != null);
        server.store().addNotice(PHONE, "收款成功", "您收到一笔10.00元的收款。");

        // Other services may have been started first; the loop drains the started-service queue
        // until NoticeService's intent and fails if the queue runs out.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("NoticeService not started", started);
        } while (!NoticeService.class.getName().equals(started.getComponent().getClassName()));
        // The service is built from that very intent and given one start command; it is destroyed
        // in finally, so it does not outlive the test even when a check fails.
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class, started).create()
                .startCommand(0, 1);
        try {
            NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is posted under id 100 once the service has fetched and stored the
            // notice.
            idleUntil(() -> shadowOf(notifications).getNotification(100) != null);

            Notification posted = shadowOf(notifications).getNotification(100);
            assertEquals("收款成功", shadowOf(posted).getContentTitle().toString());
            List<NoticeBody> notices = stored(home);
            assertEquals(1, notices.size());
            assertEquals("您收到一笔10.00元的收款。", notices.get(0).getContent());
            assertFalse(notices.get(0).isRead());
            // the collect tab's notice icon shows its red dot
            Canvas canvas = new Canvas();
            // The icon draws its dot as a circle on the canvas it is given; the shadow canvas
            // records it, and the first circle's paint must be red.
            find(home, PayFragment.class).rightIcon.draw(canvas);
            assertEquals(Color.RED, shadowOf(canvas).getDrawnCircle(0).paint.getColor());

            // a tap on the notification opens its detail, which marks it read; back closes the page
            NoticeActivity page = launch(NoticeActivity.class, shadowOf(posted.contentIntent).getSavedIntent());
            NoticeDetailFragment detail = find(page, NoticeDetailFragment.class);
            assertEquals("标题：收款成功", ((TextView) detail.getView().findViewById(R.id.notice_detail_title)).getText().toString());
            assertTrue(stored(home).get(0).isRead());
            clickNavigation(detail.toolbar);
            assertTrue(page.isFinishing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void listShowsTheNoticeOpeningMarksItReadDeletingRemovesIt() {
        qualifiedMerchant(PHONE);
        DelegateActivity home = loginAs(PHONE);
        idleUntil(() -> find(home, PayFragment.class) != null);
        server.store().addNotice(PHONE, "审核通过", "您的商户资料已审核通过，可以开始收款。");
        // The collect tab's notice icon starts NoticeActivity, whose list holds one row once it
        // has loaded.
        find(home, PayFragment.class).rightIcon.performClick();
        NoticeActivity page = next(home, NoticeActivity.class);
        NotificationFragment list = find(page, NotificationFragment.class);
        idleUntil(() -> list.adapter.getItemCount() == 1);

        View row = row(list);
        assertEquals("审核通过", ((TextView) row.findViewById(R.id.tv_notice_title)).getText().toString());
        // The unread marker is VISIBLE before the notice is opened and INVISIBLE, not GONE, after.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_notice_unread).getVisibility());
        row.performClick();
        idleUntil(() -> find(page, NoticeDetailFragment.class) != null);
        NoticeDetailFragment detail = find(page, NoticeDetailFragment.class);
        assertEquals("标题：审核通过", ((TextView) detail.getView().findViewById(R.id.notice_detail_title)).getText().toString());
        assertTrue(stored(page).get(0).isRead());

        // On this path the back arrow pops the detail and returns to the list in the same
        // activity, which stays open.
        clickNavigation(detail.toolbar);
        idleUntil(() -> find(page, NoticeDetailFragment.class) == null);
        assertFalse(page.isFinishing());
        // The row is fetched again because the list rebinds it after the notice was marked read.
        row = row(list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_notice_unread).getVisibility());

        row.findViewById(R.id.tv_notice_delete).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) latestDialog();
        // The dialog's confirm action sits on its negative button, labelled "确定"; the label check
        // makes sure that is the button pressed.
        Button ok = confirm.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        idle();
        assertEquals(0, list.adapter.getItemCount());
        assertTrue(stored(page).isEmpty());
    }

    /** The list's first row, laid out. */
    private static View row(NotificationFragment list) {
        RecyclerView recycler = list.recyclerView;
        // A RecyclerView creates view holders only when laid out, so it is measured and laid out
        // at exactly 1080x1920 first; without that, position 0 has no holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        assertNotNull("no row", holder);
        return holder.itemView;
    }

    /** The toolbar's back arrow. */
    private static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The back arrow is the toolbar's ImageButton child whose drawable is the navigation
            // icon itself, compared by identity.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                idle();
                return;
            }
        }
        // toolbar is not null here, so this assertion fails with "no back arrow" whenever no such
        // child exists.
        assertNull("no back arrow", toolbar);
    }

}
