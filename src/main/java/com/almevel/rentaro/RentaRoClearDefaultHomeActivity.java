/*
 * Declares an activity that adds nothing to the platform Activity defaults.
 */
package com.almevel.rentaro;

import android.app.Activity;

public class RentaRoClearDefaultHomeActivity extends Activity {
}
