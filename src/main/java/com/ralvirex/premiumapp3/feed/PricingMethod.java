package com.ralvirex.premiumapp3.feed;

/**
 * How the price of a booking is set.
 */
public enum PricingMethod {
    /**
     * The constant names are handed out as strings, so renaming one changes the text produced.
     */
    Fixed,
    Metered,
    Estimated;

    /**
     * The method's name, or "" for none.
     */
    public static String getPricingMethodAsString(PricingMethod pricingMethod) {
        return pricingMethod == null ? "" : pricingMethod.name();
    }
}
