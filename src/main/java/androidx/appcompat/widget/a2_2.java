package androidx.appcompat.widget;

import adapter.CursorListAdapter;

/** Stands for appcompat's SuggestionsAdapter, the cursor adapter that ContentChangeObserver kind 1 requeries. */
public class a2_2 extends CursorListAdapter {
}
