/*
 * Shows one notice: a prefixed title, the formatted time and the content in a text view built in
 * code. initViews reads the body and source tag from the arguments and binds the views; initData
 * fills them, so it relies on initViews having run first. The back button finishes the host
 * activity when a notification opened the screen and pops back to the list otherwise. An unread
 * notice is written back as read when shown.
 */
package com.midario.nocardpay.baselibrary.notification.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.widget.XRTextView;

import app.core.base.lib.db.dao.NoticeDao;
import app.util.DateUtils;

/**
 * 消息通知详情Fragment
 */
public class NoticeDetailFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification_detail;
    }

    @Override
    public String getTitle() {
        return hostActivity.getString(R.string.mine_notice);
    }

    public Toolbar toolbar;

    public TextView titleView;
    public TextView timeView;
    public LinearLayout contentLayout;
    public NoticeBody noticeBody = null;
    public String fromSource = null;

    public static NoticeDetailFragment newInstance(Bundle bundle) {
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A null body leaves the title, time and content empty.
        if (noticeBody != null) {
            titleView.setText(getString(R.string.new_notice_detail_title_text) + noticeBody.getTitle());
            timeView.setText(DateUtils.formatTime(noticeBody.getTime()));
            // Text size comes from a resource and the colour is grey rgb(71, 71, 71); the two 20
            // dp values are converted to pixels first.
            XRTextView contentTextView = new XRTextView(hostActivity, getResources().getDimension(R.dimen.normal_text_size),
                    Color.rgb(71, 71, 71), DateUtils.dpToPx(20.0F),
                    DateUtils.dpToPx(20.0F), 0, 0);
            String content = noticeBody.getContent();
            // Null or empty content becomes "" before formatting.
            content = TextUtils.isEmpty(content) ? "" : content;
            contentTextView.setText(DateUtils.formatContent(content));

            // Fills the full width, and the height wraps the text.
            contentLayout.addView(contentTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A notice opened from the notification is marked read here; the list screen saves it
            // before opening the detail.
            if (!noticeBody.isRead()) {
                noticeBody.setRead(true);
                NoticeDao.getInstance(hostActivity).updateNotice(noticeBody);
            }
        }
    }

    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        Bundle bundle = getArguments();
        // "NoticeService" when a notification opened the screen, "NoticeActivity" when the list
        // pushed it.
        fromSource = bundle.getString(NoticeService.EXTRA_FROM);
        noticeBody = bundle.getParcelable(NoticeService.EXTRA_NOTICE_BODY);
        setupToolbarWithListener(toolbar, true,new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // From a notification this is the activity's root fragment, so finishing the
                // activity closes it; from the list, pop returns to NotificationFragment.
                if (NoticeService.class.getSimpleName().equals(fromSource)) {
                    hostActivity.finish();
                } else {
                    pop();
                }
            }
        });
        titleView = view.findViewById(R.id.notice_detail_title);
        timeView = view.findViewById(R.id.notice_detail_time);
        contentLayout = view.findViewById(R.id.notice_detail_text);
    }

    @Override
    public void initListeners() {

    }

}
