/*
 * Click listener for one row of NetworkListAdapter. It passes the clicked view and the row
 * position captured at construction to the adapter's two-argument listener.
 */
package app.kiosk.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener  {

    public final int position;
    public final NetworkListAdapter owner;

    public ItemClickListener(NetworkListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // owner.listener must be a BinaryCallback, or the cast throws.
        callback.BinaryCallback clicklistener = (callback.BinaryCallback) this.owner.listener;
        kotlin.jvm.internal.Intrinsics.checkNotNull(view);

        clicklistener.invoke(view, this.position);
    }
}
