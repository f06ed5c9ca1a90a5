package androidx.appcompat.app;

import android.view.View;

import app.kiosk.ui.AppViewHolder;
import app.kiosk.ui.GridAdapter;
import app.kiosk.ui.KioskItem;
import app.kiosk.ui.KioskLauncher;

/**
 * The app's click listeners under one name: kind 10 opens the group member shown by an AppViewHolder
 * of the group dialog.
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AppViewHolder holder = (AppViewHolder) target;
        GridAdapter adapter = holder.owner;
        KioskLauncher.onLauncherItemClick(adapter.activity, (KioskItem) adapter.model.children.get(holder.position));
        adapter.refresh();
    }
}
