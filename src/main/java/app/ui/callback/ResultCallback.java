/*
 * Standalone callback that reports a single integer score through onResult.
 */
package app.ui.callback;

public interface ResultCallback {
    void onResult(int score);
}
