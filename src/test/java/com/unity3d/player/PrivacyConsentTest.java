/*
 * Goes through the launcher's first-start privacy dialog: agreeing, refusing, and following the
 * agreement link. It also checks that an event kept while another value sits under its key causes
 * no crash. Before each test, AppTestSupport.freshProcess resets the process state. The tests find
 * the dialog through ShadowDialog, click its views, and idle the main looper so posted work runs.
 * They then check the dialog, whether the activity is finishing, and whether AppReportEngine
 * exists and what events it holds.
 */
package com.unity3d.player;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.AppTestSupport;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ReportUtils;
import com.android.web.InJavaScriptLocalObj;
import com.android.web.WebViewDialog;
import com.appbox.baseutils.PreferenceUtils;
import com.g.is.AppReportEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The privacy consent that the launcher asks for on the first start (HandlePrivacyUtils, DialogHelper). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Before
    public void freshProcess() throws ReflectiveOperationException, InterruptedException {
        AppTestSupport.freshProcess();
    }

    @Test
    public void agreeGoesOnSendsTheKeptEventsAndIsNotAskedAgain() throws Exception {
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // An event sent before consent is held back: at this point no report engine exists.
        ReportUtils.onEvent("before_consent", Collections.singletonMap("level", "3"));
        assertNull("nothing is reported before consent", AppReportEngine.getAppReportEngine());

        privacy.findViewById(R.id.txt_agree).performClick();
        // Idling runs the work that the agree click posted before the dialog and engine are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(privacy.isShowing());
        assertFalse(first.get().isFinishing());
        AppReportEngine engine = AppReportEngine.getAppReportEngine();
        // After agreeing, the engine exists and the held event, marked by level 3, arrives
        // asynchronously. The test therefore waits for it rather than asserting at once.
        waitUntil(() -> engine.getEvents().stream().anyMatch(e -> "3".equals(e.params.get("level"))));
        ReportUtils.onEvent("after_consent", null);
        // An event sent after consent goes straight to the engine and becomes its last event.
        assertEquals("after_consent", engine.getEvents().get(engine.getEvents().size() - 1).id);

        first.pause().stop().destroy();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // If the same dialog object is still the latest after a second start, no new dialog was
        // made, so the agreement held across activities.
        assertSame("no dialog on the second start", privacy, ShadowDialog.getLatestDialog());
    }

    /** An event kept while the hidden key that it shares holds another value (the config's copy) leaves both be. */
    @Test
    public void anEventBesideAnotherValueUnderItsKeyEndsQuietly() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // A config-shaped JSON value is stored under the key the event shares, before the event is
        // kept.
        PreferenceUtils.putString("", "{\"forbid_screen\":true}");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler shipped = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped to collect exceptions from other threads, so a crash on
        // the event's thread shows up in crashes instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ReportUtils.onEvent("before_consent", null);
            AppTestSupport.freshProcess(); // lets the event's thread end
        } finally {
            // This is restored even if the event or the reset throws, so later tests keep the
            // original handler.
            Thread.setDefaultUncaughtExceptionHandler(shipped);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The value written before the event must still be there, unchanged.
        assertEquals("{\"forbid_screen\":true}", PreferenceUtils.getString("", ""));
    }

    @Test
    public void refuseEndsTheActivity() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // Disagreeing finishes the launcher, and with no consent given, no report engine is ever
        // created.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(AppReportEngine.getAppReportEngine());
    }

    /** The page's back on its first page closes the page, not the game under it. */
    @Test
    public void agreementLinkOpensThePageWithTheBridge() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView links = privacy.findViewById(R.id.txt_privacy);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);

        // The second clickable span in the privacy text opens the agreement page. The first span
        // is not used here.
        spans[1].onClick(links);

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog);
        assertNotSame(privacy, page);
        assertTrue(page.isShowing() && privacy.isShowing());
        WebView web = page.findViewById(R.id.wb_content);
        // The page loads the agreement URL that AppConfigManager gives.
        assertEquals(AppConfigManager.getInstance().getUrlDeal(), shadowOf(web).getLastLoadedUrl());
        ((InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface(WebViewDialog.JS_INTERFACE_NAME)).backPage();
        // After the bridge's backPage runs and the looper idles, only the page closes. The
        // activity keeps running, and the privacy dialog stays shown underneath.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(privacy.isShowing());
    }
}
