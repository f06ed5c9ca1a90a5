package adapter;

import android.database.Cursor;

/** Stands for the state of androidx's CursorAdapter (mAutoRequery, mCursor, mDataValid), which it keeps protected. */
public class CursorListAdapter {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;
}
