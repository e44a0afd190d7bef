/*
 * Shows an array of Webseries as a two-column vertical grid inside a fragment. The type and array
 * arrive only through the two-argument constructor. onCreateView inflates the layout and then
 * calls setWebseriesFragment, which uses type to decide whether the GridAdapter is built in paid
 * mode (BINGENOW and OFFER) or not (FREE). setGridRecyclerView looks the RecyclerView up in view,
 * so it must run after view is assigned.
 */
package com.vb.ontheweb.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vb.ontheweb.R;
import com.vb.ontheweb.adapter.GridAdapter;
import com.vb.ontheweb.pojo.Webseries;

import java.util.Arrays;

public class GridRecyclerViewFragment extends Fragment {

    public static final int BINGENOW = 0;
    public static final int FREE = 1;
    public static final int OFFER = 2;

    private int type;
    private Webseries[] webseries;
    private Webseries[] paidSeries;
    private Webseries[] freeSeries;

    private View view;
    private RecyclerView gridRecyclerView;

    public GridRecyclerViewFragment() {

    }

    /**
     * The values set here are not stored in fragment arguments. A fragment rebuilt through the
     * empty constructor therefore has type 0 and a null array.
     */
    @SuppressLint("ValidFragment")
    public GridRecyclerViewFragment(int type, Webseries[] webseries) {
        this.type = type;
        this.webseries = webseries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_grid_recycler_view,
                container,
                false);

        setWebseriesFragment();

        return view;
    }

    private void setGridRecyclerView(final Webseries[] webseriesList,
                                     boolean isPaidRecyclerView) {
        // Setup is skipped when there is no context (fragment detached) or the array is null,
        // which leaves the grid without an adapter.
        if (getContext() != null && webseriesList != null) {

            GridAdapter gridAdapter = new GridAdapter(getContext(),
                    Arrays.asList(webseriesList),
                    isPaidRecyclerView,
                    type);

            gridRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_grid_recycler_view_recyclerview);

            gridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
            gridRecyclerView.setAdapter(gridAdapter);

            gridAdapter.notifyDataSetChanged();

        }
    }

    private void setWebseriesFragment() {
        // A type value other than the three constants matches no case, and no adapter is attached.
        switch (type) {
            case BINGENOW:
            case OFFER:
                setGridRecyclerView(webseries, true);
                break;
            case FREE:
                setGridRecyclerView(webseries, false);
                break;
        }
    }

}
