/*
 * Fills home-screen rows from two sources: the names list gives the keys in display order, and
 * each key is looked up in the shared HomeItem map for its label, first icon, selection highlight
 * and disabled tint. Callers change what is shown by passing a new key list to setNames, and
 * selection and enabled flags are read again on every redraw.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends BaseAdapter {

    public Context context;
    /**
     * Keys into items, in display order, so position n shows the entry for names.get(n).
     */
    public ArrayList<String> names = null;
    /**
     * The live map that HomeItem.getItems returns, so selectItem changes appear on the next
     * redraw; after HomeItem.clearItems this adapter still holds the old map.
     */
    public HashMap<String, HomeItem> items;
    public LayoutInflater inflater;

    public HomeAdapter(Context mContext) {
        this.context = mContext.getApplicationContext();
        this.inflater = LayoutInflater.from(mContext);
        this.names = new ArrayList<>();
        this.items = HomeItem.getItems();
    }

    public ArrayList<String> getNames() {
        return this.names;
    }

    public int getItemLayoutId() {
        return R.layout.fragment_home_item;
    }

    /**
     * Keeps the given list itself, not a copy, then asks attached views to redraw.
     */
    public void setNames(ArrayList<String> mNames) {
        this.names = mNames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.names.size();
    }

    @Override
    public Object getItem(int position) {
        return this.names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (position < this.names.size()) {
            // Row 0 is always inflated fresh, and a recycled view without a holder tag is also
            // replaced.
            if (position == 0 || convertView == null || convertView.getTag() == null) {
                convertView = this.inflater.inflate(getItemLayoutId(), null);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.home_item_img);
                holder.label = convertView.findViewById(R.id.home_item_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HomeItem item = this.items.get(this.names.get(position));
            // Both branches set the background and the filter below, because a recycled view
            // otherwise keeps the previous row's highlight or tint.
            if (item.selected) {
                holder.icon.setBackgroundResource(R.drawable.btn_home_icon_bg);
            } else {
                holder.icon.setBackgroundResource(android.R.color.transparent);
            }
            holder.label.setText(item.label);
            holder.icon.setImageResource(item.iconRes[0]);
            if (!item.enabled) {
                holder.icon.setColorFilter(-1610612737);
            } else {
                holder.icon.setColorFilter(android.graphics.Color.TRANSPARENT);
            }
        }
        // For a position past the end of names, the incoming convertView comes back unchanged.
        return convertView;
    }

    /**
     * Stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
