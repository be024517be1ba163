package app.recommender.view;

import com.midario.nocardpay.baselibrary.recommendercod.model.bean.RecommenderCodeBean;

import app.base.view.BaseView;

public interface RecommenderCodeView extends BaseView {

    /**
     * Called with the body only after the server has flagged the request as successful.
     */
    void showRecommenderCode(RecommenderCodeBean bean);
}
