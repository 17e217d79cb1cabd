package com.ralvirex.premiumapp3.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the screens' view animations and plays them together.
 */
public class AnimatorBuilder {

    private final List<Animator> mAnimators = new ArrayList<>();
    private final List<Animator> mSlideFades = new ArrayList<>();
    private View mView;
    private boolean mWithAlpha;
    private Animator.AnimatorListener mTopAnimatorListener;

    /**
     * The view the animations belong to; it is made visible when they start.
     */
    public AnimatorBuilder with(View view) {
        mView = view;
        return this;
    }

    /**
     * The view is shown at once. The fade runs from its current alpha, so a half-faded view
     * carries on from where it is.
     */
    public AnimatorBuilder fadeIn(int durationMs, View view) {
        view.setVisibility(View.VISIBLE);
        mAnimators.add(fade(view, view.getAlpha(), 1f, durationMs));
        return this;
    }

    /**
     * Only alpha changes here: the view stays VISIBLE at alpha 0.
     */
    public AnimatorBuilder fadeOut(int durationMs, View view) {
        mAnimators.add(fade(view, view.getAlpha(), 0f, durationMs));
        return this;
    }

    /**
     * Shows both frames and slides them in: the top one from above, the bottom one from below.
     */
    public AnimatorBuilder animateIn(int durationMs, View top, View bottom) {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        // Slides start a full frame height off-screen. Top starts at minus height, bottom at plus
        // height, and both end at 0.
        slide(top, -height(top), 0f, true, durationMs);
        slide(bottom, height(bottom), 0f, true, durationMs);
        return this;
    }

    /**
     * Slides the top frame up and the bottom frame down, out of sight.
     */
    public AnimatorBuilder animateAway(int durationMs, View top, View bottom) {
        // Starting from the current translation lets an interrupted slide-in reverse smoothly.
        slide(top, top.getTranslationY(), -height(top), false, durationMs);
        slide(bottom, bottom.getTranslationY(), height(bottom), false, durationMs);
        return this;
    }

    /**
     * The slides also fade: in as they slide in, out as they slide away.
     */
    public AnimatorBuilder withAlpha() {
        // This is checked only in perform, so it may be called before or after the slides are
        // added.
        mWithAlpha = true;
        return this;
    }

    /**
     * The listener of the whole set of animations.
     */
    public AnimatorBuilder setTopAnimatorListener(Animator.AnimatorListener listener) {
        mTopAnimatorListener = listener;
        return this;
    }

    /**
     * Every animator added so far plays at once. The listener on the set fires once for the whole
     * group, not per animator.
     */
    public void perform() {
        if (mWithAlpha) {
            mAnimators.addAll(mSlideFades);
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimators);
        if (mTopAnimatorListener != null) {
            set.addListener(mTopAnimatorListener);
        }
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
        set.start();
    }

    private void slide(View view, float from, float to, boolean in, int durationMs) {
        mAnimators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to).setDuration(durationMs));
        // Each slide records a fade alongside it. Slide-ins fade 0→1 and slide-aways 1→0, but the
        // fades play only if withAlpha was set.
        mSlideFades.add(fade(view, in ? 0f : 1f, in ? 1f : 0f, durationMs));
    }

    private static Animator fade(View view, float from, float to, int durationMs) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(durationMs);
    }

    private static float height(View view) {
        // A view not yet laid out reports height 0. Half the screen height stands in so the slide
        // still travels off-screen.
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 2f;
    }
}
