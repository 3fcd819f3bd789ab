/*
 * Checks how Router.startActivityOrFragment turns urls into started activities. A page url opens
 * FragmentContainerActivity carrying the url, which then shows RestitutionFragment. A plug-in url
 * with the not-fullscreen flag opens NotFullScreenActivity with the given title. An unknown page
 * makes the call return false.
 */
package com.selmero.reader.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.NotFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import restitution.RestitutionFragment;
import web.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void mainPageOpensInAFragmentContainer() {
        // A plain Activity is enough as the starting point; the started intent is read back from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.startActivityOrFragment(from, Router.makePageUrl("restitution"), new Bundle()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
        // The url travels unchanged in the url extra, which the container reads to choose its
        // fragment.
        assertEquals("page://main/restitution", intent.getStringExtra("url"));

        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup();
        FragmentContainerActivity container = controller.get();
        assertFalse(container.isFinishing());
        // The container resolves the url itself and puts the page on top of its custom fragment
        // stack.
        assertTrue(container.getCustomFragmentManager().getTopFragment() instanceof RestitutionFragment);
    }

    @Test
    public void notFullScreenPagesOpenInTheDialogHostAndUnknownPagesDoNot() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // Both bundle entries travel with the start: the flag selects the dialog host and the
        // title ends up in its title view.
        bundle.putBoolean(Router.BUNDLE_KEY_NOT_FULLSCREEN, true);
        bundle.putString(Router.BUNDLE_KEY_NOT_FULLSCREEN_TITLE, "意见反馈");
        String url = Router.makePluginUrl(Router.EXP_MINE) + "/FeedbackFragment";
        assertTrue(Router.startActivityOrFragment(from, url, bundle));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NotFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // The plug-in is not installed: the host falls back to a web page for the url.
        NotFullScreenActivity host = Robolectric.buildActivity(NotFullScreenActivity.class, intent).setup().get();
        assertTrue(host.contentFragment instanceof WebFragment);
        assertEquals("意见反馈", host.titleView.getText().toString());

        // For an unregistered page name the call returns false instead of starting anything.
        assertFalse(Router.startActivityOrFragment(from, Router.makePageUrl("NoSuchPage"), new Bundle()));
    }
}
