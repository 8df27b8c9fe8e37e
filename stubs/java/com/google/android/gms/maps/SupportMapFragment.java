/*
 * Stand-in for Google Maps (a renderer, not rebuilt here): a support fragment that shows a plain
 * placeholder instead of map tiles and hands out its GoogleMap at once.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(0xFFB8D8B0);
        view.setTextColor(0xFF203020);
        view.setGravity(Gravity.CENTER);
        view.setText("Map");
        return view;
    }
}
