/*
 * Tests the real-name dialogs and resource lookup. The first test opens each custom dialog (208,
 * 210 and 303) and checks that it shows its message and that its button reaches the listener
 * exactly once. The second test shows prompts and the loading dialog, destroys their activity, and
 * does the same on a new one. It then expects a fresh loading dialog that can be stopped, and
 * prompts that answer in reverse order, each through its own listener. The third test checks that
 * looking a resource up by name gives the same number as the matching R constant.
 */
package com.landerix.realnamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.dorsatra.zkdrdxy.zy.AppRunner;
import com.landerix.realnamesdk.utils.RealNameProgressDialogUtil;
import com.landerix.realnamesdk.view.RealNameView208;
import com.landerix.realnamesdk.view.RealNameView210;
import com.landerix.realnamesdk.view.RealNameView303;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class RealNameDialogsTest {

    /**
     * Shows the dialog, reads its messageTv and clicks the given button. clicks starts at 0, so 1
     * means the listener ran exactly once.
     */
    private static void assertOpens(Dialog dialog, String message, int buttonId, AtomicInteger clicks) {
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView messageTv = dialog.findViewById(R.id.messageTv);
        assertEquals(message, messageTv.getText().toString());
        Button button = dialog.findViewById(buttonId);
        // performClick returns true only when a click listener is set on the button.
        assertTrue(button.performClick());
        assertEquals(1, clicks.get());
    }

    @Test
    public void eachDialogShowsItsMessageAndItsButtonReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicInteger c208 = new AtomicInteger();
        RealNameView208 v208 = new RealNameView208(activity, "btn_yes");
        v208.setMessage("208 message");
        v208.setYesOnclickListener(c208::incrementAndGet);
        // Each dialog has its own button id: realname_ok here, realname_swith for 210 and
        // realname_swith_login for 303.
        assertOpens(v208, "208 message", R.id.realname_ok, c208);

        AtomicInteger c210 = new AtomicInteger();
        RealNameView210 v210 = new RealNameView210(activity, "btn_yes");
        v210.setMessage("210 message");
        v210.setYesOnclickListener(c210::incrementAndGet);
        assertOpens(v210, "210 message", R.id.realname_swith, c210);

        AtomicInteger c303 = new AtomicInteger();
        RealNameView303 v303 = new RealNameView303(activity, "btn_yes");
        v303.setMessage("303 message");
        v303.setYesOnclickListener(c303::incrementAndGet);
        assertOpens(v303, "303 message", R.id.realname_swith_login, c303);
    }

    /** clicks 确定 on the open prompt that says message */
    private static void confirm(String message) {
        // The shown-dialogs list keeps dialogs that have closed, hence the isShowing check. Every
        // dialog that is still showing is cast to AlertDialog, so this is only called once the
        // loading dialog has been stopped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                assertTrue(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
                // Idling lets work the button posts to the main looper run before the next step.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No showing prompt says message.
        fail("no open prompt says " + message);
    }

    @Test
    public void promptsAndTheLoadingDialogFollowEachCallAndItsActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        RealNameDialog.showMessage(first.get(), "one", true);
        RealNameDialog.showMessage(first.get(), "two", true);
        List<String> got = new CopyOnWriteArrayList<>();
        RealNameShowDialog.showListenerMessage(first.get(), "a", true, c -> got.add("a"));
        RealNameProgressDialogUtil.getInstance().startProgressDialog(first.get());
        // Idling runs any queued show calls before the dialogs are read.
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The earliest recorded dialog carries the second message, "two".
        assertEquals("two", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());

        // the activity goes (a rotation) with the prompt and the loading dialog open
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Two prompts on the new activity, each with its own listener, so the order of answers can
        // be checked.
        RealNameShowDialog.showListenerMessage(second, "b", true, c -> got.add("b"));
        RealNameShowDialog.showListenerMessage(second, "c", true, c -> got.add("c"));
        RealNameProgressDialogUtil.getInstance().startProgressDialog(second);
        ShadowLooper.idleMainLooper();
        // The loading dialog is a new one for the new activity, not the one left on the destroyed
        // activity.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        RealNameProgressDialogUtil.getInstance().stopProgressDialog();
        ShadowLooper.idleMainLooper();
        // Stopping hides the latest dialog, the new loading one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The later prompt is on top, so it is confirmed first. got then reads c, b, which shows
        // each click reached its own prompt's listener.
        confirm("c");
        confirm("b");
        assertEquals(Arrays.asList("c", "b"), got);
    }

    @Test
    public void namesResolveToTheNumbersOfTheGivenR() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = activity.getPackageName();
        // getIdentifier looks names up in the app's package. Each result must equal the R constant
        // in this package, so code that finds resources by name and code that uses R get the same
        // resource.
        assertEquals(R.layout.realname_layout208, activity.getResources().getIdentifier("realname_layout208", "layout", pkg));
        assertEquals(R.layout.realname_layout, activity.getResources().getIdentifier("realname_layout", "layout", pkg));
        assertEquals(R.id.realname_et_iCard, activity.getResources().getIdentifier("realname_et_iCard", "id", pkg));
        assertEquals(R.style.Translucent_NoTitle, activity.getResources().getIdentifier("Translucent_NoTitle", "style", pkg));
        assertEquals(R.drawable.realnem_button_bg, activity.getResources().getIdentifier("realnem_button_bg", "drawable", pkg));
        assertEquals(R.string.realname_user_cert_3, activity.getResources().getIdentifier("realname_user_cert_3", "string", pkg));
        assertEquals(R.dimen.realname_window_width, activity.getResources().getIdentifier("realname_window_width", "dimen", pkg));
    }
}
