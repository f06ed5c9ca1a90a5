package app.kiosk.ui;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.almevel.rentaro.McProfileActivity;

/**
 * Pager of the kiosk home screen: one ProfileFragment per page of McProfileActivity.groupSlots, kept in
 * fragments by page while shown.
 */
public final class ProfileAdapter extends FragmentStatePagerAdapter {
    public final SparseArray<ProfileFragment> fragments = new SparseArray<>();

    public ProfileAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return McProfileActivity.groupSlots == null ? 0 : McProfileActivity.groupSlots.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ProfileFragment.newInstance(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
        ProfileFragment fragment = (ProfileFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull android.view.ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Pages are rebuilt on each refresh of the profile.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
