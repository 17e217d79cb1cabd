// Stand-in for the JudoPay SDK's set-up (card billing, which is not rebuilt here): it records the
// credentials and options it is given.
package com.judopay;

public class Judo {

    private static String sApiToken;
    private static String sApiSecret;
    private static int sEnvironment;
    private static boolean sAvsEnabled;

    public static void setup(String apiToken, String apiSecret, int environment) {
        sApiToken = apiToken;
        sApiSecret = apiSecret;
        sEnvironment = environment;
    }

    public static void setAvsEnabled(boolean avsEnabled) {
        sAvsEnabled = avsEnabled;
    }

    public static String getApiToken() {
        return sApiToken;
    }

    public static String getApiSecret() {
        return sApiSecret;
    }

    public static int getEnvironment() {
        return sEnvironment;
    }

    public static boolean isAvsEnabled() {
        return sAvsEnabled;
    }
}
