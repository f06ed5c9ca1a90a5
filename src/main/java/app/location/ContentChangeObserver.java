/*
 * ContentObserver that serves one of two targets, chosen by which constructor is used. Kind 0
 * wraps an McService and sends a reset message through McProfileActivity on any change. Kind 1
 * wraps the object given to the other constructor, uses it as a CursorListAdapter, and requeries
 * its cursor.
 */
package app.location;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import androidx.appcompat.widget.a2_2;

import adapter.CursorListAdapter;

import com.almevel.rentaro.McProfileActivity;
import com.almevel.mediacontactlib.McService;

public final class ContentChangeObserver extends ContentObserver {
    /**
     * 0 for the service constructor and 1 for the adapter constructor; onChange and
     * deliverSelfNotifications both branch on it.
     */
    public final int kind;
    public final Object target;

    public ContentChangeObserver(a2_2 changeObserver) {
        super(new Handler());
        this.kind = 1;
        this.target = changeObserver;
    }

    public ContentChangeObserver(final McService mService, Handler handler) {
        super(handler);
        this.kind = 0;
        this.target = mService;
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (this.kind) {
            // Only the adapter variant asks to be told about changes that this observer triggered
            // itself.
            case 1:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((McService) obj).getApplicationContext();
                McProfileActivity.sendResetMessage();
                return;
            default:
                CursorListAdapter cursorAdapter = (a2_2) obj;
                // Requery happens only when auto-requery is on and the cursor is still open;
                // dataValid records whether the requery succeeded.
                if (cursorAdapter.autoRequery) {
                    Cursor cursor = cursorAdapter.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        cursorAdapter.dataValid = cursorAdapter.cursor.requery();
                    }
                }
                return;
        }
    }
}
