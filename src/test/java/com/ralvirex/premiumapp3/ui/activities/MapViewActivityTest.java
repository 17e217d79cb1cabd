/*
 * Starts the launcher activity under Robolectric and checks that title and progress events change
 * its action bar and progress view, that a back press reaches the screen on top, and that the
 * presentation controller shows and pops screens by tag. Fragment changes are queued on the main
 * looper, so each step idles it before asserting.
 */
package com.ralvirex.premiumapp3.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralvirex.premiumapp3.AppTestBase;
import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapViewActivityTest extends AppTestBase {

    /**
     * A screen that counts the back keys it hears.
     */
    public static class CountingFragment extends BaseFragment {
        /**
         * Counted per instance; the base handling still runs afterwards, and in the test it
         * removes the screen.
         */
        int mBackKeys;

        @Override
        public Object getBusContext() {
            return this;
        }

        @Override
        public void onBackKeyPressed() {
            mBackKeys++;
            super.onBackKeyPressed();
        }
    }

    @Test
    public void titleAndProgressEventsReachTheActivityAndBackReachesTheScreen() {
        final MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        assertTrue(MapViewActivity.isAppVisible());

        // The test only creates the event and makes no post call, yet the title changes.
        new EVENT_SET_ACTION_BAR_TITLE("Hello");
        assertEquals("Hello", activity.getSupportActionBar().getTitle());

        final View progress = activity.findViewById(R.id.progress_view);
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
        assertEquals(View.VISIBLE, progress.getVisibility());
        new EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
        assertEquals(View.GONE, progress.getVisibility());

        // With this fragment on top, one back press is counted once and leaves the container
        // empty.
        final CountingFragment fragment = new CountingFragment();
        ApplicationInstance.getPresentationController().showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.mBackKeys);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void presentationControllerShowsAndPopsByTag() {
        Robolectric.buildActivity(MapViewActivity.class).setup();
        final PresentationController controller = ApplicationInstance.getPresentationController();
        // The tag comes from a second instance, so these checks rely on every instance of the
        // class having the same tag.
        final String tag = new CountingFragment().getFragmentTag();

        controller.showFragment(new CountingFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isInFragmentBackStack(tag));
        assertNotNull(controller.findFragmentById(tag));

        controller.remotePopBackstack(tag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isInFragmentBackStack(tag));
        assertNull(controller.findFragmentById(tag));
    }
}
