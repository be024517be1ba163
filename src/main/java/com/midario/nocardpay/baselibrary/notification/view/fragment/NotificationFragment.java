/*
 * Lists the signed-in user's notices with pull-to-refresh, and lets the user open or delete each
 * one. loadNotices sends the per-user update-time cursor through the presenter; showUserNotice
 * saves the returned cursor and notices, then asks the presenter to load the user's list.
 * showNoticeList, the list callback, hands the notices to the adapter and refreshes the unread
 * flag. Item clicks mark an unread notice read and push a detail fragment; deletes go through a
 * confirm dialog first. The presenter lives from initData to onDestroy, and the adapter is
 * detached in onDestroyView.
 */
package com.midario.nocardpay.baselibrary.notification.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.notification.adapter.NoticeListAdapter;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.notice.loading.LoadingManager;
import app.notice.presenter.NoticePresenter;
import app.notice.view.NoticeListView;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;
import app.base.log.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 消息通知页面
 */
public class NotificationFragment extends BaseFragment implements NoticeListView, NoticeListAdapter.OnNoticeClickListener{


    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_notice) ;
    }

    public Toolbar toolbar;

    public SwipeRefreshLayout swipeRefreshLayout = null;

    public RecyclerView recyclerView = null;

    public NoticePresenter noticePresenter = null;

    public LinearLayoutManager layoutManager = null;

    public NoticeListAdapter adapter = null;

    public static NotificationFragment newInstance() {
        Bundle bundle = new Bundle();
        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 检测是否有新通知
     */
    private void detectNewNotice() {
         // Same unread check as NoticeService.checkHasNewNotice, but without the empty-id guard;
         // the result goes to the shared LoadingManager flag.
         boolean flag  = noticePresenter.hasUnreadNotices(AccountUtils.getUserId(hostActivity));
        Logger.info("lfp", "detectNewNotice flag:" + flag);

        LoadingManager.getInstance().notifyUnreadNotices(flag);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter exists only from here on, so the first load and every refresh come after
        // initData.
        noticePresenter = new NoticePresenter(this, hostActivity);
        loadNotices();
    }

    @Override
    public void initListeners() {
        // A pull reuses loadNotices, so a refresh sends the current cursor just as the first load
        // does.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices();
            }
        });
    }
    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        // The list is the activity's root screen, so back finishes the whole activity instead of
        // popping.
        toolbar.setNavigationIcon(R.drawable.ic_bill_24px);
        setupToolbarWithListener(toolbar, true,new View.OnClickListener(){

            @Override
            public void onClick(View view) {
               hostActivity.finish();
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        recyclerView = view.findViewById(R.id.recycle);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Passing this fragment makes it receive item and delete clicks through onItemClick and
        // onDeleteClick.
        adapter = new NoticeListAdapter(hostActivity, this);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showNoticeList(List<NoticeBody> noticeBodies) {

        Logger.warn("lfp", "showNoticesWithDB:" + (noticeBodies != null ? noticeBodies.size() : "noticeBodies is null!"));
        // The unread check runs after the adapter is updated, so the badge matches the list just
        // shown.
        adapter.setNotices(noticeBodies);



        detectNewNotice();
    }

    private void loadNotices() {
        String userId = AccountUtils.getUserId(hostActivity);

        Logger.info("lfp", "-userId 1:" + userId);

        // With no signed-in user no request is sent.
        if (TextUtils.isEmpty(userId))
            return;
        String lastUpdateTime = PreferenceHelper.getInstance(hostActivity).getString(userId, "");
        Logger.info("lfp", "-userId lastUpdateTime 2:" + lastUpdateTime);
        // With no stored cursor the spinner is stopped at once; otherwise it keeps spinning until
        // showUserNotice stops it.
        if (TextUtils.isEmpty(lastUpdateTime))
            swipeRefreshLayout.setRefreshing(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        // Same parameters as NoticeService.requestNotices, read from the same per-user preference
        // key.
        params.put("updateTime", lastUpdateTime);
        Logger.info("lfp", "get notices params :" + params.toString());
        noticePresenter.requestNotices(params,false);
    }

    @Override
    public void showUserNotice(UserNoticeBean bean) {
        Logger.info("lfp", "UserNoticeBean:" + (bean != null ? bean.toString() : "is null"));
        // The spinner stops on any result, empty or not.
        swipeRefreshLayout.setRefreshing(false);
        String updateTime = bean.getLastUpdateTime();


        String userId = AccountUtils.getUserId(hostActivity);

        // Writes the key that NoticeService reads, so the service's next poll starts from this
        // cursor.
        PreferenceHelper.getInstance(hostActivity).putString(userId, updateTime);
        if (bean.getList() == null || bean.getList().size() <= 0) {
        } else {

            // Each notice is tagged with the user id and the batch update time before it is saved.
            for (NoticeBody notice : bean.getList()) {
                notice.setUserId(userId);
                notice.setLastUpdateTime(updateTime);
                noticePresenter.saveNotice(notice);
            }
        }
        noticePresenter.updateTimestamp(userId, 20L);
        // The list is reloaded after saving, so notices from this response appear on screen.
        noticePresenter.loadNotices(userId);
    }

    @Override
    public void onItemClick(View view, NoticeBody noticeBody) {

        if (noticeBody != null) {

            // Only unread notices are written and reloaded; read ones go straight to the detail
            // screen.
            if (!noticeBody.isRead()) {
                noticeBody.setRead(true);
                if (noticePresenter != null) {

                    noticePresenter.updateNotice(noticeBody);
                    noticePresenter.loadNotices(AccountUtils.getUserId(hostActivity));
                }

            }

            detectNewNotice();

            Bundle bundle = new Bundle();
            // "NoticeActivity" differs from "NoticeService", so back in the detail pops to this
            // list instead of finishing.
            bundle.putString(NoticeService.EXTRA_FROM, "NoticeActivity");
            bundle.putParcelable(NoticeService.EXTRA_NOTICE_BODY, noticeBody);

            // isRead is already true here, so the detail screen does not write the notice a second
            // time.
            startFragment(NoticeDetailFragment.newInstance(bundle));
        }

    }

    @Override
    public void onDeleteClick(View view, final NoticeBody noticeBody) {
        if (noticeBody != null) {
            DialogUtils.showConfirmDialog(hostActivity, this.hostActivity.getString(R.string.tip),
                    this.hostActivity.getString(R.string.notice_delete_tip),
                    this.hostActivity.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (noticePresenter != null) {
                                noticePresenter.deleteNotice(noticeBody);
                                // The list is reloaded after deletion so the removed row
                                // disappears.
                                noticePresenter.loadNotices(AccountUtils.getUserId(hostActivity));
                            }

                            dialog.dismiss();
                        }
                    }, this.hostActivity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in initData.
        noticePresenter.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseView();
    }

    /**
     * Lets go of the list's adapter together with the destroyed view.
     */
    private void releaseView() {
        recyclerView.setAdapter(null);
    }
}
