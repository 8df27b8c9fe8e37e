/*
 * Shows one of six lists chosen by the fragment arguments, each read from local ActiveAndroid
 * tables: articles of a category, sub-categories of a parent, bookmarked articles, upcoming
 * calendar articles, Foursquare rows or Youtube rows. onCreateView picks mType, then onViewCreated
 * builds the adapter and loads rows through onSyncCompleted. While the fragment is started, a
 * local receiver for APIClient.SYNC_COMPLETED reloads the rows after each sync. Taps open a
 * NewsFragment, a nested ListItemsFragment, an external link or a FoursquareCategoryFragment
 * through MainActivity.goTo. The adapter keeps every loaded row so a text filter can narrow the
 * list and restore it.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.CategoriesNews;
import com.belvadex.giovannipaoloii.database.Category;
import com.belvadex.giovannipaoloii.database.Foursquare;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.database.Youtube;
import com.belvadex.giovannipaoloii.network.APIClient;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.utils.IQLibrary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListItemsFragment extends ListFragment implements MainActivity.ActionBarConfigurer {
	/**
	 * ARG_SHOW_EVENTI, ARG_SHOW_VIDEO and ARG_SHOW_LUOGHI are tested only by presence. The two id
	 * keys are read as longs, where 0 counts as absent. ARG_SHOW_PREFERITI picks the type by
	 * presence, but rows load only when its boolean is true.
	 */
	public static final String ARG_SHOW_LUOGHI = "luoghi";
	public static final String ARG_SHOW_VIDEO = "video";
	public static final String ARG_SHOW_EVENTI = "eventi";
	public static final String ARG_SHOW_NEWS_CATEGORIA_ID = "news_categoria_id";
	public static final String ARG_SHOW_CATEGORIE_PARENT_ID = "categorie_parent_id";
	public static final String ARG_SHOW_PREFERITI = "preferiti";
	public static final String ARG_TITLE = "title";

	/**
	 * Decides both the row layout getView inflates and the class each row is cast to, so it must
	 * agree with the query onSyncCompleted runs for the same arguments.
	 */
	public enum ListType {
		NEWS,
		CATEGORIE,
		LUOGHI,
		VIDEO,
		EVENTI,
		PREFERITI
	}

	/**
	 * Null until onViewCreated. The receiver is registered only in onStart, so broadcast reloads
	 * find it set.
	 */
	private ItemsAdapter<Model> mAdapter;
	/**
	 * Stays CATEGORIE when there are no arguments at all; onSyncCompleted then loads nothing and
	 * the list stays empty.
	 */
	private ListType mType = ListType.CATEGORIE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);

		Bundle args = getArguments();
		if(args!=null) {
			// Checked in this order. Arguments holding only ARG_SHOW_CATEGORIE_PARENT_ID, or a
			// zero news category id, end in the CATEGORIE branch.
			if(args.containsKey(ARG_SHOW_EVENTI)) {
				mType = ListType.EVENTI;
			} else if(args.containsKey(ARG_SHOW_VIDEO)) {
				mType = ListType.VIDEO;
			} else if(args.containsKey(ARG_SHOW_LUOGHI)) {
				mType = ListType.LUOGHI;
			} else if(args.containsKey(ARG_SHOW_PREFERITI)) {
				mType = ListType.PREFERITI;
			} else if(args.getLong(ARG_SHOW_NEWS_CATEGORIA_ID)!=0) {
				mType = ListType.NEWS;
			} else {
				mType = ListType.CATEGORIE;
			}
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is built after onCreateView has set mType. Loading right away shows the rows
		// already stored without waiting for a sync.
		mAdapter = new ItemsAdapter<>(view.getContext(), mType);
		setListAdapter(mAdapter);
		onSyncCompleted();
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).updateActionBar();
		if(mType == ListType.NEWS) {
			GAUtil.sendScreenName("Lista articoli");
		} else if(mType == ListType.EVENTI) {
			GAUtil.sendScreenName("Calendario");
		} else if(mType == ListType.CATEGORIE) {
			GAUtil.sendScreenName("Lista categorie");
		} else if(mType == ListType.VIDEO) {
			GAUtil.sendScreenName("Lista youtube");
		} else if(mType == ListType.LUOGHI) {
			GAUtil.sendScreenName("Lista foursquare");
		} else if(mType == ListType.PREFERITI) {
			GAUtil.sendScreenName("Lista preferiti");
		}
		// Paired with the unregister in onStop. A sync that finishes while the fragment is stopped
		// is not shown until the next broadcast or until the view is created again.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSyncCompleted, new IntentFilter(APIClient.SYNC_COMPLETED));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSyncCompleted);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// All three types hold News rows, so the tapped row's news_id is passed on to the detail
		// page.
		if(mType == ListType.NEWS || mType == ListType.EVENTI || mType == ListType.PREFERITI) {
			News news = (News)l.getAdapter().getItem(position);
			Bundle args = new Bundle();
			args.putLong(NewsFragment.ARG_NEWS_ID, news.news_id);
			((MainActivity)getActivity()).goTo(new NewsFragment(), args, true);
		} else if(mType == ListType.CATEGORIE) {
			Category category = (Category)l.getAdapter().getItem(position);
			Bundle args = new Bundle();
			// A category without articles is a parent of sub-categories
			List<CategoriesNews> articles = new Select().from(CategoriesNews.class).where("category_id=?", category.category_id).execute();
			// With no CategoriesNews rows, the new list shows this category's children; otherwise
			// it shows its articles. For example, category 7 with three linked articles opens a
			// NEWS list for 7.
			if(articles.size()==0) {
				args.putLong(ListItemsFragment.ARG_SHOW_CATEGORIE_PARENT_ID, category.category_id);
			} else {
				args.putLong(ListItemsFragment.ARG_SHOW_NEWS_CATEGORIA_ID, category.category_id);
			}
			// The category name becomes the new list's title, which getActionBarTitle reads back.
			args.putString(ListItemsFragment.ARG_TITLE, category.category);
			((MainActivity)getActivity()).goTo(new ListItemsFragment(), args, true);
		} else if(mType == ListType.VIDEO) {
			// A failed cast or intent start is dropped, and the list stays as it was.
			try {
				Youtube yt = (Youtube)l.getAdapter().getItem(position);
				Intent intent = IQLibrary.IntentUtils.openUrl(yt.link);
				startActivity(intent);
			} catch(Exception ex) { }
		} else if(mType == ListType.LUOGHI) {
			Foursquare fs = (Foursquare)l.getAdapter().getItem(position);
			Bundle args = new Bundle();
			args.putString(FoursquareCategoryFragment.ARG_FOURSQUARE_ID, fs.foursquare_id);
			((MainActivity)getActivity()).goTo(new FoursquareCategoryFragment(), args, true);
		}
	}

	/**
	 * EVENTI, VIDEO, LUOGHI and PREFERITI use fixed labels. NEWS and CATEGORIE use ARG_TITLE, or
	 * an empty string when it is missing.
	 */
	@Override
	public String getActionBarTitle() {
		String title = "";
		if(mType == ListType.EVENTI) {
			title = PlaceHolderUtils.getValue("Eventi").toString();
		} else if(mType == ListType.VIDEO) {
			title = PlaceHolderUtils.getValue("Video").toString();
		} else if(mType == ListType.LUOGHI) {
			title = PlaceHolderUtils.getValue("Luoghi").toString();
		} else if(mType == ListType.PREFERITI) {
			title = PlaceHolderUtils.getValue("Preferiti").toString();
		} else {
			Bundle args = getArguments();
			if(args != null && args.containsKey(ARG_TITLE)) {
				title = args.getString(ARG_TITLE);
			}
		}
		return title;
	}

	/**
	 * LocalBroadcastManager delivers on the main thread, so the reload below runs there.
	 */
	private BroadcastReceiver mSyncCompleted = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onSyncCompleted();
		}
	};

	/**
	 * Called only from onViewCreated and the receiver, so the queries run synchronously on the
	 * main thread. The first matching branch wins, with the id keys tested before the presence
	 * keys. If nothing matches, items stays null and the adapter keeps its current rows.
	 */
	private void onSyncCompleted() {
		Bundle args = getArguments();
		if(args != null) {
			List<? extends Model> items = null;
			if(args.getLong(ARG_SHOW_NEWS_CATEGORIA_ID)!=0) {
				Long id = args.getLong(ARG_SHOW_NEWS_CATEGORIA_ID);
				// The where on j.category_id turns the left join into a match on linked articles
				// only. Results are sorted by order_number, then by title.
				items = new Select().from(News.class).as("n")
						.leftJoin(CategoriesNews.class).as("j").on("n.news_id=j.news_id")
						.where("j.category_id=?", id)
						.orderBy("n.order_number ASC, n.title ASC")
						.execute();
			} else if(args.getLong(ARG_SHOW_CATEGORIE_PARENT_ID)!=0) {
				Long id = args.getLong(ARG_SHOW_CATEGORIE_PARENT_ID);
				items = new Select().from(Category.class).where("idcategorypadre=?", id).orderBy("order_number ASC, category ASC").execute();
			} else if(args.getBoolean(ARG_SHOW_PREFERITI)) {
				items = new Select().from(News.class).where("preferito=1").orderBy("title ASC").execute();
			} else if(args.containsKey(ARG_SHOW_EVENTI)) {
				// Only calendar rows with dt_start at or after System.currentTimeMillis() are
				// kept, so started events drop out on the next reload.
				items = new Select().from(News.class).where("calendar=1 and dt_start >= ?", System.currentTimeMillis()).orderBy("dt_start ASC, title ASC").execute();
			} else if(args.containsKey(ARG_SHOW_LUOGHI)) {
				items = new Select().from(Foursquare.class).orderBy("name ASC").execute();
			} else if(args.containsKey(ARG_SHOW_VIDEO)) {
				items = new Select().from(Youtube.class).orderBy("titolo ASC").execute();
			}
			if(items != null) {
				mAdapter.setData(items);
			}
		}
	}

	/**
	 * getView reads the fragment's mType, so this one class serves every list type.
	 */
	private class ItemsAdapter<T extends Model> extends BaseAdapter implements Filterable {
		private Context mContext;
		/**
		 * mItems is what the list shows and may be a filtered subset. mOriginItems holds every row
		 * from the last setData, and each filter pass starts from it.
		 */
		private ArrayList<T> mItems = new ArrayList<>();
		private ArrayList<T> mOriginItems = new ArrayList<>();
		/**
		 * Uses the default locale, so weekday and month names follow the device language.
		 */
		private SimpleDateFormat mSDF = new SimpleDateFormat("EEEE d MMMM yyyy - HH:mm");

		public ItemsAdapter(Context context, ListType type) {
			mContext = context;
		}

		/**
		 * Locks the adapter so the filter's background copy never sees a half-refilled list. Null
		 * data empties the list. Any active filter is dropped, because mItems is refilled with
		 * every row.
		 */
		public synchronized void setData(Collection<? extends T> data) {
			mItems.clear();
			mOriginItems.clear();
			if(data != null) {
				for(T item : data) {
					mItems.add(item);
					mOriginItems.add(item);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public T getItem(int position) {
			// Positions past the end give null instead of throwing, and getItemId turns that into
			// -1.
			return position >= getCount() ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			T item = getItem(position);
			return item != null ? item.getId() : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A recycled convertView is reused as it is. All rows of one list share the same type
			// and therefore the same layout.
			if(view == null) {
				if(mType == ListType.NEWS) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
				} else if(mType == ListType.CATEGORIE) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_categoria, parent, false);
				} else if(mType == ListType.EVENTI) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_eventi, parent, false);
				} else if(mType == ListType.LUOGHI) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_categoria, parent, false);
				} else if(mType == ListType.VIDEO) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
				} else if(mType == ListType.PREFERITI) {
					view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
				}
			}

			// Each cast must match the rows loaded for mType. For example, PREFERITI rows are News
			// shown in item_news with title and subtitle.
			if(mType == ListType.NEWS || mType == ListType.PREFERITI) {
				News news = (News)getItem(position);
				((TextView)view.findViewById(R.id.tv_title)).setText(news.title);
				((TextView)view.findViewById(R.id.tv_subtitle)).setText(news.subtitle);
			} else if(mType == ListType.CATEGORIE) {
				Category category = (Category)getItem(position);
				((TextView)view.findViewById(R.id.tv_title)).setText(category.category);
			} else if(mType == ListType.EVENTI) {
				News news = (News)getItem(position);
				((TextView)view.findViewById(R.id.tv_location)).setText(news.luogo);
				((TextView)view.findViewById(R.id.tv_date)).setText(mSDF.format(news.dt_start));
				((TextView)view.findViewById(R.id.tv_title)).setText(news.title);
			} else if(mType == ListType.LUOGHI) {
				Foursquare luogo = (Foursquare)getItem(position);
				((TextView)view.findViewById(R.id.tv_title)).setText(luogo.name);
			} else if(mType == ListType.VIDEO) {
				Youtube video = (Youtube)getItem(position);
				((TextView)view.findViewById(R.id.tv_title)).setText(video.titolo);
				((TextView)view.findViewById(R.id.tv_subtitle)).setText(video.descrizione);

				// The photo view is made visible only in the VIDEO branch. APIClient then loads
				// the thumbnail into this possibly recycled view.
				ImageView iv = ((ImageView)view.findViewById(R.id.iv_photo));
				iv.setVisibility(View.VISIBLE);
				APIClient.getInstance().downloadImage(view.getContext(), iv, video.thumb);
			}

			return view;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence charSequence) {
					// Matching is a case-insensitive substring test. For example, "Festa" becomes
					// "festa" and keeps a title like "La festa di maggio".
					String filterString = charSequence != null ? charSequence.toString().toLowerCase() : null;
					FilterResults results = new FilterResults();
					// A copy taken under the lock that setData holds, so a reload on the UI thread
					// never changes the list read here, and the shown list never is the original.
					ArrayList<T> originItems;
					synchronized(ItemsAdapter.this) {
						originItems = new ArrayList<>(mOriginItems);
					}
					// Null or empty text restores every row from the copy.
					if(filterString == null || filterString.length() <= 0) {
						synchronized(this) {
							results.values = originItems;
							results.count = originItems.size();
						}
					} else {
						final ArrayList<Model> items = new ArrayList<>();
						for(int i = 0, l = originItems.size(); i < l; i++) {
							Model item = originItems.get(i);
							// News rows match on title. Any other row is cast to Category and
							// matches on its name.
							if(item instanceof News) {
								String text = ((News)item).title;
								if(text.toLowerCase().contains(filterString)) {
									items.add(item);
								}
							} else {
								Category category = (Category)item;
								String text = category.category;
								if(text.toLowerCase().contains(filterString)) {
									items.add(item);
								}
							}
						}
						results.count = items.size();
						results.values = items;
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
					// Runs on the main thread. mItems becomes the filter's own list, which a later
					// setData clears and refills in place.
					mItems = (ArrayList<T>)filterResults.values;
					notifyDataSetChanged();
				}
			};
		}
	}
}
