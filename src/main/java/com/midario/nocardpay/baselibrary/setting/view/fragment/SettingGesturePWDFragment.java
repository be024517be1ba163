/*
 * Manages the gesture password: an on/off switch plus "modify" and "forget" rows. Its state comes
 * from two places: the password stored in `AppConfig` under `KEY_GESTURE_PWD`, and the preference
 * `KEY_GESTURE_PWD_SWITCH_STATUS`. The switch shows on, with both rows visible, only when the
 * password is non-empty and the flag is true. When the screen opens, a server query runs, and its
 * success callback applies the same rule again. Modify goes through `GestureLockVerifyFragment`
 * and forget goes through `ForgetGesturePWDFragment`. Each returns a result code here, and on the
 * expected code the new-gesture screen opens.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.widget.SwitchButton;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import app.gesture.presenter.GesturePwdPresenter;
import app.gesture.view.GesturePwdLoginView;
import f.e.a.b.net.api.CryptoManager;
import app.util.AppConfig;
import app.util.PreferenceHelper;

import java.util.HashMap;

/**手势锁设置*/

public class SettingGesturePWDFragment extends BaseFragment implements View.OnClickListener, GesturePwdLoginView {
    private SwitchButton gestureSwitch;
    private CustomTextView modifyButton;
    private CustomTextView forgetButton;
    /**
     * Request codes are 0 to 2 and result codes 3 to 5, so the two kinds never share a value.
     */
    public static int REQUEST_MODIFY_GESTURE = 0;
    public static int REQUEST_FORGET_GESTURE = REQUEST_MODIFY_GESTURE + 1;
    public static int REQUEST_ENABLE_GESTURE = REQUEST_MODIFY_GESTURE + 2;
    /**
     * Returned by `GestureLockVerifyFragment` after a correct gesture.
     */
    public static int RESULT_VERIFIED = REQUEST_MODIFY_GESTURE + 3;
    public static int RESULT_DENIED = REQUEST_MODIFY_GESTURE + 4;
    public static int RESULT_RESET = REQUEST_MODIFY_GESTURE + 5;

    public static SettingGesturePWDFragment newInstance() {
        Bundle args = new Bundle();
        SettingGesturePWDFragment fragment = new SettingGesturePWDFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return _mActivity.getString(R.string.setting_gesture_pwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_gresture_pwd;
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        gestureSwitch = view.findViewById(R.id.use_gesture_pwd_switch_button);
        modifyButton = view.findViewById(R.id.modify_gesture_pwd_ctv);
        forgetButton = view.findViewById(R.id.forget_gesture_pwd_ctv);

        String appPwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
        // A missing flag defaults to true here, so a stored password alone turns the switch on and
        // shows both rows.
        boolean switchStatus = PreferenceHelper.getInstance(_mActivity).getBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", true);
        if (!TextUtils.isEmpty(appPwd) && switchStatus) {
            gestureSwitch.setChecked(true);
            modifyButton.setVisibility(View.VISIBLE);
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            gestureSwitch.setChecked(false);
            modifyButton.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListeners() {
        modifyButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored password is read on every toggle, not cached from `initViews`.
                String pwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
                if (!TextUtils.isEmpty(pwd)) {
                    if (isChecked) {
                        // With a password stored, the toggle only flips the preference and the
                        // rows' visibility, with no server call.
                        PreferenceHelper.getInstance(_mActivity).putBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", true);
                        gestureSwitch.setChecked(true);
                        modifyButton.setVisibility(View.VISIBLE);
                        forgetButton.setVisibility(View.VISIBLE);
                    } else {
                        PreferenceHelper.getInstance(_mActivity).putBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", false);
                        gestureSwitch.setChecked(false);
                        modifyButton.setVisibility(View.GONE);
                        forgetButton.setVisibility(View.GONE);
                    }
                } else {
                    // Without a password, turning the switch on opens the setting screen for a
                    // result. The switch stays checked until `onFragmentResult` rechecks the flag.
                    // Turning it off does nothing.
                    if (isChecked) {
                        startForResult(GestureLockSettingFragment.newInstance(), REQUEST_ENABLE_GESTURE);
                    }
                }


            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter is a local variable. The only link back is `setLoginView(this)`, which
        // delivers the query's success to `onLoginGesturePwdSuccess`.
        GesturePwdPresenter presenter = new GesturePwdPresenter();
        presenter.setLoginView(this);
        HashMap<String, Object> params = new HashMap<>();
        String mobile = AccountUtils.getPhone(_mActivity);
        params.put("mobile", CryptoManager.getInstance().encrypt(mobile, 1, null));
        presenter.queryLoginGesturePwd(params, true);
    }

    @Override
    public void onLoginGesturePwdSuccess() {
        // Re-reads both stored values after the server query reports success and applies the same
        // rule as `initViews`.
        String appPwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
        boolean switchStatus = PreferenceHelper.getInstance(_mActivity).getBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", true);
        if (!TextUtils.isEmpty(appPwd) && switchStatus) {
            gestureSwitch.setChecked(true);
            modifyButton.setVisibility(View.VISIBLE);
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            gestureSwitch.setChecked(false);
            modifyButton.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the expected result code in each branch opens the new-gesture screen. Any other
        // code leaves this screen as it is.
        if (requestCode == REQUEST_MODIFY_GESTURE) {
            if (resultCode == RESULT_VERIFIED) {
                // Opened with `start`, so finishing the new gesture does not call back into this
                // method.
                start(GestureLockSettingFragment.newInstance());
            }
        } else if (requestCode == REQUEST_FORGET_GESTURE) {
            if (resultCode == RESULT_RESET) {
                start(GestureLockSettingFragment.newInstance());
            }
        } else if (requestCode == REQUEST_ENABLE_GESTURE) {
            // This path defaults the flag to false. If the user backs out before
            // `GestureLockSettingFragment` has ever written the flag, the switch flips back off
            // and the rows stay hidden.
            boolean switchStatus = PreferenceHelper.getInstance(_mActivity).getBoolean("KEY_GESTURE_PWD_SWITCH_STATUS", false);
            if (switchStatus) {
                gestureSwitch.setChecked(true);
                modifyButton.setVisibility(View.VISIBLE);
                forgetButton.setVisibility(View.VISIBLE);
            } else {
                gestureSwitch.setChecked(false);
                modifyButton.setVisibility(View.GONE);
                forgetButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener and are told apart by view id. Each opens its screen for a
        // result handled in `onFragmentResult`.
        if (R.id.modify_gesture_pwd_ctv == v.getId()) {
            // 修改手势密码
            startForResult(GestureLockVerifyFragment.newInstance(), REQUEST_MODIFY_GESTURE);
        } else if (R.id.forget_gesture_pwd_ctv == v.getId()) {
            // 忘记手势密码
            startForResult(ForgetGesturePWDFragment.newInstance(), REQUEST_FORGET_GESTURE);
        }
    }
}
