/*
 * Shows short toasts, AlertDialogs with up to three buttons, and one shared loading or progress
 * dialog. The many alias methods only forward, sometimes filling in a default title, button or
 * cancelable flag, until they reach showToast, message or the loading methods. The static
 * loadingDialog is the only shared state: each show of a loading or progress dialog first
 * dismisses whatever it holds, so at most one is referenced at a time. It stays referenced until
 * dismissLoading runs, and dismissProgressDialog and dismissDialog are the same call.
 */
package app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts, message dialogs with one, two or three buttons, and the one loading / progress dialog
 * of the app. The callers use several names for each kind; they all lead to the same three
 * methods: toast, message and loading.
 */
public class DialogUtils {
    /**
     * The loading or progress dialog shown here and not yet dismissed, or null. It is static, so
     * every screen shares it, and showing a new one replaces the old one.
     */
    private static Dialog loadingDialog;

    // ---- toasts ----

    public static void showToast(Context context, String message) {
        // Uses LENGTH_SHORT; none of the toast aliases here offers a longer duration.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showTip(Context context, String message) {
        showToast(context, message);
    }

    // ---- message dialogs ----

    /**
     * A dialog with up to three buttons (positive, negative, neutral); a button whose text is
     * empty is left out, and a button without a listener just closes the dialog.
     */
    public static AlertDialog message(Context context, String title, String message, View view, boolean cancelable,
                                      String positive, DialogInterface.OnClickListener onPositive,
                                      String negative, DialogInterface.OnClickListener onNegative,
                                      String neutral, DialogInterface.OnClickListener onNeutral) {
        // Null, a missing title or message, or a null view are simply passed to the builder; the
        // buttons are the only parts this method leaves out by itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setCancelable(cancelable);
        // TextUtils.isEmpty is true for both null and "", so passing null for a label drops that
        // button. For example, showCustomDialog passes null for the negative and neutral labels,
        // which leaves one button.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, onNegative);
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, onNeutral);
        }
        // The dialog is shown before it is returned, so the caller gets a live dialog it can
        // dismiss or whose buttons it can reach.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** A dialog showing view (and message, if any) with one button. */
    public static void showCustomDialog(Context context, String title, View view, boolean cancelable, String message,
                                        String button, DialogInterface.OnClickListener listener) {
        // The view is shown together with message, and the single button goes in the positive
        // slot.
        message(context, title, message, view, cancelable, button, listener, null, null, null, null);
    }

    /** One "OK" button that closes the dialog. */
    public static void showAlertDialog(Context context, String title, String message, boolean cancelable) {
        // The label is the platform's own "OK" string. The listener is null, so tapping it only
        // closes the dialog.
        message(context, title, message, null, cancelable,
                context.getString(android.R.string.ok), null, null, null, null, null);
    }

    public static void showAlertDialog(Context context, String title, String message, boolean cancelable,
                                       String button, DialogInterface.OnClickListener listener) {
        message(context, title, message, null, cancelable, button, listener, null, null, null, null);
    }

    public static void showAlert(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, cancelable);
    }

    public static void showAlert(Context context, String title, String message, boolean cancelable,
                                 String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, cancelable, button, listener);
    }

    public static void showDialog(Context context, String message) {
        // This shortest form has no title and can be cancelled with back or a tap outside.
        showAlertDialog(context, null, message, true);
    }

    public static void showDialog(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, cancelable);
    }

    public static void showDialog(Context context, String title, String message, boolean cancelable,
                                  String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, cancelable, button, listener);
    }

    public static void showMessageDialog(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, cancelable);
    }

    public static void showMessageDialog(Context context, String title, String message, boolean cancelable,
                                         String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, cancelable, button, listener);
    }

    public static void showTipDialog(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, cancelable);
    }

    public static void showSingleButtonDialog(Context context, String title, String message, boolean cancelable) {
        showAlertDialog(context, title, message, cancelable);
    }

    public static void showSingleButtonDialog(Context context, String title, String message, boolean cancelable,
                                              String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, cancelable, button, listener);
    }

    public static void showSingleButtonDialog(Context context, String title, String message,
                                              String button, DialogInterface.OnClickListener listener) {
        // Overloads without a cancelable argument pass false, so only a button closes the dialog.
        showAlertDialog(context, title, message, false, button, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, cancelable, button, listener);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String button, DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, false, button, listener);
    }

    /** Two buttons: the first on the left (negative), the second on the right (positive). */
    public static void showConfirmDialog(Context context, String title, String message,
                                         String left, DialogInterface.OnClickListener onLeft,
                                         String right, DialogInterface.OnClickListener onRight) {
        // The arguments swap order here: right is passed first because the positive slot comes
        // first in message's parameters, and left fills the negative slot. The dialog cannot be
        // cancelled.
        message(context, title, message, null, false, right, onRight, left, onLeft, null, null);
    }

    public static void showConfirm(Context context, String title, String message,
                                   String left, DialogInterface.OnClickListener onLeft,
                                   String right, DialogInterface.OnClickListener onRight) {
        showConfirmDialog(context, title, message, left, onLeft, right, onRight);
    }

    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String left, DialogInterface.OnClickListener onLeft,
                                           String right, DialogInterface.OnClickListener onRight) {
        showConfirmDialog(context, title, message, left, onLeft, right, onRight);
    }

    public static void showThreeButtonDialog(Context context, String title, String message,
                                             String first, DialogInterface.OnClickListener onFirst,
                                             String second, DialogInterface.OnClickListener onSecond,
                                             String third, DialogInterface.OnClickListener onThird) {
        // first goes to the positive slot, second to the negative and third to the neutral. Where
        // the platform draws these slots is up to AlertDialog, not this code.
        message(context, title, message, null, false, first, onFirst, second, onSecond, third, onThird);
    }

    public static void showOptionalDialog(Context context, String title, String message,
                                          String first, DialogInterface.OnClickListener onFirst,
                                          String second, DialogInterface.OnClickListener onSecond,
                                          String third, DialogInterface.OnClickListener onThird) {
        showThreeButtonDialog(context, title, message, first, onFirst, second, onSecond, third, onThird);
    }

    // ---- the loading / progress dialog ----

    public static void showLoadingDialog(Context context, String title, String message, boolean cancelable) {
        // Dismissing first keeps a single loading dialog on screen and releases the reference to
        // the previous one before the field is overwritten.
        dismissLoading();
        // The indeterminate argument is true, so this shows a spinner with no percentage. That
        // same flag later makes the progress overload replace this dialog instead of reusing it.
        loadingDialog = ProgressDialog.show(context, title, message, true, cancelable);
    }

    public static void showProgressDialog(Context context, String title, String message, boolean cancelable) {
        showLoadingDialog(context, title, message, cancelable);
    }

    /** A horizontal bar at progress percent; later calls update the same dialog. */
    public static void showProgressDialog(Context context, String title, String message, boolean cancelable,
                                          int progress) {
        // The held dialog is reused only if it is a ProgressDialog, still showing and determinate,
        // which in this class means the progress overload made it. For example, after
        // showLoadingDialog a call with 20 swaps the spinner for a bar at 20, and a later call
        // with 45 only moves that bar. While a dialog is reused, a later call's title, message and
        // cancelable are ignored.
        if (!(loadingDialog instanceof ProgressDialog) || !loadingDialog.isShowing()
                || ((ProgressDialog) loadingDialog).isIndeterminate()) {
            dismissLoading();
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A maximum of 100 makes progress read as a percent: 45 fills 45 of 100.
            dialog.setMax(100);
            dialog.show();
            loadingDialog = dialog;
        }
        ((ProgressDialog) loadingDialog).setProgress(progress);
    }

    /**
     * Does nothing when no dialog is held, so calling it twice, or before any show, is harmless.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            try {
                // dismiss can throw when the window the dialog belongs to is already gone; that
                // case is swallowed so the reference below is still cleared.
                loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone
            }
            // The field is cleared whether or not dismiss succeeded, so the next show always
            // starts fresh.
            loadingDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        dismissLoading();
    }

    public static void dismissDialog() {
        dismissLoading();
    }
}
