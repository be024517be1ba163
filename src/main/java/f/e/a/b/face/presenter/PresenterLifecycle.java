package f.e.a.b.face.presenter;

/** A presenter that lets go of its views when its screen is destroyed. */
public interface PresenterLifecycle {
    void onDestroy();
}
