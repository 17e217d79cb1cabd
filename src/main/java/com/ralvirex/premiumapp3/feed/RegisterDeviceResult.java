package com.ralvirex.premiumapp3.feed;

/**
 * The answer to registering or unregistering the device for notifications.
 */
public class RegisterDeviceResult extends BaseResult {
}
