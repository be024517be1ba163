/*
 * Binds a list of NoticeBody to item_notice rows in a RecyclerView. setNotices swaps the list and
 * asks for a full rebind. onBindViewHolder fills one row from one notice and sends row and delete
 * taps, along with that notice, to the listener given at construction.
 */
package com.midario.nocardpay.baselibrary.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice list: title, time, the start of the text, an unread dot and a delete button per row.
 */
public class NoticeListAdapter extends RecyclerView.Adapter<NoticeListAdapter.NoticeHolder> {

    /**
     * Both callbacks get the notice bound to the tapped row, so handlers need no position lookup.
     */
    public interface OnNoticeClickListener {
        void onItemClick(View view, NoticeBody noticeBody);

        void onDeleteClick(View view, NoticeBody noticeBody);
    }

    public Context context;
    public OnNoticeClickListener listener;
    public List<NoticeBody> notices = new ArrayList<>();

    public NoticeListAdapter(Context context, OnNoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setNotices(List<NoticeBody> notices) {
        // A null list becomes an empty one so getItemCount never fails. The caller's list is kept
        // by reference, not copied, so later changes to it show only after another notify call.
        this.notices = notices == null ? new ArrayList<NoticeBody>() : notices;
        notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        // Captured for the click lambdas; a recycled holder gets new listeners on every bind, so a
        // tap always refers to the notice shown.
        final NoticeBody notice = notices.get(position);
        holder.titleView.setText(notice.getTitle());
        holder.timeView.setText(DateUtils.formatTime(notice.getTime()));
        holder.contentView.setText(DateUtils.formatContent(notice.getContent()));
        // INVISIBLE rather than GONE keeps the space the dot takes.
        holder.unreadView.setVisibility(notice.isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, notice));
        holder.deleteView.setOnClickListener(v -> listener.onDeleteClick(v, notice));
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Looks the row's views up once per holder, so binding calls no findViewById.
     */
    public static class NoticeHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public View unreadView;
        public View deleteView;

        public NoticeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_notice_title);
            timeView = itemView.findViewById(R.id.tv_notice_time);
            contentView = itemView.findViewById(R.id.tv_notice_content);
            unreadView = itemView.findViewById(R.id.iv_notice_unread);
            deleteView = itemView.findViewById(R.id.tv_notice_delete);
        }
    }
}
