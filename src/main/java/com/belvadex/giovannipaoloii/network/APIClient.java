/*
 * Calls the HTTP API through Ion to register a push token, fetch Foursquare data for a category
 * near a location, and sync content. One lazily created instance configures the default Ion Gson
 * with a date pattern. sync builds its URL from the language, last-update time and reset code held
 * in AppSettings. On a good response it merges every entity list into the ActiveAndroid tables in
 * one transaction on the main looper, then stores the new reset code and time. It then sends a
 * local SYNC_COMPLETED broadcast and calls the listener. Each listener receives the exception, or
 * null on success.
 */
package com.belvadex.giovannipaoloii.network;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.GsonBuilder;
import com.belvadex.giovannipaoloii.database.CategoriesNews;
import com.belvadex.giovannipaoloii.database.Category;
import com.belvadex.giovannipaoloii.database.Foursquare;
import com.belvadex.giovannipaoloii.database.Lang;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.database.PlaceHolder;
import com.belvadex.giovannipaoloii.database.Section;
import com.belvadex.giovannipaoloii.database.Youtube;
import com.belvadex.giovannipaoloii.network.model.FoursquareResponse;
import com.belvadex.giovannipaoloii.network.model.SyncResponse;
import com.belvadex.giovannipaoloii.util.AppSettings;
import com.belvadex.utils.IQLibrary;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Locale;

public class APIClient {
	private static final String TAG = APIClient.class.getSimpleName();

	/**
	 * Broadcast intent for sync, contains extra {@link #EXTRA_EXCEPTION}
	 * with the exception; if sync was executed, extra is null
	 */
	public static final String SYNC_COMPLETED = APIClient.class.getPackage() + ".broadcast.SYNC_COMPLETED";

	/**
	 * The string comes from Package.toString, so it begins with "package " followed by the package
	 * name; senders and readers must use this constant rather than a literal.
	 */
	public static final String EXTRA_EXCEPTION = APIClient.class.getPackage() + ".extra.EXCEPTION";

	private static final String BASE_URL_PROD = "http://api.example/v4/";
	private static final String BASE_URL_TEST = "http://api.example/v4/";

	/**
	 * Milliseconds, applied to each request made by this class.
	 */
	private static final int REQUEST_TIMEOUT = 15000; // 15s

	private static APIClient sInstance;

	/**
	 * The instance is created on first call, so the Gson setup and the debug toast in the
	 * constructor happen at that moment.
	 */
	public static APIClient getInstance() {
		if (sInstance == null) {
			sInstance = new APIClient();
		}
		return sInstance;
	}

	private APIClient() {
		if (IQLibrary.ApplicationUtils.isDEBUG()) {
			Toast.makeText(IQLibrary.ApplicationUtils.getApplication(), "Using: " + getBaseUrl(), Toast.LENGTH_SHORT).show();
		}
		final GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// Setting Gson on the default Ion instance makes every Ion.with(context, …) request below
		// parse date fields in the yyyy-MM-dd HH:mm:ss pattern.
		Ion.getDefault(IQLibrary.ApplicationUtils.getApplication()).configure().setGson(builder.create());
	}
	
	private String getBaseUrl() {
		if (IQLibrary.ApplicationUtils.isDEBUG()) {
		}
		// The api.url system property, when set, replaces BASE_URL_PROD. Paths are appended
		// directly, so the base must end in "/" (for example BASE_URL_PROD + "sync" gives
		// ".../v4/sync").
		return System.getProperty("api.url", BASE_URL_PROD);
	}

	/**
	 * Cancella tutte le richieste di chiamate HTTP fatte finora con il context
	 * dato come parametro della chiamata HTTP
	 * 
	 * @param context
	 *            dato come parametro della chiamata HTTP {@link #registerDevice(Context, String, OnRegisterCompleted)}
	 */
	public void cancelRequestWithContext(Context context) {
		// Cancels the default Ion instance's pending requests that are grouped under this context.
		Ion.getDefault(context).cancelAll(context);
	}

	public void downloadImage(Context context, ImageView imageView, String photo_url) {
		Ion.with(imageView).load(photo_url);
	}

	public static interface OnRegisterCompleted {
		/**
		 * @param exception
		 *            eccezione generata dall'Http client, null se e' ok
		 */
		public abstract void onRegisterCompleted(Exception exception);
	}

	public void registerDevice(Context context, String gcmRegistrationId, final OnRegisterCompleted listener) {
		String url = getBaseUrl();

		url += "token";
		// Produces "<base>token?token=<id>&os=android".
		url += String.format(Locale.getDefault(), "?token=%s", gcmRegistrationId);
		url += "&os=android";

		Ion.with(context, url).setTimeout(REQUEST_TIMEOUT).asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				// The response body is ignored; only whether Ion reported an exception reaches the
				// listener, which may be null.
				if (e != null) {
					// Exception occurred, notify error.
					if (listener != null) {
						listener.onRegisterCompleted(e);
					}
				} else {
					if (listener != null) {
						listener.onRegisterCompleted(null);
					}
				}
			}
		});
	}

	public static interface OnFoursquareCompleted {
		/**
		 * @param exception
		 *            eccezione generata dall'Http client, null se e' ok
		 */
		public abstract void onFoursquareCompleted(Exception exception, FoursquareResponse response);
	}

	public void fetchFoursquareCategory(Context context, String categoryId, Location location, final OnFoursquareCompleted listener) {
		String url = getBaseUrl();
		url += "foursquare?category=" + categoryId;
		// Locale.US forces '.' as the decimal separator on any device locale, with six decimals,
		// so a latitude of 41.9 becomes "41.900000".
		url += String.format(Locale.US, "&lang=%s&lat=%.6f&lng=%.6f", AppSettings.getLanguage(), location.getLatitude(), location.getLongitude());

		Ion.with(context, url).setTimeout(REQUEST_TIMEOUT).as(FoursquareResponse.class).setCallback(new FutureCallback<FoursquareResponse>() {
			@Override
			public void onCompleted(Exception e, FoursquareResponse response) {
				// The listener gets either the exception with a null response, or null with the
				// parsed response.
				if (e != null) {
					// Exception occurred, notify error.
					if (listener != null) {
						listener.onFoursquareCompleted(e, null);
					}
				} else {
					if (listener != null) {
						listener.onFoursquareCompleted(null, response);
					}
				}
			}
		});
	}

	public static interface OnSyncCompleted {
		/**
		 * @param exception
		 *            eccezione generata dall'Http client, null se e' ok
		 */
		public abstract void onSyncCompleted(Exception exception);
	}

	public void sync(final Context context, final OnSyncCompleted listener) {
		String url = getBaseUrl();
		url += "sync";
		url += String.format(Locale.getDefault(), "?lang=%s", AppSettings.getLanguage());

		// A last update of 0 means no sync has completed, or the language was just changed. The
		// URL is then only "sync?lang=it". Otherwise it gains, for example,
		// "&dt_lastupdate=1400000000&reset=3".
		final long last_update = AppSettings.getLastUpdate();
		final long reset = AppSettings.getResetCode();
		if (last_update != 0) {
			url += String.format(Locale.getDefault(), "&dt_lastupdate=%d&reset=%d", last_update, reset);
		}

		Log.d(TAG, "sync: " + url);

		Ion.with(context, url).setTimeout(REQUEST_TIMEOUT).as(SyncResponse.class).setCallback(new FutureCallback<SyncResponse>() {
			@Override
			public void onCompleted(Exception e, final SyncResponse response) {
				// A transport or parse failure only reaches the listener. The SYNC_COMPLETED
				// broadcast is sent only after a response has been processed.
				if (e != null) {
					// Exception occurred, notify error.
					Log.d(TAG, "sync error: " + e.getLocalizedMessage());

					if (listener != null) {
						listener.onSyncCompleted(e);
					}
				} else {
					Log.d(TAG, "sync ok");

					// The new thread only posts to the main looper, so all database writes, the
					// broadcast and the listener run on the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The database update itself runs on the main looper
							(new Handler(Looper.getMainLooper())).post(new Runnable() {

								@Override
								public void run() {
									Exception ex = null;

									// If an exception skips setTransactionSuccessful,
									// endTransaction in the finally block rolls every change back.
									ActiveAndroid.beginTransaction();
									try {
										// Clean data if the reset code changed
										if (response.root.reset != reset) {
											new Delete().from(Section.class).execute();
											new Delete().from(Category.class).execute();
											new Delete().from(News.class).execute();
											new Delete().from(CategoriesNews.class).execute();
											new Delete().from(Foursquare.class).execute();
											new Delete().from(Youtube.class).execute();
											new Delete().from(PlaceHolder.class).execute();
										}

										// Sections
										for (Section section : response.root.section) {
											Section secDB = new Select().from(Section.class).where("section_id=?", section.section_id).executeSingle();
											if (secDB != null) {
												// Update
												if (section.dtdelete != null) {
													secDB.delete();
												} else {
													secDB.section = section.section;
													secDB.dtlastupdate = section.dtlastupdate;
													secDB.dtdelete = section.dtdelete;
													secDB.order = section.order;
													secDB.save();
												}
											} else {
												if (section.dtdelete == null) {
													section.save();
												}
											}
										}

										// Categories
										for (Category category : response.root.category) {
											Category catDB = new Select().from(Category.class).where("category_id=?", category.category_id).executeSingle();
											if (catDB != null) {
												// Update
												if (category.dtdelete != null) {
													catDB.delete();
												} else {
													catDB.idcategorypadre = category.idcategorypadre;
													catDB.sectionid = category.sectionid;
													catDB.category = category.category;
													catDB.image = category.image;
													catDB.dtlastupdate = category.dtlastupdate;
													catDB.dtdelete = category.dtdelete;
													catDB.order = category.order;
													catDB.save();
												}
											} else {
												if (category.dtdelete == null) {
													category.save();
												}
											}
										}

										// News
										for (News news : response.root.news) {
											// Links for this news item are removed first, so the
											// category list from the payload replaces the old one.
											// A deleted or skipped item is left with no links.
											new Delete().from(CategoriesNews.class).where("news_id=?", news.news_id).execute();

											News newsDB = new Select().from(News.class).where("news_id=?", news.news_id).executeSingle();
											if (newsDB != null) {
												// Update
												if (news.dtdelete != null) {
													newsDB.delete();
													// Skips recreating category links for a deleted
													// item.
													continue;
												} else {
													newsDB.title = news.title;
													newsDB.subtitle = news.subtitle;
													newsDB.luogo = news.luogo;
													newsDB.tags = news.tags;
													newsDB.author = news.author;
													newsDB.content = news.content;
													newsDB.link = news.link;
													newsDB.video = news.video;
													newsDB.photosmall = news.photosmall;
													newsDB.photolarge = news.photolarge;
													newsDB.flhome = news.flhome;
													newsDB.dtlastupdate = news.dtlastupdate;
													newsDB.dtdelete = news.dtdelete;
													newsDB.calendar = news.calendar;
													newsDB.dt_start = news.dt_start;
													newsDB.dt_end = news.dt_end;
													newsDB.order = news.order;
													newsDB.save();

												}
											} else {
												if (news.dtdelete != null) {
													continue;
												}
												news.save();
											}

											// Writes one link row per listed category, using only
											// its category_id.
											for (Category category : news.categories) {
												final CategoriesNews cn = new CategoriesNews();
												cn.category_id = category.category_id;
												cn.news_id = news.news_id;
												cn.save();
											}
										}

										// Foursquare
										for (Foursquare foursquare : response.root.foursquare) {
											Foursquare fsDB = new Select().from(Foursquare.class).where("foursquare_id=?", foursquare.foursquare_id).executeSingle();
											if (fsDB != null) {
												// Update
												if (foursquare.dtdelete != null) {
													fsDB.delete();
												} else {
													fsDB.name = foursquare.name;
													fsDB.dtlastupdate = foursquare.dtlastupdate;
													fsDB.dtdelete = foursquare.dtdelete;

													fsDB.save();
												}
											} else {
												if (foursquare.dtdelete == null) {
													foursquare.save();
												}
											}
										}

										// Youtube
										for (Youtube youtube : response.root.youtube) {
											Youtube ytDB = new Select().from(Youtube.class).where("youtube_id=?", youtube.youtube_id).executeSingle();
											if (ytDB != null) {
												// Update
												if (youtube.dtdelete != null) {
													ytDB.delete();
												} else {
													ytDB.titolo = youtube.titolo;
													ytDB.descrizione = youtube.descrizione;
													ytDB.link = youtube.link;
													ytDB.thumb = youtube.thumb;
													ytDB.dtlastupdate = youtube.dtlastupdate;
													ytDB.dtdelete = youtube.dtdelete;
													ytDB.save();
												}
											} else {
												if (youtube.dtdelete == null) {
													youtube.save();
												}
											}
										}

										// PlaceHolder
										for (PlaceHolder placeholder : response.root.placeholder) {
											// Placeholders are matched by name and always saved. A
											// dtdelete value is stored but never removes the row.
											PlaceHolder plDB = new Select().from(PlaceHolder.class).where("name=?", placeholder.name).executeSingle();
											if (plDB != null) {
												// Update
												plDB.name = placeholder.name;
												plDB.value = placeholder.value;
												plDB.dtlastupdate = placeholder.dtlastupdate;
												plDB.dtdelete = placeholder.dtdelete;
												plDB.save();
											} else {
												placeholder.save();
											}
										}

										// Lang
										for (Lang lang : response.root.lang) {
											// Languages are matched by codice, the same key
											// SettingsFragment uses to look up the selected one.
											Lang langDB = new Select().from(Lang.class).where("codice=?", lang.codice).executeSingle();
											if (langDB != null) {
												// Update
												if (lang.dtdelete != null) {
													langDB.delete();
												} else {
													langDB.codice = lang.codice;
													langDB.nome = lang.nome;
													langDB.dtlastupdate = lang.dtlastupdate;
													langDB.dtdelete = lang.dtdelete;
													langDB.save();
												}
											} else {
												if (lang.dtdelete == null) {
													lang.save();
												}
											}
										}

										// The new reset code and timestamp are stored only when
										// every merge finished without an exception. After a
										// failure the old values remain, so the next sync asks for
										// the same changes again.
										ActiveAndroid.setTransactionSuccessful();

										AppSettings.setResetCode(response.root.reset);
										// Stored in seconds, so 1400000000123 ms becomes
										// 1400000000.
										AppSettings.setLastUpdate(System.currentTimeMillis() / 1000L);
									} catch (Exception e) {
										ex = e;
										e.printStackTrace();
									} finally {
										ActiveAndroid.endTransaction();
									}

									Intent intent = new Intent(SYNC_COMPLETED);
									// The extra is null on success, or the exception caught during
									// the merge.
									intent.putExtra(EXTRA_EXCEPTION, ex);
									LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

									if (listener != null) {
										listener.onSyncCompleted(ex);
									}
								}
							});
						}
					}).start();
				}
			}
		});
	}
}
