/*
 * Unregisters both brightness observers when a dialog is cancelled, so they stop receiving setting
 * changes.
 */
package app.kiosk.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;

public final class ObserverCancelListener implements DialogInterface.OnCancelListener {
    public final BrightnessObserver brightnessObserver;
    public final ContentResolver resolver;
    public final BrightnessObserver2 settingsObserver;

    public ObserverCancelListener(ContentResolver contentResolver, BrightnessObserver brightnessObserver, BrightnessObserver2 brightnessObserver2) {
        this.resolver = contentResolver;
        this.brightnessObserver = brightnessObserver;
        this.settingsObserver = brightnessObserver2;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // OnCancelListener runs on cancel, meaning the back key, an outside touch or cancel(). It
        // does not run on a plain dismiss(), and then the observers stay registered.
        this.resolver.unregisterContentObserver(this.brightnessObserver);
        this.resolver.unregisterContentObserver(this.settingsObserver);
    }
}
