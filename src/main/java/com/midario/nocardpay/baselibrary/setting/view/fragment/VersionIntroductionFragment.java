/*
 * Shows the current app version and its update notes on a screen with a back toolbar. newInstance
 * stores both strings in the arguments under "version" and "desc", initViews finds the two text
 * views, and initData reads the arguments back and fills the views.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

public class VersionIntroductionFragment extends BaseFragment {
    public TextView versionNumberView;
    public TextView versionDescriptionView;

    public static VersionIntroductionFragment newInstance(String versionCode, String versionDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("version", versionCode);
        bundle.putString("desc", versionDesc);

        VersionIntroductionFragment versionIntroductionFragment = new VersionIntroductionFragment();
        versionIntroductionFragment.setArguments(bundle);
        return versionIntroductionFragment;
    }

    @Override
    public String getTitle() {
        return supportActivity.getString(R.string.introduction);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_instroduction;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both values come from newInstance. desc must not be null, because replace is called on
        // it.
        String code = getArguments().getString("version");
        String desc = getArguments().getString("desc");

        // The label and the value are joined with no separator; a null code is shown as "null".
        versionNumberView.setText(String.format("%s%s", supportActivity.getString(R.string.current_version_number), code));
        desc = desc.replace("&", "\n");// 将&符换成换行
        // For example, "Fix login&Add voice" is shown as two lines after the label.
        versionDescriptionView.setText(String.format("%s%s", getString(R.string.update_context), desc));
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        versionNumberView = rootView.findViewById(R.id.version_number);
        versionDescriptionView = rootView.findViewById(R.id.version_description);
    }

    @Override
    public void initListeners() {

    }
}
