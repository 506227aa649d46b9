/*
 * Declares a public class with no declared members.
 */
package com.elrivio.android.healthdblite;

public class _ht_funcs {
}
