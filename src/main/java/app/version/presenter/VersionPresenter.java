/*
 * Asks ApiService for update info and sends the outcome to UpdateView, and fetches a version
 * description for PromptView. checkVersion stores the returned fields in AppConfig, records in
 * PreferenceHelper whether the app is current, then picks one of four UpdateView outcomes: latest,
 * optional, skipped or forced. Views arrive through the constructor or setters and are cleared in
 * onDestroy; each callback checks its view for null, so responses arriving after destroy are
 * dropped. Either query does nothing if its view is unset.
 */
package app.version.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.guide.model.bean.VersionBean;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;

import app.api2.ApiService;
import app.net.service.ResultCallback;
import app.util.AppConfig;
import app.util.PreferenceHelper;
import app.version.view.PromptView;
import app.version.view.UpdateView;

import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

public class VersionPresenter implements PresenterLifecycle {
    public ApiService versionModel;
    public Context context;
    public UpdateView updateView;
    public PromptView promptView;

    public VersionPresenter(Context context) {
        this.context = context;
        versionModel = new ApiService();
    }

    public VersionPresenter(UpdateView updateView, Context context) {
        this.updateView = updateView;
        this.context = context;
        versionModel = new ApiService();
    }

    @Override
    public void onDestroy() {
        if (updateView != null) {
            updateView = null;
        }
        if (promptView != null) {
            promptView = null;
        }
    }

    /**
     * isClick only decides whether a loading indicator is shown; hideLoading is called on every
     * response while the view is attached.
     */
    public void checkVersion(HashMap<String, Object> jsonRequest,final boolean isClick) {
        // With no UpdateView attached, no request is sent at all.
        if (updateView != null) {
            if (isClick) {
               updateView.showLoading();
            }
            versionModel.checkUpdate(jsonRequest, new ResultCallback<VersionBean>() {
                @Override
                public void onSuccess(VersionBean result) {
                    if (updateView == null) {
                        return;
                    }
                    updateView.hideLoading();

                    String version = result.getVersion();
                    String updateUrl = result.getUrl();
                    String description = result.getDescription();
                    String forcedUpdate = result.getForcedUpdate();
                    String POLL_TIME = result.getPollTime();
                    // Every returned field is written to AppConfig before any decision, so this
                    // also happens on the latest-version branch.
                    AppConfig.getInstance().put("VerifyVersionOK", true);

                    AppConfig.getInstance().put("version", version);
                    AppConfig.getInstance().put("description", description);
                    AppConfig.getInstance().put("updateurl", updateUrl);
                    AppConfig.getInstance().put("normalUpdateApk", forcedUpdate);
                    AppConfig.getInstance().put("POLL_TIME", POLL_TIME);
                    AppConfig.getInstance().put("showCreditPage", result.getShowCreditPage());

                    // Empty url and description together mean up to date, whatever the version
                    // numbers say.
                    if (TextUtils.isEmpty(updateUrl) && TextUtils.isEmpty(description)) {
                        PreferenceHelper.getInstance(context).putBoolean("IS_LAST_VERSION", true);
                        updateView.showLatestVersion();
                        return;
                    }
                    PreferenceHelper.getInstance(context).putBoolean("IS_LAST_VERSION", false);
                    // Each "&" becomes a line break, so "Fix A&Fix B" shows on two lines.
                    description = description.replace("&", "\n");
                    String title = context.getString(R.string.updatetitle, version);
                    // Dot-separated parts are compared as numbers: "2.10.0" against
                    // "2.9.0" gives versionOrder > 0.
                    int versionOrder = compareVersions(version, AppConfig.getInstance().currentVersion);
                    // The optional path needs forcedUpdate to be exactly "0" and a newer server
                    // version; anything else goes to forced. For example, "0" with server "1.2.0"
                    // and current "1.3.0" gives versionOrder -1 and shows the forced update.
                    if("0".equals(forcedUpdate) && versionOrder > 0){
                        //选择升级，并且版本存着差异
                        boolean IS_NOT_REMIND  = PreferenceHelper
                                .getInstance(context.getApplicationContext())
                                .getBoolean("IS_NOT_REMIND", false);
                        String dbConfigverison  = PreferenceHelper
                                .getInstance(context.getApplicationContext())
                                .getString("NOT_REMIND_VERSION", "");
                        // The skip screen appears only when not-remind is set and the stored
                        // version equals this one: a stored "2.1.0" against a server "2.1.0" is
                        // skipped, but against "2.2.0" the optional prompt shows again.
                        if(IS_NOT_REMIND){//不在提醒
                            if(!TextUtils.isEmpty(dbConfigverison) && version.equals(dbConfigverison)){
                                updateView.showUpdateSkipped(title, description, updateUrl, version);
                            }else{
                                updateView.showOptionalUpdate(title, description, updateUrl, version);
                            }
                        }else{
                            updateView.showOptionalUpdate(title, description, updateUrl, version);
                        }
                    }else{
                        //強制升级
                        updateView.showForcedUpdate(title, description, updateUrl);
                    }
                }

                @Override
                public void onError(MidaRioException ex) {
                    if (updateView == null) {
                        return;
                    }
                    updateView.hideLoading();
                    updateView.onError(ex);
                }
            });
        }
    }

    /**
     * Same flow as checkVersion for PromptView, with no AppConfig or preference writes.
     */
    public void queryVersionDescription(HashMap<String, Object> jsonRequest, boolean isClick) {
        if (promptView != null) {
            if (isClick) {
                promptView.showLoading();
            }

            versionModel.getVersionDesc(jsonRequest, new ResultCallback<VersionBean>() {
                @Override
                public void onSuccess(VersionBean result) {
                    if (promptView == null) {
                        return;
                    }
                    promptView.hideLoading();
                    String version = result.getVersion();
                    String description = result.getDescription();

                    // The description is passed on as received, without the "&" replacement done
                    // in checkVersion.
                    promptView.showVersionInfo(version, description);
                }

                @Override
                public void onError(MidaRioException ex) {
                    if (promptView == null) {
                        return;
                    }
                    promptView.hideLoading();
                    promptView.onError(ex);
                }
            });
        }
    }

    /**
     * Attaching a view here lets a presenter made with the one-argument constructor run
     * checkVersion.
     */
    public void setUpdateView(UpdateView updateView) {
        this.updateView = updateView;
    }

    public void setPromptView(PromptView promptView) {
        this.promptView = promptView;
    }

    /**
     * Compares dot-separated parts as integers up to the longer length, with a missing part
     * counted as 0, so "2.1" against "2.1.0" returns 0; surrounding spaces in a part are trimmed.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
                int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
                if (p != q) {
                    return p < q ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            // Any non-numeric part, as in "2.1b", falls back to String.compareTo, which orders
            // character by character and can return values other than -1, 0 or 1.
            return a.compareTo(b);
        }
    }
}
