package app.kiosk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of the kiosk home screen: the page's items as a grid (viewType 0) or a list (1).
 */
public final class ProfileFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    public AppListAdapter adapter;
    public RecyclerView gridView;
    public int page;
    public int viewType = 0;

    public static ProfileFragment newInstance(int page) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = requireArguments().getInt(ARG_PAGE);
        adapter = new AppListAdapter(this, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new RecyclerView(inflater.getContext());
        gridView.setAdapter(adapter);
        refreshApplicationList();
        return gridView;
    }

    /**
     * Lays the page out for viewType and shows its items again.
     */
    public void refreshApplicationList() {
        adapter.listType = viewType;
        if (gridView != null) {
            gridView.setLayoutManager(viewType == 0
                    ? new GridLayoutManager(gridView.getContext(), 4)
                    : new LinearLayoutManager(gridView.getContext()));
        }
        adapter.refresh();
    }
}
