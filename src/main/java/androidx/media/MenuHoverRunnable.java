package androidx.media;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.messaging2.QueueEntry;
import app.messaging2.TaggedHolder;

/**
 * Stands for appcompat's CascadingMenuPopup hover runnable (posted by TaggedHolder.onItemHoverEnter): after the
 * delay it closes the submenus that follow the hovered one and performs the hovered item's action.
 */
public final class MenuHoverRunnable implements Runnable {
    private final TaggedHolder owner;
    private final QueueEntry nextEntry;
    private final MenuItem item;
    private final MenuBuilder menu;

    public MenuHoverRunnable(TaggedHolder owner, QueueEntry nextEntry, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.nextEntry = nextEntry;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (nextEntry != null) {
            nextEntry.target.close(true);
        }
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 4);
        }
    }
}
