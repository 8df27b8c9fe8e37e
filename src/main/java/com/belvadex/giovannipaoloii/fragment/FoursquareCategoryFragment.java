/*
 * Shows a map and a list of venues near the user for the category id passed in the fragment
 * arguments. setUpMapIfNeeded makes this fragment the map's location source, so enabling the
 * my-location layer calls activate, which shows a loading indicator and asks the enabled providers
 * for updates. The first fix in onLocationChanged stops those updates, moves the map there and
 * runs loadCategory, whose callback fills VenuesAdapter. Pressing the my-location button repeats
 * the cycle, and tapping a venue opens directions from the current fix to it.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.network.APIClient;
import com.belvadex.giovannipaoloii.network.model.FoursquareResponse;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.utils.IQLibrary;

public class FoursquareCategoryFragment extends ListFragment implements MainActivity.ActionBarConfigurer, LocationSource, LocationListener {
    /**
     * Argument key for the category id; it feeds both the analytics event in onStart and the venue
     * request in loadCategory.
     */
    public static final String ARG_FOURSQUARE_ID = "foursquare_id";

    private SupportMapFragment mMapFragment;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards a fix only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManager mLocationManager;
    private VenuesAdapter mVenuesAdapter;
    /**
     * Stays null until the map fragment can return a map, which is why setUpMapIfNeeded runs in
     * both onViewCreated and onStart.
     */
    private GoogleMap mGoogleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_luogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map sits inside this fragment, so it goes through the child manager; looking it up
        // first reuses a map fragment restored with this one instead of adding a second.
        FragmentManager fm = getChildFragmentManager();
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            // commit only schedules the transaction, so the new map may not be ready for the
            // setUpMapIfNeeded call below; the retry in onStart covers that case.
            fm.beginTransaction().replace(R.id.map, mMapFragment).commit();
        }

        mVenuesAdapter = new VenuesAdapter(getActivity());
        setListAdapter(mVenuesAdapter);

        mLocationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);

        setUpMapIfNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();

        GAUtil.sendScreenName("Luoghi");

        ((MainActivity) getActivity()).updateActionBar();
        setUpMapIfNeeded();

        Bundle args = getArguments();
        if (args != null) {
            String catId = args.getString(ARG_FOURSQUARE_ID);
            GAUtil.sendEvent("Luoghi", "Dettaglio", catId, null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the updates requested by monitorLocation so no provider keeps reporting while the
        // screen is hidden.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Location location = mGoogleMap.getMyLocation();
        if (location != null) {
            FoursquareResponse.Response.Venue venue = (FoursquareResponse.Response.Venue)l.getAdapter().getItem(position);
            Intent intent = IQLibrary.IntentUtils.openDirection(location.getLatitude(), location.getLongitude(), venue.location.lat, venue.location.lng);
            // Any exception from launching, such as no app able to handle the directions intent,
            // is swallowed and the tap has no effect.
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getActionBarTitle() {
        return PlaceHolderUtils.getValue("Luoghi vicini").toString();
    }

    // Location Methods
    private boolean monitorLocation() {
        boolean isEnabled = false;
        if (mLocationManager != null) {
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 100, this);
            }

            if (isNetworkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 100, this);
            }

            isEnabled = (isGPSEnabled || isNetworkEnabled);
        }

        return isEnabled;
    }

    /**
     * Fetches the map only while mGoogleMap is null, so setUpMap runs at most once, and returns
     * whether a map is now available.
     */
    private boolean setUpMapIfNeeded() {
        if (mGoogleMap == null) {
            mGoogleMap = mMapFragment.getMap();
            if (mGoogleMap != null)
                setUpMap();
        }

        return (mGoogleMap != null);
    }

    private void setUpMap() {
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        // Together with setLocationSource at the end, the my-location layer takes its fixes from
        // this fragment: the map calls activate and then receives positions through mListener.
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                monitorLocation();

                // Returning true consumes the click so the map does not move the camera itself; a
                // new round of updates starts instead, and the next fix recenters the map and
                // reloads the venues.
                return true;
            }
        });



        mGoogleMap.setLocationSource(this);
    }

    // Load data
    private void loadCategory() {
        // Needs both the category id and a fix known to the map; if either is missing no request
        // is made.
        Bundle args = getArguments();
        if (args != null) {
            String catId = args.getString(ARG_FOURSQUARE_ID);
            Location location = mGoogleMap.getMyLocation();

            if (catId != null && location != null) {
                final MainActivity activity = (MainActivity) getActivity();
                activity.showLoading(PlaceHolderUtils.getValue("Caricamento...").toString());
                APIClient.getInstance().fetchFoursquareCategory(activity, catId, location, new APIClient.OnFoursquareCompleted() {
                    @Override
                    public void onFoursquareCompleted(Exception e, FoursquareResponse response) {
                        // The loading indicator is hidden through the captured activity before the
                        // check below, so it is dismissed even when the fragment has been
                        // detached.
                        activity.hideLoading();
                        // The user may have left this screen while the request ran.
                        if (getActivity() == null)
                            return;

                        if (e == null) {
                            // Clearing first means a reload after another fix replaces the list
                            // instead of appending duplicates.
                            mVenuesAdapter.clear();

                            for (FoursquareResponse.Response.Venue venue : response.response.venues)
                                mVenuesAdapter.add(venue);
                        } else
                            IQLibrary.AlertDialogUtils.showErrorAlertDialog(getActivity(), "Si è verificato un errore nel caricamento dei dati.");
                    }
                });
            }
        }
    }

    // LocationSource
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        ((MainActivity) getActivity()).showLoading(PlaceHolderUtils.getValue("Caricamento...").toString());
        
        // When no provider is enabled no fix will ever arrive, so the indicator shown above is
        // hidden right away; otherwise it is hidden after the next fix, by the request callback or
        // by onLocationChanged.
        mListener = listener;
        if (!monitorLocation())
            ((MainActivity) getActivity()).hideLoading();
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    // LocationListener
    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            // Updates are one-shot: after the first fix they stop until the my-location button
            // calls monitorLocation again.
            mLocationManager.removeUpdates(this);

            // Passing the fix to the map first is what gives loadCategory, which reads the
            // position back through getMyLocation, a location to use.
            mListener.onLocationChanged(location);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));

            loadCategory();
        } else
            ((MainActivity) getActivity()).hideLoading();
    }

    @Override
    public void onProviderDisabled(String provider) { }

    @Override
    public void onProviderEnabled(String provider) { }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    /**
     * List adapter of venues from the Foursquare response; each row shows the name, the first
     * category with its icon, and the address.
     */
    private static class VenuesAdapter extends ArrayAdapter<FoursquareResponse.Response.Venue> {
        public VenuesAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_luogo, parent, false);

            ViewHolder holder = ViewHolder.getFromView(convertView);

            FoursquareResponse.Response.Venue venue = getItem(position);

            holder.titleTextView.setText(venue.name);
            // Cleared first because a recycled row would otherwise keep the previous venue's
            // category and icon.
            holder.categoryTextView.setText("");
            holder.categoryImageView.setImageDrawable(null);

            // Only the first category is shown; a venue with none keeps the blank text and image
            // set above.
            if (venue.categories.size() > 0) {
                FoursquareResponse.Response.Venue.Category cat = venue.categories.get(0);

                holder.categoryTextView.setText(cat.name);

                String iconUrl = cat.icon.prefix + "bg_88" + cat.icon.suffix;
                APIClient.getInstance().downloadImage(convertView.getContext(), holder.categoryImageView, iconUrl);
            }
            
            holder.addressTextView.setText(venue.location.address);

            return convertView;
        }

        /**
         * Row views are found once per inflated row and cached in its tag, so recycled rows skip
         * the findViewById lookups.
         */
        private static class ViewHolder {
            TextView titleTextView;
            TextView categoryTextView;
            TextView addressTextView;
            ImageView categoryImageView;

            public static ViewHolder getFromView(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.categoryImageView = (ImageView)view.findViewById(R.id.iv_icon_category);
                    holder.titleTextView = (TextView)view.findViewById(R.id.tv_title);
                    holder.categoryTextView = (TextView)view.findViewById(R.id.tv_category);
                    holder.addressTextView = (TextView)view.findViewById(R.id.tv_address);
                    view.setTag(holder);
                }

                return holder;
            }
        }
    }
}
