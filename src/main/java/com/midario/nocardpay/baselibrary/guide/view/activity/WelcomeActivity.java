/*
 * Runs the launch flow, starting again on every resume. When testEnv.allowServerSwitch is set, a
 * debug dialog edits the host, port, channels, client version and web URLs. Otherwise AppConfig is
 * configured from NoCardPayConfig and the privacy agreement is shown until its acceptance is
 * stored under "showPrivacy". Each path ends in VersionPresenter.checkVersion with the params
 * built in initData. The activity passes itself to the presenter as its UpdateView, and those
 * callbacks either move on to login or advertising or offer an APK download. The countdown timer
 * from initViews drives the agreement's OK button and must exist before showPrivacyDialog or
 * onDestroy runs.
 */
package com.midario.nocardpay.baselibrary.guide.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.download.view.activity.DownloadApkActivity;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.base.log.Logger;
import app.net.service.ServiceGenerator;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;
import app.version.presenter.VersionPresenter;
import app.version.view.UpdateView;

import java.util.HashMap;

public class WelcomeActivity extends BaseActivity implements UpdateView {


    /**
     * The server-switch debug dialog. It is kept so a later resume builds a new one only when this
     * one is missing or no longer showing.
     */
    public AlertDialog dialog;
    public RelativeLayout privacyView;
    /**
     * When true, the debug dialog splits the host into a prefix field and a suffix field at its
     * last dot. It is only read in this class.
     */
    public boolean domainSplit = true;
    public VersionPresenter presenter;
    /**
     * Parameters sent with each version check: version, platform and channel. The version entry is
     * rewritten before every check so edits to the client version take effect.
     */
    public HashMap<String, Object> params;
    public CountDownTimer countDownTimer;
    public Button cancelButton;
    public Button okButton;
    /**
     * The agreement dialog that is currently built. onResume checks it so repeated resumes do not
     * stack copies.
     */
    private Dialog privacyDialog;


    /**
     * Picks the next screen from the "advertising" preference, which defaults to false. True goes
     * to LoginActivity and false to AdvActivity. Both branches finish this activity so Back does
     * not return to the welcome screen.
     */
    private void goLoginOrAdvertising() {
        boolean adAlreadyShown = PreferenceHelper.getInstance(WelcomeActivity.this).getBoolean("advertising",false);
        if(adAlreadyShown){
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            finish();
        }else{
            startActivity(new Intent(WelcomeActivity.this,AdvActivity.class));
            finish();
        }

    }

    /**
     * Builds and shows the privacy agreement: a web page loaded from NoCardPayConfig.privacy, plus
     * an OK button and a cancel button. The countdown starts here, so the OK label counts down
     * while the user reads.
     */
    private void showPrivacyDialog(){
        final Dialog dialogs = new Dialog(WelcomeActivity.this,R.style.dialog);
        privacyDialog = dialogs;
        privacyView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.layout_privacy_agreement, null);

        dialogs.setContentView(privacyView);
        okButton = privacyView.findViewById(R.id.ok);
        cancelButton = privacyView.findViewById(R.id.cancle);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                PreferenceHelper.getInstance(WelcomeActivity.this).putBoolean("showPrivacy",true);
                // Records acceptance first, so later resumes go straight to the version check
                // instead of showing this dialog again.
                presenter.checkVersion(params, false);
            }
        });

        cancelButton.setOnClickListener((v)->{
            dialogs.dismiss();
            // The timer is stopped before finishing so its callbacks no longer touch the OK button
            // of a dismissed dialog.
            countDownTimer.cancel();
            finish();
        });

        countDownTimer.start();

        Display display =getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogs.getWindow().getAttributes();
        // The size is derived from the screen, in pixels. For example, a 1080x1920 display gives a
        // 960x1620 dialog.
        p.width=display.getWidth() - 120;
        p.height=display.getHeight() - 300;
        dialogs.getWindow().setAttributes(p);


        WebView webView = privacyView.findViewById(R.id.wv_privacy);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.requestFocus();
        webView.loadUrl(NoCardPayConfig.privacy);
        // Touching outside does not close the dialog, so the user has to choose OK or cancel.
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.show();
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void onError(MidaRioException e) {
        // Any version-check error ends the launch: the message dialog's single button dismisses it
        // and finishes the activity.
        DialogUtils.showMessageDialog(WelcomeActivity.this, getString(R.string.dialog_title), e.errMessage, false, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Counts 10000 ms in 1000 ms steps. onTick divides the remaining milliseconds by 1000 with
        // integer division, so 7999 ms shows "同意(7)". onFinish enables OK and drops the number.
        countDownTimer = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                okButton.setText(String.format("同意(%d)",millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                okButton.setEnabled(true);
                okButton.setText("同意");
            }
        };
    }

    @Override
    public void initData() {
        // The presenter receives this activity as its view, so the UpdateView methods below handle
        // its results.
        presenter = new VersionPresenter(this, getApplicationContext());
        params = new HashMap<>();
        params.put("version",AppConfig.getInstance().clientVersion);
        params.put("platform", "ANDROID");

        params.put("channel", NoCardPayConfig.clientChannel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(WelcomeActivity.this, "", getString(R.string.loading), false);
    }

    /**
     * The message argument is ignored; the dialog shows e.errMessage through onError.
     */
    @Override
    public void onErrorWithCode(String message, MidaRioException e) {
        onError(e);
    }

    /**
     * A skipped update continues exactly like an up-to-date client.
     */
    @Override
    public void showUpdateSkipped(String title, String message, String downloadUrl, String newest) {
        goLoginOrAdvertising();
    }

    @Override
    public void showLatestVersion() {
        goLoginOrAdvertising();
    }

    @Override
    public void showForcedUpdate(String title, String message, String downloadUrl) {
        // The button only opens the download screen. It neither dismisses the dialog nor calls
        // goLoginOrAdvertising, so the launch cannot continue past a forced update.
        DialogUtils.showMessageDialog(this, title, message, false, getResources().getString(R.string.immediately_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                /** 升级APK **/
                Logger.log("ssx", "downloadurl:" + downloadUrl);
                downloadApk(WelcomeActivity.this, downloadUrl);
            }
        });
    }

    @Override
    public void showOptionalUpdate(String title, String message, String downloadUrl, String versionInfo) {
        // Offers three choices: update now, not now, or never remind.
        DialogUtils.showThreeButtonDialog(this, title, message, getResources().getString(R.string.immediately_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        /** 升级APK **/

                        Logger.log("ssx", "downloadurl:" + downloadUrl);
                        downloadApk(WelcomeActivity.this, downloadUrl);
                    }
                }, getResources().getString(R.string.not_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // "Not now" clears IS_NOT_REMIND and continues to the next screen.
                        dialogInterface.dismiss();
                        showLatestVersion();
                        PreferenceHelper.getInstance(getApplicationContext()).putBoolean("IS_NOT_REMIND", false);
                    }
                }, getResources().getString(R.string.no_longer_remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // "Never remind" sets IS_NOT_REMIND and stores versionInfo under
                        // NOT_REMIND_VERSION before continuing.
                        dialogInterface.dismiss();
                        PreferenceHelper.getInstance(getApplicationContext()).putBoolean("IS_NOT_REMIND", true);
                        PreferenceHelper.getInstance(getApplicationContext()).putString("NOT_REMIND_VERSION", versionInfo);
                        showLatestVersion();
                    }
                });
    }

    /**
     * Hands the URL to DownloadApkActivity in the DOWNLOAD_APK_URL extra. The calling activity is
     * not finished, so it stays underneath the download screen.
     */
    public void downloadApk(Activity context, String url) {
        Intent intent = new Intent(context, DownloadApkActivity.class);
        intent.putExtra("DOWNLOAD_APK_URL", url);
        context.startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is reset on every resume, before either path runs.
        AppConfig.getInstance().putValue("VerifyVersionOK", false);
        // Debug dialog for switching the server address and client settings
        if (NoCardPayConfig.testEnv.allowServerSwitch) {
            // A new debug dialog is built only when none exists or the previous one has been
            // dismissed. Returning from another screen after pressing OK therefore shows it again.
            if (dialog == null || !dialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
                View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.layout_dialog, null);
                final EditText domainEdit = view.findViewById(R.id.et_domain);
                final EditText domainSuffixEdit = view.findViewById(R.id.et_domains);
                final String appServer = NoCardPayConfig.testEnv.appServer;
                if (domainSplit) {
                    // Splits at the last dot. For example, "api.example.com" gives the hint
                    // "api.example." and the suffix "com". With no dot, lastIndexOf returns -1, so
                    // the prefix is empty and the suffix is the whole host.
                    domainEdit.setHint(appServer.substring(0, appServer.lastIndexOf(".") + 1));
                    domainSuffixEdit.setHint(appServer.substring(appServer.lastIndexOf(".") + 1));
                    domainSuffixEdit.setVisibility(View.VISIBLE);
                } else {
                    domainSuffixEdit.setVisibility(View.GONE);
                    domainEdit.setHint(appServer);
                }

                final EditText portEdit = view.findViewById(R.id.et_port);
                portEdit.setHint(String.valueOf(NoCardPayConfig.testEnv.port));

                final EditText channelEdit = view.findViewById(R.id.et_channel);
                channelEdit.setHint(NoCardPayConfig.testEnv.hpVersion);

                final EditText clientVersionEdit = view.findViewById(R.id.et_clientVersion);
                clientVersionEdit.setHint(AppConfig.getInstance().clientVersion);

                final EditText clientChannelEdit = view.findViewById(R.id.et_clientchannel);
                clientChannelEdit.setHint(NoCardPayConfig.clientChannel);

                EditText mQrCodeUrlEdit = view.findViewById(R.id.qr_code_url_et);
                EditText mNoCardPayUrlEdit = view.findViewById(R.id.no_card_pay_url_et);
                EditText mLotteryUrlEdit = view.findViewById(R.id.lottery_url_et);
                // These fields get real text, not hints, so OK saves exactly what they contain,
                // including an empty string.
                mQrCodeUrlEdit.setText(AppConfig.getInstance().qrCodeUrl);
                mNoCardPayUrlEdit.setText(AppConfig.getInstance().noCardPayUrl);
                mLotteryUrlEdit.setText(AppConfig.getInstance().lotteryUrl);

                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Every text field works the same way: when left empty, its hint, which is
                        // the current configured value, is used instead.
                        String domainName = domainEdit.getText().toString();
                        if (domainSplit) {
                            if (TextUtils.isEmpty(domainName)) {
                                domainName = domainEdit.getHint().toString();
                            }

                            String domainSuffix = domainSuffixEdit.getText().toString();
                            if (TextUtils.isEmpty(domainSuffix)) {
                                domainSuffix = domainSuffixEdit.getHint().toString();
                            }

                            // Rejoins the two parts. For example, "api.example." plus "com" gives
                            // "api.example.com".
                            domainName += domainSuffix;
                        }
                        // When the split fields are hidden and the domain field is left empty, the
                        // configured appServer is used.
                        if (TextUtils.isEmpty(domainName)) {
                            domainName = NoCardPayConfig.testEnv.appServer;
                        }

                        if (TextUtils.isEmpty(domainName)) {
                            domainName = domainEdit.getHint().toString();
                        }
                        String port = portEdit.getText().toString();
                        if (TextUtils.isEmpty(port)) {
                            port = portEdit.getHint().toString();
                        }
                        String channel = channelEdit.getText().toString();
                        if (TextUtils.isEmpty(channel)) {
                            channel = channelEdit.getHint().toString();
                        }
                        String clientVs = clientVersionEdit.getText().toString();
                        if (TextUtils.isEmpty(clientVs)) {
                            clientVs = clientVersionEdit.getHint().toString();
                        }
                        String clientCh = clientChannelEdit.getText().toString();
                        if (TextUtils.isEmpty(clientCh)) {
                            clientCh = clientChannelEdit.getHint().toString();
                        }

                        AppConfig.getInstance().clientVersion = clientVs;
                        Logger.log("welcome", "ClientEngine.VERSION" + AppConfig.getInstance().clientVersion);
                        NoCardPayConfig.clientChannel = clientCh;


                        if (NoCardPayConfig.isTestMode) {
                            AppConfig.getInstance().configure(getApplicationContext(), NoCardPayConfig.testEnv.appKey, "https://" + domainName.trim() + "/hpayMicroView/", channel);
                        } else {
                            AppConfig.getInstance().configure(getApplicationContext(), NoCardPayConfig.testEnv.appKey, "http://" + domainName.trim() + ":" + port.trim() + "/hpayMicroView/", channel);
                        }

                        // Integer.parseInt runs before setHost. A non-numeric port throws there,
                        // the exception is only printed, and the host is not changed.
                        try {
                            ServiceGenerator.getInstance().setHost("http", domainName.trim(), Integer.parseInt((port.trim())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The version check is started with the edited client version before the
                        // three URL fields below are saved.
                        params.put("version", AppConfig.getInstance().clientVersion);
                        presenter.checkVersion(params, false);

                        AppConfig.getInstance().noCardPayUrl = mNoCardPayUrlEdit.getText().toString();

                        AppConfig.getInstance().transferUrl = (AppConfig.getInstance().noCardPayUrl + "/hpayMicroWap/nocardpay/zztNoCardPayTransfer.htm?");
                        AppConfig.getInstance().qrCodeUrl = mQrCodeUrlEdit.getText().toString();
                        AppConfig.getInstance().lotteryUrl = mLotteryUrlEdit.getText().toString();

                    }
                });
                // The dialog cannot be cancelled, so OK, which starts the version check, is the
                // only way forward.
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.show();
            }
        } else {

            // Builds the same base URL forms as the debug dialog, but from the fixed testEnv
            // values.
            if (NoCardPayConfig.isTestMode) {
                AppConfig.getInstance().configure(this, NoCardPayConfig.testEnv.appKey, "https://" + NoCardPayConfig.testEnv.appServer.trim() + "/hpayMicroView/", NoCardPayConfig.testEnv.hpVersion);
            } else {
                AppConfig.getInstance().configure(this, NoCardPayConfig.testEnv.appKey, "http://" + NoCardPayConfig.testEnv.appServer.trim() + ":" + NoCardPayConfig.testEnv.port + "/hpayMicroView/", NoCardPayConfig.testEnv.hpVersion);
            }
            params.put("version", AppConfig.getInstance().clientVersion);

            // "showPrivacy" defaults to false, so the agreement is shown on first launch and after
            // the preference is cleared.
            boolean privacyAccepted = PreferenceHelper.getInstance(this).getBoolean("showPrivacy", false);

            if(!privacyAccepted){
                if (privacyDialog == null || !privacyDialog.isShowing()) {
                    showPrivacyDialog();
                }
            }else{
                presenter.checkVersion(params, false);
            }


        }
    }

    @Override
    public void onDestroy() {
        // countDownTimer is created in initViews and is used here without a null check. Cancelling
        // it stops ticks from reaching the OK button after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
