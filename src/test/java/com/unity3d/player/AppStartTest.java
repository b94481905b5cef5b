/*
 * Takes UnityPlayerActivity through Robolectric's full setup. It checks that BaseApplication holds
 * Robolectric's application and that the first child of the content is a UnityPlayer that is
 * shown. Then it prints the launcher's view tree and any dialog still showing over it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the phone does (Application, then the launcher) and prints what the launcher shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheGameView() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // The application must be the very instance Robolectric created, so BaseApplication has to
        // be filled in during startup.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertTrue(content.isShown());
        System.out.println("Launcher " + activity.getComponentName().flattenToShortString() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog is printed only if there is one and it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("and over it the dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Prints one line per view: its class, its resource entry name when it has an id, its
        // size, whether it is shown, and a TextView's text. For example, a shown 1080 by 1920
        // FrameLayout with no id prints "FrameLayout 1080x1920 shown".
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() != View.NO_ID ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                + " " + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? " shown" : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        // Children are printed depth first, each level indented two more spaces than its parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
