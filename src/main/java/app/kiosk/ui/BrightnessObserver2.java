package app.kiosk.ui;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.SeekBar;

/**
 * Copies the system brightness settings into the check box and seek bar on each change. Callbacks
 * arrive on the handler passed in.
 */
public final class BrightnessObserver2 extends ContentObserver {

   public final CheckBox modeCheckBox;
   public final ContentResolver resolver;
   public final SeekBar seekBar;

   /**
    * Constructs the brightness observer.
    *
    * @param checkBox the auto-brightness mode check box
    * @param resolver the content resolver
    * @param progress the brightness seek bar
    * @param handler  the handler
    */
   public BrightnessObserver2(
            CheckBox checkBox,
            ContentResolver resolver,
            SeekBar progress,
            Handler handler
   ) {
      super(handler);
      this.modeCheckBox = checkBox;
      this.resolver = resolver;
      this.seekBar = progress;
   }

   @Override
   public final void onChange(boolean selfChange) {
      // A missing mode setting falls back to automatic, so the box then shows as checked.
      try {
         // sets the auto-brightness mode from the system settings
         boolean enable = Settings.System.getInt(
               resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
               Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
         modeCheckBox.setChecked(enable);
         // sets the brightness level from the system settings
         int brightness = Settings.System.getInt(
               resolver, Settings.System.SCREEN_BRIGHTNESS);
         // The brightness read has no default and throws SettingNotFoundException when the key is
         // absent. That checked exception leaves onChange unwrapped.
         seekBar.setProgress(brightness);
         // reads back the displayed values
         boolean isChecked = modeCheckBox.isChecked();
         int progress = seekBar.getProgress();
      } catch (Throwable throwable) {
         // rethrows the checked SettingNotFoundException unchanged
         throw sneakyThrow(throwable);
      }
   }

   /**
    * The RuntimeException return type only lets callers write "throw". The original throwable
    * always propagates as is.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
