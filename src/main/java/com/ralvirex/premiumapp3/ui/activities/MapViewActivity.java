/*
 * Creates the PresentationController for this activity and publishes it through
 * ApplicationInstance, where BaseFragment.onCreate picks it up. The activity stays on the bus from
 * create to destroy to set the action bar title and the progress overlay. A static flag records
 * whether it is in the foreground. The back key goes to the shown screen before the back stack is
 * touched.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.fragments.BaseFragment;
import com.squareup.otto.Subscribe;

/**
 * The launcher activity. Its screens are shown in R.id.fragment_container by the
 * PresentationController; it opens with the container empty.
 */
public class MapViewActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it. It is true only between onResume and onPause.
     */
    private static boolean sAppVisible;

    private PresentationController mPresentationController;
    private View mProgressView;

    public static boolean isAppVisible() {
        return sAppVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        mProgressView = findViewById(R.id.progress_view);
        mPresentationController = new PresentationController(this);
        // This replaces any controller an earlier instance published, so screens created from now
        // on act on this activity.
        ApplicationInstance.setPresentationController(mPresentationController);
        // This is paired with the unregister in onDestroy, so bus events still arrive while the
        // activity is paused.
        ApplicationInstance.mBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sAppVisible = true;
    }

    @Override
    protected void onPause() {
        sAppVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ApplicationInstance.mBus.unregister(this);
        super.onDestroy();
    }

    /**
     * The shown screen hears of the back key first; the back stack is popped unless the screen
     * pops it itself.
     */
    @Override
    public void onBackPressed() {
        // Only the screen in the container is asked. A dialog shown by tag, such as the
        // cancellation question, is not.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackKeyPressed();
        }
        // Example: the default onBackKeyPressed sets auto popping, so the entry is popped. A
        // screen that sets manual popping keeps it.
        if (!mPresentationController.isManualPopBackStack()) {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void handleSetActionBarTitle(EVENT_SET_ACTION_BAR_TITLE event) {
        // The action bar is null when the theme provides none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(event.getTitle());
        }
    }

    @Subscribe
    public void handleProgressView(EVENT_PROGRESS_VIEW event) {
        // GONE, not INVISIBLE, so the hidden view takes no layout space.
        mProgressView.setVisibility(event.getStatus() == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW ? View.VISIBLE : View.GONE);
    }
}
