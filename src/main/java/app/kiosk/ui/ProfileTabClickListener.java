/*
 * Handles taps on the profile screen's tab controls. Index 0 treats the tapped view's id as a page
 * number: it updates the page indicator and smooth-scrolls the ViewPager to that page. Any other
 * index switches the application list of the current page between types 0 and 1, refreshes that
 * page's list, and updates the view-mode icon to match.
 */
package app.kiosk.ui;

import android.view.View;

import com.almevel.rentaro.McProfileActivity;

public final class ProfileTabClickListener implements View.OnClickListener {

   public final int index;
   public final McProfileActivity activity;

   /**
    * Constructs the listener with its index and activity.
    *
    * @param index    the component index
    * @param activity the activity
    */
   public ProfileTabClickListener(McProfileActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onClick(View owner) {
      int index = this.index;
      if (index != 0) {
         McProfileActivity activity = this.activity;
         activity.viewPager.getCurrentItem();
         ProfileAdapter adapter = activity.pagerAdapter;
         int currentItem = activity.viewPager.getCurrentItem();
         // The fragment is looked up by the ViewPager's current item, so adapter.fragments must be
         // indexed by page.
         ProfileFragment fragment = (ProfileFragment) adapter.fragments.get(currentItem);
         AppListAdapter appListAdapter
                 = fragment.adapter;
         // toggles the list type of the current page
         if (appListAdapter.listType == 0) {
             appListAdapter.listType = 1;
         } else {
             appListAdapter.listType = 0;
         }
         // viewType is set equal to the new listType before the refresh, and the icon update reads
         // it.
         fragment.viewType =
                 appListAdapter.listType;
         fragment.refreshApplicationList();
         KioskLauncher.setViewModeIcon(
                 fragment.viewType, activity.getApplicationContext());
         return;
      }
      // The view id must be a valid page index; for example, a view with id 2 selects the third
      // page.
      int id = owner.getId();
      McProfileActivity activity = this.activity;
      KioskLauncher.updatePageIndicator(id,
              activity.getApplicationContext());
      activity.viewPager.setCurrentItem(owner.getId(), true);
   }
}
