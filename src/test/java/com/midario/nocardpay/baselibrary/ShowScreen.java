/*
 * Prints a text tree of the app's launch screen. show looks up the launcher activity through the
 * package manager and starts it with launch, using the server that AppTestBase's @Before already
 * started. It then passes the content view, and any dialog still showing, to dump, which walks the
 * views depth first and prints one indented line for each visible view.
 */
package com.midario.nocardpay.baselibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test (Surefire's default includes skip it): starts the backend stand-in, launches the
 * app's launcher activity under Robolectric and prints what the screen shows, the dialog on top
 * included. Run it through {@link Launch}.
 */
public class ShowScreen extends AppTestBase {
    @Test
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity;
        // getComponent below would then throw and the run fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Backend stand-in on port " + server.port());
        Activity activity = launch(type, launch);
        View content = activity.findViewById(android.R.id.content);
        System.out.println("Launched " + type.getName() + ":");
        dump(content, "  ");
        // latestDialog may return a dialog that has already been dismissed, so only one still
        // showing is printed.
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void dump(View v, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws NotFoundException for an id that has no resource
                // entry; the line is then printed without the id.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // a generated id
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Text takes precedence: the hint is printed only when the text is empty, for example
            // an empty EditText prints as EditText hint="...".
            if (t.getText().length() > 0) {
                line.append(" \"").append(t.getText()).append('"');
            } else if (t.getHint() != null) {
                line.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        // This is the adapter's item count, not the number of rows laid out.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of depth adds two spaces to the indent.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
