/*
 * Shows an info screen from the fragment_info layout. Once the view exists, the title and info
 * texts are passed through PlaceHolderUtils.getValue, and a tap on the info text opens a fixed web
 * page through an intent. On each start it asks MainActivity to update its action bar and reports
 * a screen name through GAUtil.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.utils.IQLibrary;

public class InfoFragment extends Fragment implements MainActivity.ActionBarConfigurer {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is usable here because onCreateView has already returned the inflated layout.
        // The text set in the layout is the input that getValue rewrites.
        TextView tvTitle = (TextView)getView().findViewById(R.id.tv_title);
        tvTitle.setText(PlaceHolderUtils.getValue(tvTitle.getText()));

        TextView tvInfo = (TextView)getView().findViewById(R.id.tv_info);
        tvInfo.setText(PlaceHolderUtils.getValue(tvInfo.getText()));
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to build or start the intent, such as no app handling the URL, is
                // dropped. The event below is sent either way.
                try {
                    Intent intent = IQLibrary.IntentUtils.openUrl("http://vendor.example/?page_id=1197");
                    startActivity(intent);
                } catch (Throwable th) {}
                GAUtil.sendEvent("About", "View", "About Vendor", null);
            }
        });
    }

    @Override
    public void onStart() {
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException.
        super.onStart();
        ((MainActivity)getActivity()).updateActionBar();
        GAUtil.sendScreenName("Credits");
    }

    @Override
    public String getActionBarTitle() {
        return PlaceHolderUtils.getValue("Credits").toString();
    }
}
