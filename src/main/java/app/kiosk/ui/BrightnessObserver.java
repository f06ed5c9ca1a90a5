/*
 * Copies the system screen brightness setting into a SeekBar whenever an observed change is
 * reported. The handler given to the constructor sets the thread that onChange runs on.
 */
package app.kiosk.ui;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

public final class BrightnessObserver extends ContentObserver {
    public final ContentResolver resolver;
    public final SeekBar seekBar;

    public BrightnessObserver(SeekBar seekBar, ContentResolver contentResolver, Handler handler) {
        super(handler);
        this.seekBar = seekBar;
        this.resolver = contentResolver;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        try {
            // getInt throws the checked SettingNotFoundException when the setting is absent, and
            // the catch rethrows it unchanged. setProgress clamps any value outside the bar's
            // range.
            int i = Settings.System.getInt(this.resolver, "screen_brightness");
            this.seekBar.setProgress(i);
            this.seekBar.getProgress();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
