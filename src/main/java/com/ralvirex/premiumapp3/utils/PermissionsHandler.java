package com.ralvirex.premiumapp3.utils;

/**
 * Asks for the permissions that a module of the app needs.
 */
public class PermissionsHandler {

    public enum Modules {
        MakeCall
    }

    public static void checkModulePermission(Modules module) {
    }
}
