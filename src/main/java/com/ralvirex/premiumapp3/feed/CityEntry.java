package com.ralvirex.premiumapp3.feed;

/**
 * A city served by the national app.
 */
public class CityEntry {
    private final String mName;

    public CityEntry(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the name alone, so a city prints as its name wherever it is shown as text.
     */
    @Override
    public String toString() {
        return mName;
    }
}
