/*
 * Empty Binder subclass that adds no fields or methods beyond those it inherits.
 */
package app.location;

import android.os.Binder;

public final class ApiBinder extends Binder {

    public ApiBinder() {
    }
}
