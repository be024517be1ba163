/*
 * Contract for a screen showing a recommender code; it adds that one display method to
 * FaceVerifyCallback.
 */
package app.recommender.view;

import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface RecommenderCodeView extends FaceVerifyCallback {

    void showRecommenderCode(RecommenderCodeBean bean);
}
