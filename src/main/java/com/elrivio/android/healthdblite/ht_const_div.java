/*
 * Holds a single constant: the absolute path of this package's databases directory.
 */
package com.elrivio.android.healthdblite;

public class ht_const_div {
	public static final String DATABASE_PATH = "/data/data/com.elrivio.android.healthdblite/databases";

}
