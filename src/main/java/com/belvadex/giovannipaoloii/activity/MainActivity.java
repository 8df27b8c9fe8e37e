/*
 * Hosts one fragment container and a navigation drawer whose list shows either a sectioned menu
 * built from database sections and categories or a news search adapter. Menu taps, search taps,
 * launch and push intents and finished syncs all end in goTo, which replaces the fragment in the
 * container. A sync through APIClient shows a non-cancelable progress dialog until its callback,
 * then may open one article and reapplies the labels through PlaceHolderUtils. A SYNC_COMPLETED
 * broadcast rebuilds the menu and reruns any active search. Focusing the search field widens the
 * drawer to the display width, and the cancel button restores it.
 */
package com.belvadex.giovannipaoloii.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.database.CategoriesNews;
import com.belvadex.giovannipaoloii.database.Category;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.database.Section;
import com.belvadex.giovannipaoloii.fragment.HomeFragment;
import com.belvadex.giovannipaoloii.fragment.InfoFragment;
import com.belvadex.giovannipaoloii.fragment.ListItemsFragment;
import com.belvadex.giovannipaoloii.fragment.NewsFragment;
import com.belvadex.giovannipaoloii.fragment.SettingsFragment;
import com.belvadex.giovannipaoloii.network.APIClient;
import com.belvadex.giovannipaoloii.util.GCMUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.giovannipaoloii.widget.SectionedAdapter;
import com.belvadex.utils.IQLibrary;

import java.util.ArrayList;
import java.util.List;

import org.codechimp.apprater.AppRater;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends ActionBarActivity {

    private DrawerLayout mDrawerLayout;

    /**
     * The drawer panel; its layout width switches between mInitialWidth and mFullWidth as search
     * starts and is cancelled.
     */
    private View mLeftMenu;
    /**
     * Hidden while searching and shown again by the cancel button.
     */
    private View mHeaderView;

    private ActionBarDrawerToggle mDrawerToggle;

    private ListView mMenuListView;

    /**
     * Both adapters live as long as the activity, and mMenuListView shows one at a time;
     * MenuItemClickListener tells taps apart by which one is set.
     */
    private MenuAdapter mMenuAdapter;
    private SearchAdapter mSearchAdapter;

    /**
     * Both widths stay 0 until onCreate reads them, and both are read only once.
     */
    private int mInitialWidth = 0;
    private int mFullWidth = 0;

    private EditText mSearchEditText;

    /**
     * Created by the first showLoading and reused by later calls.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes each registration id to
     * APIClient.registerDevice with a null callback.
     */
    private BroadcastReceiver mDeviceRegisteredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String regId = intent.getStringExtra(GCMUtil.EXTRA_DEVICE_REGISTERED_ID);
            APIClient.getInstance().registerDevice(context, regId, null);
        }
    };

    /**
     * Receives only between onResume and onPause, because it is registered and unregistered there.
     */
    private BroadcastReceiver mSyncCompleted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSyncCompleted();
        }
    };

    /**
     * One listener serves both adapters, since startSearch and stopSearch swap adapters on the
     * same ListView.
     */
    private MenuItemClickListener mMenuItemClickListener = new MenuItemClickListener();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The two zero arguments pass no description resources; the overridden callbacks
        // invalidate the options menu once the drawer settles open or closed.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_navigation_drawer,  /* nav drawer icon to replace 'Up' caret */
                0,  /* "open drawer" description */
                0  /* "close drawer" description */
        ) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        // The toggle must be the drawer listener to track the open state; syncState in
        // onPostCreate then matches the icon to it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Taps on the home icon reach onOptionsItemSelected, where the toggle consumes them to
        // open or close the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mLeftMenu = findViewById(R.id.left_drawer);
        mHeaderView = findViewById(R.id.tv_menu_header);
        mMenuAdapter = new MenuAdapter(this);
        mSearchAdapter = new SearchAdapter(this);
        mMenuListView = (ListView) findViewById(R.id.lv_menu);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(mMenuItemClickListener);

        // The item this position maps to depends on SectionedAdapter's numbering of header and row
        // positions.
        mMenuListView.setItemChecked(1, true);

        // Saved before any search changes the width, so the cancel button can put it back.
        mInitialWidth = mLeftMenu.getLayoutParams().width;
        mFullWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Losing focus does not restore the drawer, so this button is the only path back from
        // search mode. It clears the text, drops focus, hides the keyboard, restores the width and
        // header, and swaps the menu adapter back before the relayout.
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchEditText.setText("");
                mSearchEditText.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

                mLeftMenu.getLayoutParams().width = mInitialWidth;
                mHeaderView.setVisibility(View.VISIBLE);
                stopSearch();
                mLeftMenu.requestLayout();
                mDrawerLayout.requestLayout();
            }
        });

        mSearchEditText = (EditText) findViewById(R.id.ev_search);
        // On gaining focus the drawer takes the full display width, the header hides and results
        // for the current text show. On losing focus it only requests layout and leaves search
        // mode in place.
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mLeftMenu.getLayoutParams().width = mFullWidth;
                    mHeaderView.setVisibility(View.GONE);
                    startSearch();
                }
                mLeftMenu.requestLayout();
                mDrawerLayout.requestLayout();
            }
        });

        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                // Checking ACTION_UP runs the search once per Enter press, though a press sends
                // both a down and an up event; other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    startSearch();
                    handled = true;
                }
                return handled;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Listen for changes in the back stack
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // Only pushes and pops of the back stack fire this. Replacements made without the back
            // stack leave the title to updateLanguage and the fragments.
            @Override
            public void onBackStackChanged() {
                //Handle when the back stack changes
                updateActionBar();
            }
        });

        // A recreated activity keeps its restored fragment. Only an empty container gets
        // HomeFragment, added without the back stack.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (frag == null) {
            frag = new HomeFragment();
            goTo(frag, null, false);
        }

        // The receiver is registered before GCMUtil.register, so a DEVICE_REGISTERED broadcast
        // sent during or after that call is received.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mDeviceRegisteredReceiver, new IntentFilter(GCMUtil.DEVICE_REGISTERED));

        GCMUtil.register(IQLibrary.ApplicationUtils.getApplication());

        // The launch intent goes through the same path as later intents, so a launch carrying
        // news_id opens that article. A launch with no extras runs a full sync. A recreated
        // activity handled it before and keeps its restored screen.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }

        AppRater.app_launched(this, 0, 3, 0, 3);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Run after the restore so the drawer icon matches a drawer restored in the open state.
        mDrawerToggle.syncState();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font set in GPIIApplication
        // to views this activity inflates.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    /**
     * Three cases. Extras with a news_id open that article if it is stored, and otherwise sync and
     * open it after success. Extras without news_id do nothing. No intent or no extras runs a
     * plain sync(0). Example: "42" with no stored row calls sync(42), and NewsFragment opens for
     * 42 only if the sync succeeds.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            String news_id = intent.getExtras().getString("news_id");
            if (news_id != null) {
                // A news_id that fails to parse leaves id at 0. If no row has news_id 0, the call
                // is sync(0), which opens nothing afterwards.
                Long id = 0L;
                try {
                    id = Long.parseLong(news_id);
                } catch (Exception ignored) {}

                News news = new Select().from(News.class).where("news_id=?", id).executeSingle();
                if (news != null) {
                    Bundle args = new Bundle();
                    args.putLong(NewsFragment.ARG_NEWS_ID, id);
                    // This path uses the back stack, so Back returns to the earlier screen. The
                    // post-sync path in sync does not.
                    goTo(new NewsFragment(), args, true);
                } else {
                    sync(id);
                }
            }
        } else {
            sync(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first look. Refresh runs a full sync and reports handled; any other
        // item goes to the superclass.
        boolean handled = true;
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_refresh:
                sync(0);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first after onCreate, and also refreshes the action
        // bar title.
        updateLanguage();

        // Paired with the unregister in onPause, so the same receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncCompleted, new IntentFilter(APIClient.SYNC_COMPLETED));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncCompleted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceRegisteredReceiver);
        // Pairs with the GCMUtil.register call in onCreate and receives the same application
        // object.
        GCMUtil.onDestroy(IQLibrary.ApplicationUtils.getApplication());
    }

    /**
     * Each label's current text or hint is the input to PlaceHolderUtils.getValue, so every call
     * starts from what the layout or the previous call left in the view.
     */
    private void updateLanguage() {
        TextView tv = (TextView) findViewById(R.id.tv_search_cancel);
        tv.setText(PlaceHolderUtils.getValue(tv.getText()));

        tv = (TextView) findViewById(R.id.tv_menu_header);
        tv.setText(PlaceHolderUtils.getValue(tv.getText()));

        EditText et = (EditText) findViewById(R.id.ev_search);
        et.setHint(PlaceHolderUtils.getValue(et.getHint()));

        updateActionBar();
    }

    /**
     * args may be null, as for the initial Home fragment. replace keeps one fragment in the
     * container. The state may already be saved when a sync ends with the app in the background,
     * so the commit allows that.
     */
    public void goTo(Fragment frag, Bundle args, boolean addToBackStack) {
        // The arguments are set before the transaction commits, while the fragment is not yet
        // added.
        frag.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.replace(R.id.fragment_container, frag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only a fragment implementing ActionBarConfigurer sets the title. For any other fragment, or
     * an empty container, the previous title stays.
     */
    public void updateActionBar() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof ActionBarConfigurer) {
            String title = ((ActionBarConfigurer)fragment).getActionBarTitle();
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Not cancelable, so it stays until hideLoading. Repeated calls reuse one dialog and only
     * change its message.
     */
    public void showLoading(String message) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Needs a prior showLoading, since mProgressDialog is null until then.
     */
    public void hideLoading() {
        mProgressDialog.dismiss();
    }

    /**
     * A news_id of 0 means no article opens afterwards. The callback hides the dialog, then shows
     * an error alert on failure or opens the article on success. Both outcomes rerun
     * updateLanguage so labels and title reflect the synced data.
     */
    public void sync(final long news_id) {
        showLoading(PlaceHolderUtils.getValue("Sincronizzazione in corso...").toString());
        APIClient.getInstance().sync(MainActivity.this, new APIClient.OnSyncCompleted() {
            @Override
            public void onSyncCompleted(Exception e) {
                hideLoading();
                if (e != null) {
                    String message = PlaceHolderUtils.getValue("Si è verificato un errore nel caricamento dei dati.").toString();
                    IQLibrary.AlertDialogUtils.showErrorAlertDialog(MainActivity.this, message);
                } else {
                    // An activity destroyed by a rotation has no fragments left to replace.
                    if (news_id != 0 && !getSupportFragmentManager().isDestroyed()) {
                        Bundle args = new Bundle();
                        args.putLong(NewsFragment.ARG_NEWS_ID, news_id);
                        // Unlike the stored-article path in onNewIntent, this one skips the back
                        // stack.
                        goTo(new NewsFragment(), args, false);
                    }
                }
                updateLanguage();
            }
        });
    }

    /**
     * Fragments implement this to give their own action bar title, which updateActionBar reads
     * after back stack changes and in updateLanguage.
     */
    public interface ActionBarConfigurer {
        public String getActionBarTitle();
    }

    /**
     * Rebuilds the menu from the database. It reruns the search only when the field has text, so
     * open results include newly synced rows.
     */
    private void onSyncCompleted() {
        mMenuAdapter.refresh();
        if (mSearchEditText.getText().toString().length() > 0) {
            mSearchAdapter.search(mSearchEditText.getText().toString());
        }
    }

    /**
     * Runs on focus gain and on Enter. Setting the search adapter on the list is also what routes
     * later taps to the search branch of MenuItemClickListener.
     */
    private void startSearch() {
        mMenuListView.setAdapter(mSearchAdapter);
        mSearchAdapter.search(mSearchEditText.getText().toString());
    }

    private void stopSearch() {
        mMenuListView.setAdapter(mMenuAdapter);
    }

    /**
     * Section 0 shows two fixed rows, the top-level categories, then two more fixed rows. A final
     * extra section shows three fixed rows. With N database sections it reports N+1 sections, and
     * any section between the first and the last has no rows.
     */
    private class MenuAdapter extends SectionedAdapter {

        private List<Section> mSections = new ArrayList<Section>();
        private List<List<Category>> mCategories = new ArrayList<List<Category>>();

        public MenuAdapter(Context context) {
            super(context);
            refresh();
        }

        /**
         * Runs the same top-level category query (sectionid not -1, no parent category) once per
         * section and stores one list per section. The other methods read only mCategories.get(0).
         */
        public void refresh() {
            mSections.clear();
            mCategories.clear();

            List<Section> sections = new Select().from(Section.class).orderBy("order_number ASC").execute();
            List<Category> categories;
            for (Section section : sections) {
                categories = new Select().from(Category.class).where("sectionid != -1 AND idcategorypadre is null").orderBy("order_number ASC, category ASC").execute();
                mSections.add(section);
                mCategories.add(categories);
            }

            notifyDataSetChanged();
        }

        @Override
        protected int getNumberOfSections() {
            // No database sections hides the whole menu. Otherwise one section is added at the end
            // for the fixed rows; for example, 2 sections give 3, and the last has index 2.
            return mSections.size() == 0 ? 0 : mSections.size() + 1;
        }

        @Override
        protected int getNumberOfRowsInSection(int section) {
            if (section == 0) {
                // The four fixed rows appear only when there is at least one category. Example: 5
                // categories give 9 rows; rows 0, 1, 7 and 8 are fixed, and rows 2 to 6 map to
                // categories 0 to 4.
                return mCategories.get(section).size() == 0 ? 0 : mCategories.get(section).size() + 4;
            } else if (section == getNumberOfSections() - 1) {
                return 3;
            }

            return 0;
        }

        @Override
        public Object getItemInSectionAndRow(int section, int row) {
            Object o = null;
            if (section == 0) {
                // Fixed rows have no backing object and return null.
                if (row == 0 || row == 1 || row == getNumberOfRowsInSection(section) - 2 || row == getNumberOfRowsInSection(section) - 1) {
                    return o;
                }
                // Category rows are offset by the two leading fixed rows, so row 2 is category 0.
                o = mCategories.get(section).get(row - 2);
            } else if (section == getNumberOfSections() - 1) {

            }
            return o;
        }

        @Override
        protected View newSectionView(Context context, int section, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_menu_section, parent, false);
        }

        @Override
        protected void bindSectionView(Context context, int section, View convertView) {

        }

        @Override
        protected View newRowViewInSection(Context context, int section, int row, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_menu_category, parent, false);
        }

        /**
         * The row labels here must line up with the branches in MenuItemClickListener; changing
         * the row layout means changing both.
         */
        @Override
        protected void bindRowViewInSection(Context context, int section, int row, View convertView) {
            TextView titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            if (section == 0) {
                if (row == 0) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Primo piano"));
                } else if (row == 1) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Eventi"));
                } else if (row == getNumberOfRowsInSection(section) - 2) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Luoghi"));
                } else if (row == getNumberOfRowsInSection(section) - 1) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Video"));
                } else {
                    // Only reached for rows between the fixed ones, where getItemInSectionAndRow
                    // returns a non-null Category.
                    Category category = (Category) getItemInSectionAndRow(section, row);
                    titleTextView.setText(category.category);
                }
            } else if (section == getNumberOfSections() - 1) {
                if (row == 0) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Preferiti"));
                } else if (row == 1) {
                    titleTextView.setText(PlaceHolderUtils.getValue("Impostazioni"));
                } else {
                    titleTextView.setText(PlaceHolderUtils.getValue("Credits"));
                }
            }
        }
    }

    /**
     * Chooses the action from the adapter currently on the list, not from the tapped view.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapterView.getAdapter() instanceof MenuAdapter) {

                view.setSelected(true);

                MenuAdapter adapter = (MenuAdapter) adapterView.getAdapter();
                int section = adapter.getSectionForPosition(position);
                int row = adapter.getRowForPosition(position);

                // A row of -1 returns before closeDrawers, so the drawer stays open and nothing
                // opens.
                if (row == -1) {
                    return;
                }

                Fragment fragment = null;
                // The bundle is passed even when nothing is put in it, so HomeFragment,
                // SettingsFragment and InfoFragment get empty arguments.
                Bundle args = new Bundle();

                if (section == 0) {
                    if (row == 0) {
                        fragment = new HomeFragment();
                    } else if (row == 1) {
                        args.putBoolean(ListItemsFragment.ARG_SHOW_EVENTI, true);
                        fragment = new ListItemsFragment();
                    } else if (row == adapter.getNumberOfRowsInSection(section) - 2) {
                        args.putBoolean(ListItemsFragment.ARG_SHOW_LUOGHI, true);
                        fragment = new ListItemsFragment();
                    } else if (row == adapter.getNumberOfRowsInSection(section) - 1) {
                        args.putBoolean(ListItemsFragment.ARG_SHOW_VIDEO, true);
                        fragment = new ListItemsFragment();
                    } else {
                        Category category = (Category) adapter.getItemInSectionAndRow(section, row);
                        // limit(2) is enough to tell none, one or several linked articles apart.
                        // Example: one link opens that article directly, none lists the category's
                        // children by parent id, and two or more list its news.
                        List<CategoriesNews> articles = new Select().from(CategoriesNews.class).where("category_id=?", category.category_id).limit(2).execute();
                        if (articles.size() == 1) {
                            args.putLong(NewsFragment.ARG_NEWS_ID, articles.get(0).news_id);
                            fragment = new NewsFragment();
                        } else if (articles.size() == 0) {
                            args.putLong(ListItemsFragment.ARG_SHOW_CATEGORIE_PARENT_ID, category.category_id);
                            args.putString(ListItemsFragment.ARG_TITLE, category.category);
                            fragment = new ListItemsFragment();
                        } else {
                            args.putLong(ListItemsFragment.ARG_SHOW_NEWS_CATEGORIA_ID, category.category_id);
                            args.putString(ListItemsFragment.ARG_TITLE, category.category);
                            fragment = new ListItemsFragment();
                        }
                    }
                } else if (section == adapter.getNumberOfSections() - 1) {
                    if (row == 0) {
                        args.putBoolean(ListItemsFragment.ARG_SHOW_PREFERITI, true);
                        fragment = new ListItemsFragment();
                    } else if (row == 1) {
                        fragment = new SettingsFragment();
                    } else {
                        fragment = new InfoFragment();
                    }
                }
                // Drawer choices replace the container without the back stack, so Back does not
                // step through menu navigation.
                goTo(fragment, args, false);
            } else if (adapterView.getAdapter() instanceof SearchAdapter) {
                // The keyboard is hidden here because a search tap leaves the field focused.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

                // getItemAtPosition goes to SearchAdapter.getItem, so the item is a News.
                News news = (News) adapterView.getItemAtPosition(position);
                Bundle args = new Bundle();
                args.putLong(NewsFragment.ARG_NEWS_ID, news.news_id);
                goTo(new NewsFragment(), args, false);
            }

            // Runs for both adapters. After a search tap the list keeps the search adapter and the
            // full width until the cancel button is pressed.
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Holds the news rows matched by the last search call and shows each as a title and subtitle.
     */
    private class SearchAdapter extends BaseAdapter {

        private List<News> mNews = new ArrayList<News>();

        private Context mContext;

        public SearchAdapter(Context context) {
            mContext = context;
        }

        /**
         * Matches the untrimmed pattern anywhere in title or content, ordered by title. The
         * pattern is a bound argument, but % and _ inside it still act as LIKE wildcards. Blank or
         * whitespace-only input gives an empty list, not every row.
         */
        public void search(String pattern) {
            if (pattern.trim().length() > 0) {
                mNews = new Select().from(News.class)
                        .where("title LIKE ? OR content LIKE ?", "%" + pattern + "%", "%" + pattern + "%")
                        .orderBy("title ASC")
                        .execute();
            } else {
                mNews = new ArrayList<News>();
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mNews.size();
        }

        @Override
        public Object getItem(int position) {
            return mNews.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the ActiveAndroid row id, not news_id; navigation reads news_id from the
            // News object instead.
            return mNews.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row view when the list passes one and inflates item_news only when
            // it is null.
            View v = view;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_news, viewGroup, false);
            }

            News news = (News) getItem(position);

            TextView titleTextView = (TextView) v.findViewById(R.id.tv_title);
            titleTextView.setText(news.title);

            TextView subtitleTextView = (TextView) v.findViewById(R.id.tv_subtitle);
            subtitleTextView.setText(news.subtitle);

            return v;
        }
    }
}
