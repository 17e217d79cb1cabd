package com.ralvirex.premiumapp3.ui.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout that a BaseFragment inflates for its view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayout {
    /**
     * The value is a layout resource id. Runtime retention lets it be read reflectively.
     */
    int value();
}
