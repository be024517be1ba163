/*
 * setAdapter registers this view as the adapter's listener and builds the children at once. Each
 * later onDataChanged removes every child and rebuilds from the adapter, so any state held by the
 * old containers, such as a checked state, is lost.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.base.qualification.adapter.FlowAdapter;
import app.ui.checkable.CheckableFrameLayout;

/**
 * A FlowLayout whose children come from a FlowAdapter: each item's view, wrapped in a
 * CheckableFrameLayout, rebuilt whenever the adapter reports a change.
 */
public class TagFlowLayout extends FlowLayout implements FlowAdapter.DataChangedListener {
    private FlowAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FlowAdapter<?> adapter) {
        this.adapter = adapter;
        // The adapter is dereferenced here, so it must be non-null.
        adapter.setDataChangedListener(this);
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        removeAllViews();
        addTags(adapter);
    }

    /**
     * A generic helper that binds the wildcard type, so the T from getItem can be passed back to
     * createView.
     */
    private <T> void addTags(FlowAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.createView(this, i, adapter.getItem(i));
            CheckableFrameLayout container = new CheckableFrameLayout(getContext());
            container.addView(tagView);
            addView(container);
        }
    }
}
