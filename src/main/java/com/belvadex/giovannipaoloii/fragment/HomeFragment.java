/*
 * Builds the home screen: a pager of the news flagged flhome = 1 and a list of at most three
 * upcoming calendar news, both read from the local ActiveAndroid tables. A tap on a pager page or
 * a list row opens NewsFragment with that item's news_id. While started, the fragment listens for
 * the APIClient.SYNC_COMPLETED local broadcast, then requeries both adapters and resizes the page
 * indicator; the header text is looked up through PlaceHolderUtils on every start.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.network.APIClient;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.giovannipaoloii.widget.PageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends ListFragment implements MainActivity.ActionBarConfigurer {
    private ViewPager mPager;
    private PageIndicator mPageIndicator;
    private NewsPagerAdapter mPagerAdapter;
    private EventsAdapter mEventsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (ViewPager)view.findViewById(R.id.pager);
        mPagerAdapter = new NewsPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        // Keeps the indicator's active dot on the selected page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPageIndicator.setActiveDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ViewPager uses touches for swiping and has no item click callback, so taps are detected
        // here; onSingleTapConfirmed fires only once a double tap is ruled out.
        final GestureDetector tapGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // no top news to open
                if (mPagerAdapter.getCount() == 0)
                    return false;

                // The tapped page is the current one, so its index selects the news in the
                // adapter's list.
                int position = mPager.getCurrentItem();
                News news = mPagerAdapter.getNews(position);

                Bundle args = new Bundle();
                args.putLong(NewsFragment.ARG_NEWS_ID, news.news_id);

                ((MainActivity) getActivity()).goTo(new NewsFragment(), args, true);

                // The return value is not used, since the touch listener below ignores what the
                // detector reports.
                return false;
            }
        });

        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event to ViewPager, so swiping still works while taps
                // are also detected.
                return false;
            }
        });

        mEventsAdapter = new EventsAdapter(getActivity());
        setListAdapter(mEventsAdapter);

        mPageIndicator = (PageIndicator)view.findViewById(R.id.news_indicator);
        // The pager adapter already loaded its news in its constructor, so the dot count matches
        // the pages from the start.
        mPageIndicator.setDotCount(mPagerAdapter.getCount());
        mPageIndicator.setActiveDot(mPager.getCurrentItem());
    }

    @Override
    public void onStart() {
        super.onStart();

        GAUtil.sendScreenName("Primo piano");

        // Runs in onStart because it needs getView, which exists only after onCreateView; the
        // header's current text serves as the lookup key.
        updateLanguage();
        // Registered here and unregistered in onStop, so sync results reach this screen only while
        // it is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSyncCompleted, new IntentFilter(APIClient.SYNC_COMPLETED));
        ((MainActivity) getActivity()).updateActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSyncCompleted);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows are the News objects held by EventsAdapter.
        News news = (News)l.getAdapter().getItem(position);

        Bundle args = new Bundle();
        args.putLong(NewsFragment.ARG_NEWS_ID, news.news_id);

        ((MainActivity) getActivity()).goTo(new NewsFragment(), args, true);
    }

    @Override
    public String getActionBarTitle() {
        return PlaceHolderUtils.getValue("Primo piano").toString();
    }

    private void updateLanguage() {
        TextView tv = (TextView) getView().findViewById(R.id.tv_header);
        tv.setText(PlaceHolderUtils.getValue(tv.getText()));
    }

    private BroadcastReceiver mSyncCompleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleted();
        }
    };

    /**
     * Both adapters requery before the dot count is set, so the indicator matches the new number
     * of top news; the active dot is left as it was.
     */
    private void onSyncCompleted() {
        mEventsAdapter.refresh();
        mPagerAdapter.refresh();

        mPageIndicator.setDotCount(mPagerAdapter.getCount());
    }

    /**
     * Pager adapter whose pages are built straight from the top-news rows of the News table.
     */
    private class NewsPagerAdapter extends PagerAdapter {
        private List<News> mNews = new ArrayList<News>();

        public NewsPagerAdapter() {
            refresh();
        }

        public News getNews(int position) {
            return mNews.get(position);
        }

        public void refresh() {
            // The list is replaced rather than edited before notifying; no orderBy is given, so
            // pages follow the database's default row order.
            mNews = new Select().from(News.class).where("flhome==1").execute();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mNews.size();
        }

        /**
         * Every page is rebuilt, since a sync may change which news are on top and their order.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a view matches only
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            LayoutInflater inflater = (LayoutInflater)pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and added to the pager by hand; the index 0 in addView
            // does not set the on-screen order, which ViewPager takes from each page's position.
            View view = inflater.inflate(R.layout.view_top_news, null);

            News news = mNews.get(position);

            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            titleTv.setText(news.title);

            TextView subtitleTv = (TextView) view.findViewById(R.id.tv_subtitle);
            subtitleTv.setText(news.subtitle);

            ImageView photoIv = (ImageView)view.findViewById(R.id.iv_photo);
            APIClient.getInstance().downloadImage(view.getContext(), photoIv, news.photolarge);

            ((ViewPager) pager).addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState ignores its input, so after recreation the pages
            // come from the database again.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }

    private static class EventsAdapter extends ArrayAdapter<News> {
        /**
         * The pattern gives the full weekday, the day, the full month name, a four-digit year and
         * 24-hour time, in the device's default locale.
         */
        private SimpleDateFormat mSDF = new SimpleDateFormat("EEEE d MMMM yyyy - HH:mm");

        public EventsAdapter(Context context) {
            super(context, 0);

            refresh();
        }

        public void refresh() {
            clear();

            // Upcoming events only: calendar=1 and a start not before now, compared in epoch
            // milliseconds as ActiveAndroid stores Date columns; earliest start first, title
            // breaking ties, at most three rows. A row with a null dt_start fails the comparison,
            // so the format call in getView always gets a date.
            List<News> news = new Select().from(News.class).where("calendar=1 and dt_start >= ?", System.currentTimeMillis()).orderBy("dt_start ASC, title ASC").limit(3).execute();
            for (News n : news)
                add(n);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_eventi, parent, false);

            ViewHolder holder = ViewHolder.getFromView(convertView);

            News news = getItem(position);

            holder.locationTextView.setText(news.luogo);
            holder.dateTextView.setText(mSDF.format(news.dt_start));
            holder.titleTextView.setText(news.title);

            return convertView;
        }

        private static class ViewHolder {
            TextView locationTextView;
            TextView dateTextView;
            TextView titleTextView;

            public static ViewHolder getFromView(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.locationTextView = (TextView) view.findViewById(R.id.tv_location);
                    holder.dateTextView = (TextView) view.findViewById(R.id.tv_date);
                    holder.titleTextView = (TextView) view.findViewById(R.id.tv_title);
                    view.setTag(holder);
                }

                return holder;
            }
        }
    }
}
