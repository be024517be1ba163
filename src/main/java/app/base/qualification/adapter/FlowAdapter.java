/*
 * Holds the item list for a FlowLayout and reports changes through one DataChangedListener, which
 * notifyDataChanged calls only when one is set. Subclasses must build each item's view in
 * createView. They may also override isItemDisabled and the selected and deselected hooks, which
 * do nothing here. Selection by position lives in selectedPositions, and its setters notify as
 * well; those members, like the array constructor, are deprecated.
 */
package app.base.qualification.adapter;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Flow Adapter，业务数据的管理者
 */
public abstract class FlowAdapter<T> {

    public List<T> items;

    @Deprecated
    public HashSet<Integer> selectedPositions = new HashSet<>();

    public DataChangedListener listener;

    @Deprecated
    public FlowAdapter(T[] items) {
        // The array is copied into a new ArrayList, so the adapter's list can grow or shrink
        // independently of the array.
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public FlowAdapter(List<T> items) {
        // The caller's list is kept as is, so later changes to it show through; a null list counts
        // as zero items in getCount.
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isItemDisabled(int position, T item) {
        return false;
    }

    @Deprecated
    public void setSelectedSet(Set<Integer> selectedSet) {
        // Replaces rather than merges, so passing null clears every selection.
        selectedPositions.clear();
        if (selectedSet != null) {
            selectedPositions.addAll(selectedSet);
        }
        notifyDataChanged();
    }

    @Deprecated
    public void setSelectedIndices(final int... selectedIndices) {
        Set<Integer> set = new HashSet<>();
        // Duplicate indices collapse into one entry in the set.
        for (int i : selectedIndices) {
            set.add(i);
        }
        setSelectedSet(set);
    }

    @Deprecated
    public HashSet<Integer> getSelectedPositions() {
        // Returns the live set, so changes made through it do not trigger notifyDataChanged.
        return selectedPositions;
    }

    public void setItems(List<T> items) {
        // Like the list constructor, this keeps the reference rather than copying it.
        this.items = items;
        notifyDataChanged();
    }

    public abstract View createView(FlowLayout parent, int position, T item);

    // 条目选中状态变化时的反馈
    public void onItemSelected(int position, View view) {
    }

    public void onItemDeselected(int position, View view) {
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.listener = dataChangedListener;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public interface DataChangedListener {
        void onDataChanged();
    }

}
