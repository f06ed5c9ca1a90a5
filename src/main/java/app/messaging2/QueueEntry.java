package app.messaging2;

import androidx.appcompat.widget.g1;

/**
 * Immutable entry. The lookup in TaggedHolder.c() matches target by identity, not equals().
 */
public final class QueueEntry {
    public final g1 controller;
    public final ShortcutLock target;
    public final int index;

    public QueueEntry(g1 controller, ShortcutLock target, int index) {
        this.controller = controller;
        this.target = target;
        this.index = index;
    }
}
