package app.version.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * Receives the version and description fetched by queryVersionDescription.
 */
public interface PromptView extends FaceVerifyCallback {
    void showVersionInfo(String version,String desc);
}
