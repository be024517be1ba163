/*
 * Confirmation page shown after a qualification upload, offering a way into the main page and, if
 * no gesture password is stored yet, into gesture-lock setup. Each exit path sets the local
 * account status to CHECKING before opening the next fragment. This covers the toolbar back arrow,
 * the next button, the system back press and the gesture button. The two tip texts are given a
 * visual first-line indent by prefixing invisible characters.
 */
package com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.GestureLockSettingFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.util.AppConfig;

public class QualificationSuccessFragment extends BaseFragment {

    public static int defaultStatus = 2;

    public Button nextButton;

    public Button gestureSettingButton;

    public Toolbar toolbar;

    @Override
    public String getTitle() {
        return getString(R.string.upload_success);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qualification_success;
    }

    @Override
    public void initViews(View mRootView) {
        toolbar = mRootView.findViewById(R.id.toolbar);
        setupToolbarWithListener(toolbar, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow goes to the main page instead of returning to the upload
                // pages.
                openMainPage();
            }
        });
        nextButton = mRootView.findViewById(R.id.nextButton);

        gestureSettingButton = mRootView.findViewById(R.id.qualification_setting_gesture_pwd_btn);
        String gestureKey = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
        // Any non-empty value stored under KEY_GESTURE_PWD hides the button, so setup is only
        // offered when no gesture password exists yet.
        if (!TextUtils.isEmpty(gestureKey)) {
            gestureSettingButton.setVisibility(View.GONE);
        }

        TextView textView1 = mRootView.findViewById(R.id.txt_qualification_tip1);
        indentText(textView1);
        TextView textView2 = mRootView.findViewById(R.id.txt_qualification_tip2);
        indentText(textView2);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainPage();
            }
        });

        gestureSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGestureSetting();
            }
        });
    }

    private void openGestureSetting() {
        AccountUtils.setStatus(activity, AccountUtils.AccountStatus.CHECKING);
        startFragment(GestureLockSettingFragment.newInstanceWithSource(GestureLockSettingFragment.SOURCE_FROM_MAIN));

    }

    private void openMainPage() {
        // The status is set before navigating, so the main page reads CHECKING rather than the
        // earlier status.
        AccountUtils.setStatus(activity, AccountUtils.AccountStatus.CHECKING);
        startFragment(MainFragment.newInstance());
    }

    public static QualificationSuccessFragment newInstance() {
        Bundle args = new Bundle();
        QualificationSuccessFragment fragment = new QualificationSuccessFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void indentText(TextView textView) {

        // Two characters are prepended and painted transparent, so they take up space without
        // being seen and the text appears indented by two character widths.
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进" + textView.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
        builder.setSpan(span, 0, 2, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }


    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so it never pops back into the upload pages.
        openMainPage();
        return true;
    }
}
