/*
 * Stand-in for the social network SDK's dialog error, not the real SDK.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
