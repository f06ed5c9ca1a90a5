/*
 * Keeps the launcher's page indicator in step with a ViewPager in McProfileActivity.
 * activity.startIndex holds the page last shown on the indicator, and pendingIndex holds the page
 * last selected. While a scroll is in progress, the page that is more than half on screen becomes
 * the indicated page. The indicator is refreshed only when that page differs from startIndex, and
 * a selection sets both fields.
 */
package app.kiosk.ui;

import com.almevel.rentaro.McProfileActivity;

import androidx.viewpager.widget.ViewPager;

public final class ProfilePageListener implements ViewPager.OnPageChangeListener {

   public final McProfileActivity activity;

   /**
    * Constructs the page listener with its activity.
    *
    * @param activity the activity
    */
   public ProfilePageListener(McProfileActivity activity) {
      this.activity = activity;
   }

   /**
    * Updates the page indicator once the scroll passes half of a page.
    */
   @Override
   public final void onPageScrolled(int position, float positionV2, int positionOffsetPixels) {
      McProfileActivity activity = this.activity;
      // Splits on pendingIndex, but both branches apply the same half-page rule to position and
      // offset.
      if (position == activity.pendingIndex) {
         // Example: position 2 with offset 0.7 indicates page 3, and position 2 with offset 0.3
         // indicates page 2.
         if (positionV2 > 0.5) {
            int position2 = position + 1;
            if (position2 != activity.startIndex) {
               activity.startIndex = position2;
               KioskLauncher.updatePageIndicator(
                     position2, activity.getApplicationContext());
               return;
            }
            return;
         }
         if (position != activity.startIndex) {
            activity.startIndex = position;
            KioskLauncher.updatePageIndicator(
                  position, activity.getApplicationContext());
            return;
         }
         return;
      }
      // Same rule as above, for scrolls that start away from the selected page.
      if (positionV2 > 0.5) {
         int position2 = position + 1;
         if (position2 != activity.startIndex) {
            activity.startIndex = position2;
            KioskLauncher.updatePageIndicator(
                  position2, activity.getApplicationContext());
            return;
         }
         return;
      }
      if (position != activity.startIndex) {
         activity.startIndex = position;
         KioskLauncher.updatePageIndicator(
               position, activity.getApplicationContext());
      }
   }

   @Override
   public final void onPageScrollStateChanged(int position) {
   }

   @Override
   public final void onPageSelected(int position) {
      McProfileActivity activity = this.activity;
      // A selection always refreshes the indicator without comparing, and resets both indices so
      // that later scroll callbacks compare against the new page.
      KioskLauncher.updatePageIndicator(
            position, activity.getApplicationContext());
      activity.pendingIndex = position;
      activity.startIndex = position;
   }
}
