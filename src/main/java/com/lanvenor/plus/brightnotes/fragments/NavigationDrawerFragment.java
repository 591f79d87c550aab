/*
 * Drawer list of the three sections, reporting each pick to its host activity. The host is
 * captured on attach and told to show section 0 from onCreate. The drawer layout is known only
 * after the activity calls setUp, so until then a pick skips closing the drawer and isDrawerOpen
 * reports false. Once set up, opening or closing the drawer rebuilds the activity's options menu.
 */
package com.lanvenor.plus.brightnotes.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvenor.plus.brightnotes.R;

/**
 * The drawer's list of the three sections, 0 notes, 1 archive and 2 trash. Picking one closes the
 * drawer and hands the position to the activity, which shows that section.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the callbacks, or this cast throws. onAttach runs before
        // onCreate, so the first selectItem already has it.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notes section shows when the activity starts
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = new ListView(getActivity());
        // Opaque white, so the content under the drawer does not show through the list.
        drawerListView.setBackgroundColor(0xFFFFFFFF);
        // The order of these titles is the position passed on, so it must match the section
        // numbers 0, 1 and 2.
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1,
                new String[] {
                        getString(R.string.title_section1),
                        getString(R.string.title_section2),
                        getString(R.string.title_section3)
                }));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return drawerListView;
    }

    /**
     * Keeps the drawer layout and this fragment's view in it, which the activity calls once its
     * layout is set. The activity's menu and title are made again each time the drawer opens or
     * closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The id must name the drawer's view in the activity's layout; isDrawerOpen and selectItem
        // act on that view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        // Null until setUp, as on the call from onCreate.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
