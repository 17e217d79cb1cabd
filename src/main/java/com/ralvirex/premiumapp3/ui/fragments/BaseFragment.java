package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;

/**
 * A screen of the app. It inflates the layout named by {@link InjectLayout}, binds it with
 * ButterKnife into mRootView, and keeps getBusContext() registered on the bus while resumed, or
 * from create to destroy when background events are asked for.
 */
public abstract class BaseFragment extends Fragment {

    public static final int ANIMATION_DURATION_MS = 300;

    protected View mRootView;
    protected PresentationController mPresentationController;

    private boolean mBusRegisterBackgroundEvents;
    /**
     * Keeps each register paired with one unregister. Otto throws when asked to unregister an
     * object that is not registered.
     */
    private boolean mBusRegistered;
    private Unbinder mUnbinder;

    /**
     * The object whose @Subscribe methods receive this screen's events.
     */
    public abstract Object getBusContext();

    /**
     * Call this before the fragment is created, because onCreate reads it. Switching it later can
     * leave the bus registered until onDestroy.
     */
    public void setBusRegisterBackgroundEvents(boolean registerBackgroundEvents) {
        mBusRegisterBackgroundEvents = registerBackgroundEvents;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from ApplicationInstance, so the activity must have set it before any screen is
        // created.
        mPresentationController = ApplicationInstance.getPresentationController();
        if (mBusRegisterBackgroundEvents) {
            registerBus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final InjectLayout layout = getClass().getAnnotation(InjectLayout.class);
        // Without @InjectLayout nothing is bound, and mRootView stays null.
        if (layout == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mRootView = inflater.inflate(layout.value(), container, false);
        // The unbinder is released in onDestroyView, so the bound views are not held after the
        // view is gone.
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mBusRegisterBackgroundEvents) {
            registerBus();
        }
    }

    @Override
    public void onPause() {
        if (!mBusRegisterBackgroundEvents) {
            unregisterBus();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ends the background registration. It does nothing when onPause has already unregistered.
        unregisterBus();
        super.onDestroy();
    }

    private void registerBus() {
        if (!mBusRegistered) {
            ApplicationInstance.mBus.register(getBusContext());
            mBusRegistered = true;
        }
    }

    private void unregisterBus() {
        if (mBusRegistered) {
            ApplicationInstance.mBus.unregister(getBusContext());
            mBusRegistered = false;
        }
    }

    public String getFragmentTag() {
        // Serves as both the fragment tag and the back stack entry name. Two screens of the same
        // class share it.
        return getClass().getSimpleName();
    }

    /**
     * The transaction that shows this screen in the activity's fragment container.
     */
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // replace removes whatever is in the container. The entry name is what remotePopBackstack
        // and isInFragmentBackStack look for.
        return fragmentManager.beginTransaction()
                .addToBackStack(getFragmentTag())
                .replace(R.id.fragment_container, this, getFragmentTag());
    }

    /**
     * The transaction that removes this screen.
     */
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction().remove(this);
    }

    /**
     * Called by the activity on the back key. The activity then pops the back stack itself unless
     * the screen has switched to manual popping.
     */
    public void onBackKeyPressed() {
        // Resets to automatic popping. A screen that pops the back stack itself must override this
        // and set manual popping.
        mPresentationController.setAutoPopBackStack();
    }
}
