/*
 * Opens each DialogHelper dialog in turn from one launcher, reads texts and visibility through
 * text(), and clicks the buttons. Dialogs that the helper does not return are fetched with
 * ShadowDialog.getLatestDialog, so each must be the newest one shown when it is read.
 */
package com.android.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Each dialog of DialogHelper opens with its layout, and its buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void eachDialogOpensWithItsLayout() {
        ActivityController<UnityPlayerActivity> launcher = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = launcher.get();

        Dialog tips = DialogHelper.showPermissionTipsDialog(activity, "need the phone state");
        assertEquals("need the phone state", text(tips, R.id.tv_permisstion_content));
        tips.findViewById(R.id.btn_ok).performClick();
        assertFalse(tips.isShowing());
        // btn_ok dismisses the tips and opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With a countdown of 3, the close control is hidden and the dialog dismisses itself once
        // 3 s of main-looper time pass.
        DialogHelper.showNoticeContentDialg(activity, "Maintenance", 3);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", text(notice, R.id.tv_notice));
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_exist).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("closes itself after the countdown", notice.isShowing());

        // A one-item array lets the anonymous listener record the click.
        boolean[] right = {false};
        // An empty description with an icon resource leaves the desc view hidden and the icon
        // shown.
        Dialog twoButtons = DialogHelper.showLeftAndRightBtnDialog(activity, "New version", "", "Later", "Update",
                R.drawable.new_dow, null, new DialogHelper.DialogBtnClickListener() {
                    public void clickLeftBtn() {
                    }

                    public void clickRightBtn() {
                        right[0] = true;
                    }
                });
        assertEquals("Update", text(twoButtons, R.id.btn_right));
        assertEquals(View.VISIBLE, twoButtons.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, twoButtons.findViewById(R.id.desc).getVisibility());
        twoButtons.findViewById(R.id.btn_right).performClick();
        // The right button runs clickRightBtn and dismisses the dialog.
        assertTrue(right[0] && !twoButtons.isShowing());

        AntiAddictRet ret = new AntiAddictRet();
        ret.title = "Play time";
        ret.content = "Time to rest";
        ret.type = 1;
        // For this type 1 notice, showATDialog(ret) returns true and shows the content text.
        assertTrue(DialogHelper.showATDialog(ret));
        Dialog anti = ShadowDialog.getLatestDialog();
        assertEquals("Time to rest", text(anti, R.id.tv_desc));
        anti.findViewById(R.id.tv_btn).performClick();
        assertFalse(anti.isShowing());
        // The no-argument overload shows a dialog again after the first was closed, with its
        // button visible.
        assertTrue(DialogHelper.showATDialog());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).isShown());

        Dialog desc = DialogHelper.showPermissionDesDialog(activity, "Phone state", "Used to tell devices apart");
        assertEquals("Used to tell devices apart", text(desc, R.id.tv_permission_content));
        assertSame("a second call while it shows gives it back", desc, DialogHelper.showPermissionDesDialog(activity));
        // The dialog is dismissed, so the later call cannot simply hand it back.
        desc.dismiss();

        DialogHelper.showFullDialog(activity, "https://example.com/event");
        Dialog full = ShadowDialog.getLatestDialog();
        WebView page = full.findViewById(R.id.wb_content);
        // The WebView loads the given URL unchanged.
        assertEquals("https://example.com/event", shadowOf(page).getLastLoadedUrl());
        full.findViewById(R.id.close).performClick();
        assertFalse(full.isShowing());

        // the launcher made again shows the permission description on itself, not on the ended one
        launcher.pause().stop().destroy();
        UnityPlayerActivity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Dialog again = DialogHelper.showPermissionDesDialog(next);
        assertTrue(again.isShowing());
        // Unwrapping one ContextWrapper shows that the dialog's context is the new launcher.
        assertSame(next, ((ContextWrapper) again.getContext()).getBaseContext());
    }

    /**
     * text() asserts the view is shown before reading it, so a hidden field fails the test just as
     * a wrong string does.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        assertTrue(view.isShown());
        return view.getText().toString();
    }
}
