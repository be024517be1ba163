/*
 * View callbacks for the four outcomes of VersionPresenter.checkVersion; the loading and error
 * calls come from FaceVerifyCallback. Only the forced outcome gets no version argument.
 */
package app.version.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface UpdateView extends FaceVerifyCallback {
    void showForcedUpdate(String title,String desc,String url);

    /**
     * 有新版本，不是强制更新的
     */
    void showOptionalUpdate(String title, String desc, String url, String version);

    /**
     * 已经是最新版本啦
     */
    void showLatestVersion();

    /**
     * 本次更新已被跳过
     */
    void showUpdateSkipped(String title, String desc, String url, String version);
}
