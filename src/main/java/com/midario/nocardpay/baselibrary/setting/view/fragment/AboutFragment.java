/*
 * Shows the app name and current version, and offers two actions: checking for a newer version and
 * viewing this version's notes. initViews binds the widgets. initData fills the texts, wires a
 * VersionPresenter with this fragment as both update view and prompt view, and styles the check
 * button from the stored IS_LAST_VERSION flag. Clicks build version parameters for the presenter.
 * The UpdateView and PromptView callbacks below show update dialogs, start DownloadApkActivity
 * with a file URL, or push VersionIntroductionFragment.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.download.view.activity.DownloadApkActivity;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;
import app.version.presenter.VersionPresenter;
import app.version.view.PromptView;
import app.version.view.UpdateView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于页面
 *
 */
public class AboutFragment extends BaseFragment implements UpdateView, PromptView, View.OnClickListener {

    public VersionPresenter presenter;
    public TextView versionText;
    public TextView appNameText;
    public CustomTextView checkVersionButton;
    public CustomTextView instructionButton;


    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return hostActivity.getString(R.string.new_setting_vision_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The version resource is a format pattern filled with AppConfig's versionName, and the
        // result gets a literal current-version label in front.
        versionText.setText("当前版本：" + String.format(hostActivity.getString(R.string.version), AppConfig.getInstance().versionName));
        appNameText.setText(hostActivity.getString(R.string.app_name) + "客户端");
        presenter = new VersionPresenter(hostActivity);
        presenter.setUpdateView(this);
        presenter.setPromptView(this);

        // IS_LAST_VERSION defaults to true when absent. So with no stored flag the button shows
        // the last-version text and its click listener is removed. Only a stored false shows the
        // new-version icon and keeps this fragment as listener.
        if (PreferenceHelper.getInstance(hostActivity).getBoolean("IS_LAST_VERSION",true)){
            checkVersionButton.setText(hostActivity.getString(R.string.last_version),null);
            checkVersionButton.setOnClickListener(null);
        } else {
            checkVersionButton.setTextWithIcon(hostActivity.getString(R.string.find_version_new),null,R.drawable.ic_new);
            checkVersionButton.setOnClickListener(this);
        }
    }

    @Override
    public void initListeners() {
        // One listener serves both buttons; onClick tells them apart by view id.
        checkVersionButton.setOnClickListener(this);
        instructionButton.setOnClickListener(this);
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        versionText = view.findViewById(R.id.tv_version);
        appNameText = view.findViewById(R.id.tv_appname);
        checkVersionButton = view.findViewById(R.id.ctv_checkversion);
        instructionButton = view.findViewById(R.id.ctv_instruction);
    }

    @Override
    public void showForcedUpdate(String title, String note, final String fileUrl) {
        // Forced update: only one button label and listener are passed. Its handler starts the
        // download without dismissing the dialog.
        DialogUtils.showDialog(hostActivity, title, note, false, getResources().getString(R.string.immediately_update),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(hostActivity, fileUrl);
            }
        });
    }

    @Override
    public void showOptionalUpdate(String title, String note, final String fileUrl, final String versionName) {
        // Three choices. Update starts the download. Not-update dismisses and stores IS_NOT_REMIND
        // as false. No-longer-remind dismisses, stores IS_NOT_REMIND as true and records
        // versionName under NOT_REMIND_VERSION. Preferences are reached through the application
        // context.
        DialogUtils.showOptionalDialog(hostActivity,title,note,getResources().getString(R.string.immediately_update),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(hostActivity, fileUrl);
            }
        },getResources().getString(R.string.not_update),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceHelper.getInstance(hostActivity.getApplicationContext()).putBoolean("IS_NOT_REMIND", false);
            }
        },getResources().getString(R.string.no_longer_remind),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceHelper.getInstance(hostActivity.getApplicationContext()).putBoolean("IS_NOT_REMIND", true);
                PreferenceHelper.getInstance(hostActivity.getApplicationContext()).putString("NOT_REMIND_VERSION",versionName);
            }
        });
    }

    @Override
    public void showUpdateSkipped(String title, String note, String fileUrl, String versionName) {
        // A skipped update is shown with the same three-choice dialog as an optional one, so the
        // user can still download it or change the reminder setting.
        showOptionalUpdate(title,note,fileUrl,versionName);
    }

    @Override
    public void showLatestVersion() {
        DialogUtils.showMessage(hostActivity,hostActivity.getString(R.string.last_version));
    }

    @Override
    public void showVersionInfo(String versionName, String versionNote) {
        // Version notes open as a new fragment built from the version name and note, not as a
        // dialog.
        startFragment(VersionIntroductionFragment.newInstance(versionName,versionNote));
    }

    /**
     * Passes the APK URL to DownloadApkActivity under the DOWNLOAD_APK_URL extra; this fragment
     * downloads nothing itself.
     */
    public void downloadApk(Activity activity, String apkUrl) {
        Intent intent = new Intent(activity, DownloadApkActivity.class);
        intent.putExtra("DOWNLOAD_APK_URL", apkUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both buttons send the same version, platform and channel parameters. Only the presenter
        // call differs: checkVersion for the check button, queryVersionDescription for the
        // instruction button.
        if (v.getId() == R.id.ctv_checkversion){
            HashMap<String, Object> params = new HashMap<>();
            params.put("version",AppConfig.getInstance().versionName);
            // platform is always the literal ANDROID, and channel is NoCardPayConfig's client
            // channel rather than AppConfig's channel. Clicks on any other view id are ignored.
            params.put("platform","ANDROID");
            params.put("channel",NoCardPayConfig.clientChannel);
            presenter.checkVersion(params,true);
        } else if(v.getId() == R.id.ctv_instruction){
            HashMap<String, Object> params = new HashMap<>();
            params.put("version",AppConfig.getInstance().versionName);
            params.put("platform","ANDROID");
            params.put("channel",NoCardPayConfig.clientChannel);
            presenter.queryVersionDescription(params,true);
        }
    }
}
