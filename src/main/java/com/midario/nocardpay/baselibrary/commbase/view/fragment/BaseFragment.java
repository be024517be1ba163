/*
 * Supplies the shared plumbing for the app's fragments: onCreateView inflates the layout from
 * getLayoutId, then calls initViews, initListeners and initData in that order before tinting the
 * status bar. The host activity, set by the fragment library on attach, is copied into several
 * alias fields for subclasses. Network failures reported through onError are logged, sent to the
 * analytics agent and shown in a dialog, and two response codes send the user back to the login
 * screen. Toolbar helpers fill a custom title view from getTitle, and a bottom popup offers camera
 * and album choices.
 */
package com.midario.nocardpay.baselibrary.commbase.view.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.umeng.analytics.MobclickAgent;

import app.base.log.Logger;
import app.util.StatusBarUtils;
import app.util.DialogUtils;

import f.e.a.b.face.callback.FaceVerifyCallback;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;

public abstract class BaseFragment extends SupportFragment implements FaceVerifyCallback {
    public static final long EXIT_DELAY_MILLIS = 2000L;

    public PopupWindow popupWindow;
    /** The host activity (_mActivity) under the names the fragments use for it. */
    public SupportActivity activity, hostActivity, supportActivity, context;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // Runs after super.onAttach because the fragment library sets _mActivity there; until
        // onAttach has run, all four aliases are null.
        activity = hostActivity = supportActivity = this.context = _mActivity;
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initListeners();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * The default has no title, so the toolbar helpers set the title view to an empty string;
     * subclasses override this to supply one.
     */
    public String getTitle() {
        return null;
    }

    /** Fragmentation's start(), under the name the fragments call it by. */
    public void startFragment(me.yokeyword.fragmentation.ISupportFragment fragment) {
        start(fragment);
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so that callers on background threads, such as network
        // callbacks, can show the dialog; the message comes from the loading string resource.
        _mActivity.runOnUiThread(() -> DialogUtils.showProgressDialog(getActivity(), "", _mActivity.getResources().getString(R.string.loading), false));
    }

    @Override
    public void hideLoading() {
        // Posted to the UI thread like showLoading, so it can be called from any thread.
        _mActivity.runOnUiThread(() -> DialogUtils.dismissProgressDialog());
    }

    @Override
    public void onError(MidaRioException e) {
        // The exception's action names the failing call and prefixes both the log line and the
        // analytics report; the report text adds the error description and the response code in
        // brackets.
        String tag = e.action;
        Logger.error("jdoe", tag + "-接口异常：" + e.getMessage() + "\n" + e.errMessage + "[" + e.responseCode + "]");
        MobclickAgent.reportError(_mActivity, tag + "-接口异常：" + e.getMessage() + "\n错误描述:" + e.errMessage + "[" + e.responseCode + "]");
        // Response codes "99" and "999" end the session: the dialog's button stops NoticeService,
        // opens LoginActivity with the debug flag as its loginType extra, and finishes the host
        // activity. Every other code only shows an alert with the error message.
        if (e.responseCode.equals("99") || e.responseCode.equals("999")) {
            DialogUtils.showConfirmDialog(_mActivity, _mActivity.getString(R.string.dialog_title), e.errMessage, false, _mActivity.getString(R.string.dialog_ok), (dialog, which) -> {
                dialog.dismiss();
                _mActivity.stopService(new Intent(_mActivity, NoticeService.class));
                Intent intent = new Intent();
                intent.setClass(_mActivity, LoginActivity.class);
                intent.putExtra("loginType", NoCardPayConfig.isDebug);
                _mActivity.startActivity(intent);
                _mActivity.finish();
            });
        } else {
            DialogUtils.showAlertDialog(_mActivity, _mActivity.getString(R.string.dialog_title), e.errMessage, false);
        }
    }

    @Override
    public void onErrorWithCode(String code, MidaRioException e) {
        onError(e);
    }

    /**
     * Does nothing when no popup has been created or the popup is already hidden.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Works like setupToolbarWithBack with the back arrow always shown, and also makes the
     * right-hand icon visible. A null listener falls back to hiding the keyboard and popping this
     * fragment; a null actionListener leaves the icon visible with no click handler.
     */
    public void setupToolbarWithRightAction(Toolbar toolbar,View.OnClickListener listener,View.OnClickListener actionListener) {
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        ImageView ivAdd = toolbar.findViewById(R.id.iv_right);
        // Clears the Toolbar's own title so that only the custom tv_title view shows text.
        toolbar.setTitle("");
        if (getTitle() != null) {
            tvTitle.setText(getTitle());
        } else {
            tvTitle.setText("");
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        if(listener!=null){
            toolbar.setNavigationOnClickListener(listener);
        }
        else{
            // The keyboard is hidden before pop so that it does not stay open over the previous
            // fragment.
            toolbar.setNavigationOnClickListener(v -> {
                hideSoftInput();
                pop();
            });
        }
        ivAdd.setVisibility(View.VISIBLE);
        if(actionListener!=null){
            ivAdd.setOnClickListener(actionListener);
        }
    }

    /**
     * When isShowBack is false, no navigation icon or handler is set, so the toolbar shows only
     * the title.
     */
    public void setupToolbarWithBack(Toolbar toolbar, boolean isShowBack) {
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        toolbar.setTitle("");
        if (getTitle() != null) {
            tvTitle.setText(getTitle());
        } else {
            tvTitle.setText("");
        }
        if (isShowBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(v -> {
                hideSoftInput();
                pop();
            });
        }
    }

    /**
     * A back-arrow click goes wholly to the given listener; the keyboard is not hidden and the
     * fragment is not popped unless the listener does so.
     */
    public void setupToolbarWithListener(Toolbar toolbar, boolean isShowBack, View.OnClickListener listener) {
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        toolbar.setTitle("");
        if (getTitle() != null) {
            tvTitle.setText(getTitle());
        } else {
            tvTitle.setText("");
        }
        if (isShowBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * The right icon is made visible only when isShowadd is true; otherwise its visibility stays
     * as the layout defines it.
     */
    public void setupToolbarWithOptions(Toolbar toolbar, boolean isShowBack, boolean isShowadd, View.OnClickListener listener) {
        TextView tvTitle = toolbar.findViewById(R.id.tv_title);
        ImageView ivAdd = toolbar.findViewById(R.id.iv_right);
        toolbar.setTitle("");
        if (getTitle() != null) {
            tvTitle.setText(getTitle());
        } else {
            tvTitle.setText("");
        }
        if (isShowBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(v -> {
                hideSoftInput();
                pop();
            });
        }
        if (isShowadd) {
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(listener);
        }
    }

    /**
     * A null camera or album listener leaves that button without a handler, while Cancel always
     * dismisses whatever popup is stored in the popupWindow field.
     */
    public void showPopupWindow(View.OnClickListener camera, View.OnClickListener album) {
        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.popwindow_dialog, null, false);
        Button btnCamera = contentView.findViewById(R.id.btnCamera);
        Button btnAlbum = contentView.findViewById(R.id.btnAlbum);
        Button btnCancel = contentView.findViewById(R.id.btnCancel);
        if (camera != null) {
            btnCamera.setOnClickListener(camera);
        }
        if (album != null) {
            btnAlbum.setOnClickListener(album);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, and the last argument makes
        // the popup focusable. The new instance replaces any earlier one in popupWindow, which is
        // the one dismissPopupWindow then acts on.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        // A background drawable, together with outside touch, lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击外部是否可取消
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.setAnimationStyle(R.style.popwindowStyle);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called at the end of onCreateView for every fragment, so a subclass can override it to
     * change or skip the colorPrimary tint.
     */
    public void setStatusBarColor(View view) {
        int color = _mActivity.getResources().getColor(R.color.colorPrimary);
        StatusBarUtils.setColor(_mActivity, color, 0);
    }

    public void showLoading(String msg) {
        // A null or empty message falls back to the default loading text.
        if(TextUtils.isEmpty(msg)){
            showLoading();
        }
        else{
            _mActivity.runOnUiThread(()->DialogUtils.showProgressDialog(getActivity(), "", msg, false));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false because the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        // The no-op animator turns off the library's transition animations for each fragment built
        // on this class.
        setFragmentAnimator(new DefaultNoAnimator());
        // Views are bound before listeners are attached, and initData runs last so that it can use
        // both; savedInstanceState is passed only to initData.
        initViews(view);
        initListeners();
        initData(savedInstanceState);
        setStatusBarColor(null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause mirror the page start and resume in onResume, so each visible period
        // is reported as one pair keyed by the concrete subclass name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(_mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(_mActivity);
    }

}
