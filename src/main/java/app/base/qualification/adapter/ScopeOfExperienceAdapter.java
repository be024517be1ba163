/*
 * Lists business-scope entries as checkboxes and reports each user toggle to a
 * ScopeSelectionListener. Two lists are kept: items drives the rows, and selectedItems decides
 * which boxes start checked, matched by business name. Both setters copy the given entries into
 * the adapter's own lists and refresh. Toggles only call the listener and leave selectedItems
 * unchanged, so checked state survives a refresh only if the caller passes it back through
 * setSelectedItems.
 */
package app.base.qualification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ScopeOfExperienceList;

import java.util.ArrayList;
import java.util.List;

public class ScopeOfExperienceAdapter extends BaseAdapter {
    /**
     * Both lists are created once and refilled in place, never replaced.
     */
    public List<ScopeOfExperienceList.ListBean> items = new ArrayList<>();
    public List<ScopeOfExperienceList.ListBean> selectedItems = new ArrayList<>();
    public LayoutInflater                       inflater      = null;
    public ScopeSelectionListener listener = null;

    public ScopeOfExperienceAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ScopeOfExperienceList.ListBean getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ScopeViewHolder checkboxGroupViewHolder = null;
        if (view == null) {
            checkboxGroupViewHolder = new ScopeViewHolder();
            view = inflater.inflate(R.layout.layout_checkbox, null);
            checkboxGroupViewHolder.checkBox = view
                    .findViewById(R.id.i_checkbox);
            view.setTag(checkboxGroupViewHolder);
        } else {
            checkboxGroupViewHolder = (ScopeViewHolder) view.getTag();
        }

        // Only bind when the parent is laying out this position for the first time
        if (parent.getChildCount() == position) {
            // For example, position 2 is bound only while the parent holds exactly two children;
            // any other call returns the view showing whatever it was last bound with.
            ScopeOfExperienceList.ListBean item = items.get(position);
            checkboxGroupViewHolder.checkBox.setTag(item.getBusinessName());
            checkboxGroupViewHolder.checkBox.setText(item.getBusinessName());
            // Removing the listener first keeps the setChecked calls below from reporting toggles
            // to ScopeSelectionListener.
            checkboxGroupViewHolder.checkBox.setOnCheckedChangeListener(null);
            checkboxGroupViewHolder.checkBox.setChecked(false);
            // Every selected entry with an equal name checks the box; the box starts unchecked
            // here.
            for (ScopeOfExperienceList.ListBean selectedItem:selectedItems) {
                if (selectedItem.getBusinessName().equals(item.getBusinessName())){
                    checkboxGroupViewHolder.checkBox.setChecked(true);
                }
            }

            // position is captured here, and getItem reads items when the click happens, so the
            // listener gets whatever entry sits at this position at that moment.
            checkboxGroupViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(listener!=null){
                        listener.onItemChecked(getItem(position),isChecked);
                    }
                }
            });
        }

        return view;
    }

    public class ScopeViewHolder {
        public CheckBox checkBox;
    }

    public void setItems(List<ScopeOfExperienceList.ListBean> items) {
        // The entries are copied, so later changes to the caller's list are not seen; the argument
        // must not be null, since addAll is called on it.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<ScopeOfExperienceList.ListBean> items) {
        this.selectedItems.clear();
        // Replacing the selection refreshes the list, but boxes are only re-checked on rows that
        // pass the binding condition in getView.
        this.selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectionListener(ScopeSelectionListener listener){
        this.listener=listener;
    }

    public interface ScopeSelectionListener{
        void onItemChecked(ScopeOfExperienceList.ListBean item,boolean isChecked);
    }

}
