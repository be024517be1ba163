/*
 * Holds one inflated list row and caches its child views by id, so repeated binding avoids
 * findViewById. get either inflates a new row and tags it with its holder, or recovers the holder
 * from a recycled row's tag and updates its position. Each setter looks the child up through
 * findView, applies one change and returns the holder, so calls can be chained inside an adapter's
 * bindView.
 */
package app.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

public class ViewHolder {

    public View itemView;

    /**
     * Child views by id, filled lazily by findView for this row only.
     */
    public SparseArray<View> views;

    /**
     * Row position of the latest bind; get overwrites it whenever the row is recycled.
     */
    public int position;

    public Context context;


    public ViewHolder(int _position, Context _context, ViewGroup parent, int layoutId) {
        position = _position;
        this.context = _context;
        views = new SparseArray<View>();
        // attachToRoot is false, so the parent's layout params apply but the AdapterView adds the
        // row itself.
        itemView = LayoutInflater.from(_context).inflate(layoutId, parent, false);


        // The tag is how get finds this holder again when the row comes back as convertView.
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * @param position
     * @param _context
     * @param convertView
     * @param parent
     * @return
     */
    public static ViewHolder get(int position, Context _context, View convertView, ViewGroup parent, int layoutId) {
        ViewHolder holder;
        // layoutId is only used when inflating, so a recycled row keeps the layout it was first
        // inflated with, whatever the current position asks for.
        if (null == convertView) {
            holder = new ViewHolder(position, _context, parent, layoutId);
            return holder;
        } else {
            // Assumes convertView was created here; a view with any other tag fails the cast.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null too, so each later call repeats the search and still
        // returns null.
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder linkify(int viewId) {
        TextView view = findView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder loadImage(int viewId, RequestCreator creator) {
        ImageView view = findView(viewId);
        creator.into(view);
        return this;
    }

    public ViewHolder loadImageUrl(int viewId, String url) {
        ImageView view = findView(viewId);
        // Skips both the memory and network caches, so every bind reloads the image from its URL.
        Picasso.get().load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(view);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    @SuppressLint("NewApi")
    public ViewHolder setAlpha(int viewId, float value) {
        // On API 11 and later View.setAlpha is used; older versions get a zero-duration animation
        // whose fillAfter keeps the alpha applied.
        if (Build.VERSION.SDK_INT >= 11) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewHolder setVisible(int viewId, Boolean visible) {
        View view = findView(viewId);
        // false hides the view with GONE, so it takes no space; a null Boolean throws when
        // unboxed.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    @SuppressWarnings("unchecked")
    public ViewHolder setAdapter(int viewId, Adapter adapter) {
        AdapterView<Adapter> view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }


    public ViewHolder setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }


    public ViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // a max of 50, setting progress 80 and then max 100 would leave the progress at 50.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Max is set first so the rating is measured against the new max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // Android requires key to be an id resource; other ints make View.setTag throw
        // IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable or the cast throws.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHolder setClickable(int viewId, boolean clickable) {
        View view = findView(viewId);
        view.setClickable(clickable);
        return this;
    }

    public ViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // ORs the subpixel flag into the existing paint flags rather than replacing them.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }
}
