/*
 * Non-focusable text field that acts as a button: a tap opens an AlertDialog with a blue title, a
 * search field and a list of sub-branches, and choosing a list item is reported to an
 * OnSubBankSelectedListener. The list items live in a single SubBankAdapter created in init and
 * filled from outside through setSubBankList. That adapter is reused by every dialog, so items
 * persist across openings until clearItems is called. Text watchers given to this view are
 * attached to the dialog's search field instead, letting the caller react to search input, for
 * example by loading a new list. A fresh popup view is inflated each time the dialog opens.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.widgets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.base.qualification.adapter.SubBankAdapter;
import app.util.ScreenUtils;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class HPSubBankEditView extends EditText {

    public interface OnSubBankSelectedListener {
        void onSubBankSelected(SubBankBean.ListBean bankBean);
    }

    public View popupView;

    public EditText searchEdit;

    public ListView listView;

    public SubBankAdapter adapter = null;

    /**
     * May be null, in which case picking an item only closes the dialog.
     */
    public OnSubBankSelectedListener listener;

    /**
     * Only the most recent watcher is kept, and it is attached when the popup is built, so it must
     * be set before the field is tapped to affect that dialog.
     */
    public TextWatcher watcher;

    public HPSubBankEditView(Context context) {
        super(context);
        init();
    }

    public HPSubBankEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HPSubBankEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLisenter(OnSubBankSelectedListener listener) {
        this.listener = listener;
    }

    // Stored and attached to the search field of the popup, not to this view
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        this.watcher = watcher;
    }

    public void clearItems() {
        adapter.clear();
    }

    public void init() {

        // Not focusable, so the keyboard never opens on this field and taps only reach the click
        // listener below.
        setFocusable(false);

        adapter = new SubBankAdapter(getContext());
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog();

            }
        });
    }

    /**
     * Replaces the shared adapter's items, which an open dialog's list shows because it uses the
     * same adapter.
     */
    synchronized public void setSubBankList(List<SubBankBean.ListBean> list) {
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    public void hideDialog() {
        dismissDialog();
    }

    /**
     * The field is reset to null on both paths, so a failing dismiss still lets the next tap build
     * a new dialog.
     */
    private void dismissDialog() {
        try {

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    public AlertDialog dialog;

    private View createPopupView() {

        popupView = inflate(getContext(), R.layout.pop_subbank_dialog, null);

        searchEdit = popupView.findViewById(R.id.et_subbank);
        searchEdit.addTextChangedListener(watcher);

        listView = popupView.findViewById(R.id.sub_bank_list);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list height is tied to half the screen width; with a width of 1080 px it is 540 px
        // tall.
        params.height = ScreenUtils.screenWidth / 2;

        //设置下划线
        Drawable drawable = getResources().getDrawable(R.color.grey_color);

        listView.setDivider(drawable);
        listView.setDividerHeight(1);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The dialog is closed before the listener is called, so the listener runs with
                // the dialog already gone.
                dialog.dismiss();

                if (listener != null) {
                    // Passing through dismissDialog also resets the dialog field to null before
                    // the selection is delivered.
                    dismissPopup(HPSubBankEditView.this);
                    listener.onSubBankSelected((SubBankBean.ListBean) parent.getAdapter().getItem(position));
                }
            }
        });

        return popupView;
    }

    public static void dismissPopup(HPSubBankEditView hpSubBankEditView) {
        hpSubBankEditView.dismissDialog();
    }

    private void showDialog() {
        // Each tap builds a new dialog and popup view, and the previous dialog field is
        // overwritten.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        TextView textView = new TextView(getContext());
        textView.setText(R.string.public_opening_bank_hint);
        textView.setBackgroundResource(R.color.colorBlue);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // The padding is in raw pixels, 20 above and 20 below the title text.
        textView.setPadding(0, 20, 0, 20);
        textView.setLayoutParams(params);

        dialogBuilder.setCustomTitle(textView);
        dialogBuilder.setView(createPopupView());
        dialog = dialogBuilder.create();
        dialog.show();
    }

}
