/*
 * Generic ListView adapter that keeps a list of items and leaves the choice of layout and the
 * binding to subclasses. getView gets a recycled or new ViewHolder for getLayoutId(position), then
 * calls bindView with the item at that position. Every mutating method changes the held list in
 * place and calls notifyDataSetChanged so the attached list redraws.
 */
package app.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;

    /**
     * This is the very list passed in, not a copy, so changes made here or by the caller are seen
     * by both.
     */
    public List<T> items;

    public BaseListAdapter(Context _context, List<T> _items) {
        context = _context;
        inflater = LayoutInflater.from(_context);
        items = _items;
    }

    public BaseListAdapter(Context _context) {
        context = _context;
        inflater = LayoutInflater.from(_context);
        items = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and the mutators still need a non-null list.
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across inserts or removals.
        return position;
    }

    /**
     * 获取itemView的layoutId
     *
     * @param position
     * @return
     */
    public abstract int getLayoutId(int position);

    /**
     * itemView中数据适配
     *
     * @param _viewHolder
     * @param item
     * @param _position
     */
    public abstract void bindView(ViewHolder _viewHolder, T item, int _position);

    /**
     * getView
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder may come from convertView, in which case its view is reused and only rebound.
        ViewHolder viewHolder = ViewHolder.get(position, context, convertView, parent, getLayoutId(position));
        bindView(viewHolder, getItem(position), position);
        return viewHolder.getItemView();
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end of the list are reported as disabled.
        return position < items.size() ? true : false;
    }


    /**
     * 增加单个元素
     *
     * @param newItem 要新增的元素
     */
    public void addItem(T newItem) {
        items.add(newItem);
        notifyDataSetChanged();
    }

    /**
     * 增加一组元素
     *
     * @param newItems 要增加的一组元素
     */
    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }


    /**
     * 设置元素列表，有通知
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // Swaps in the caller's list reference, so later edits through the adapter mutate that
        // same list.
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * 获取元素列表
     *
     * @return
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * 是否包含元素
     */
    public boolean contains(T t) {
        return items.contains(t);
    }

    /**
     * 设置一个元素
     *
     * @param position
     * @param item
     */
    public void setItem(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * 替换一个元素，根据引用关系
     *
     * @param oldItem
     * @param newItem
     */
    public void replaceItem(T oldItem, T newItem) {
        // oldItem must be present and is matched with equals; otherwise indexOf gives -1 and set
        // then throws IndexOutOfBoundsException.
        int pos = items.indexOf(oldItem);
        setItem(pos, newItem);
    }


    /**
     * 移除并设置新列表
     *
     * @param newItems
     */
    public void replaceAll(List<T> newItems) {
        // Clears and refills the held list object itself, so a list shared with the caller is
        // emptied and refilled too.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }


    /**
     * 移除一个元素
     *
     * @param position
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyDataSetChanged();

    }

    /**
     * 移除一个元素
     *
     * @param item
     */
    public void removeItem(T item) {
        // Removes only the first element equal to item; with no match the list is unchanged but
        // the view is still notified.
        items.remove(item);
        notifyDataSetChanged();

    }

    /**
     * 清除更新元素
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void showToast(String content) {
        // Prefixing an empty string turns a null content into the text "null" instead of failing.
        Toast.makeText(context, "" + content, Toast.LENGTH_SHORT).show();
    }

}
