package app.pay.client.core.framework.presenter;

/**
 * Base of the face-pay presenters: a presenter lets go of its views when its screen is destroyed.
 */
public abstract class BasePresenter {

    public abstract void onDestroy();
}
