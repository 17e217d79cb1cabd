package com.ralvirex.premiumapp3.feed;

/**
 * The device data that JudoShield gathers for a card payment.
 */
public class JudoShield {
}
