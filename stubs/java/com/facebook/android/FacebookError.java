/*
 * Stand-in for the social network SDK's service error, not the real SDK.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
