/*
 * Writes a SeekBar's position straight into the system screen brightness setting.
 */
package app.kiosk.ui;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.SeekBar;

public final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ContentResolver resolver;

    public BrightnessSeekListener(ContentResolver contentResolver) {
        this.resolver = contentResolver;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls also write the setting.
        // Writing system settings needs the write-settings permission; without it putInt throws
        // SecurityException.
        Settings.System.putInt(this.resolver, "screen_brightness", i);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
