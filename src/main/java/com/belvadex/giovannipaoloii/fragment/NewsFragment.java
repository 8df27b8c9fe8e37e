/*
 * Shows one News row, found by the ARG_NEWS_ID argument. It lays out a title, optional subtitle,
 * calendar dates and large photo above a WebView that renders the article HTML with an inline
 * stylesheet. The options menu is built from the loaded row, so onViewCreated rebuilds it once
 * mNews exists. The bookmark, share and video actions all read that same row, and the bookmark
 * action also changes it. getActionBarTitle returns the article title, or an empty string before
 * the row loads.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.News;
import com.belvadex.giovannipaoloii.network.APIClient;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;
import com.belvadex.utils.IQLibrary;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsFragment extends Fragment implements MainActivity.ActionBarConfigurer {
	public static final String ARG_NEWS_ID = "news_id";

	/**
	 * Null until onViewCreated finds the row. The menu is not inflated while it is null, so the
	 * action methods, which all dereference it, can only run after it loads.
	 */
	private News mNews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu below is never invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		if(args!=null && args.containsKey(ARG_NEWS_ID)) {
			Long id = args.getLong(ARG_NEWS_ID);
			// executeSingle gives null when no row has this news_id, which leaves every view at
			// its layout defaults.
			mNews = new Select().from(News.class).where("news_id=?", id).executeSingle();
			if(mNews!=null) {
				GAUtil.sendEvent("Articolo", "Dettaglio", mNews.title, null);
				((TextView)view.findViewById(R.id.tv_title)).setText(mNews.title);
				if(!TextUtils.isEmpty(mNews.subtitle)) {
					((TextView)view.findViewById(R.id.tv_subtitle)).setText(mNews.subtitle);
				} else {
					view.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
				}

				if(mNews.calendar!=0) {
					// Month names are always Italian, whatever the device locale. The "%s - %s"
					// pattern goes through getValue before both dates are put into it.
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ITALIAN);
					String format = PlaceHolderUtils.getValue("%s - %s").toString();
					((TextView)view.findViewById(R.id.tv_calendar_date)).setText(String.format(format, sdf.format(mNews.dt_start), sdf.format(mNews.dt_end)));
				} else {
					view.findViewById(R.id.tv_calendar_date).setVisibility(View.GONE);
				}

				if(mNews.photolarge!=null && mNews.photolarge.length()>0) {
					ImageView iv = (ImageView)view.findViewById(R.id.iv_image);
					APIClient.getInstance().downloadImage(getActivity(), iv, mNews.photolarge);
					iv.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.iv_image).setVisibility(View.GONE);
				}

				WebView webView = (WebView)view.findViewById(R.id.wv_content);
				webView.setBackgroundColor(Color.TRANSPARENT);
				// Together with the WRAP_CONTENT height set in onPageFinished, this makes the page
				// height follow its content.
				webView.setScrollContainer(false);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Let the WebView grow to the height of its content
						ViewGroup.LayoutParams params = view.getLayoutParams();
						params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						view.requestLayout();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every link tapped inside the article goes to an external intent.
						// Returning true keeps the WebView on the article, and a failed start is
						// dropped.
						try {
							Intent intent = IQLibrary.IntentUtils.openUrl(url);
							startActivity(intent);
						} catch(Exception e) {	}
						return true;
					}
				});

				// The font path in this style is resolved against the asset base URL passed to
				// loadDataWithBaseURL below.
				String style = "<style type='text/css'>*, body { background: transparent; color:#ffffff; margin:0px; margin-top:0px; font-family: 'futura', Verdana, sans-serif; width:100%; text-align:left; word-wrap: break-word;}@font-face { font-family: 'futura'; src: url('fonts/FuturaLT.ttf'); }a:link,a:visited,a:hover,a:active {color:#ffffff}</style>";
				String content = mNews.content;
				// The content is inserted into the body as it is, so its HTML tags render as
				// markup.
				String html = String.format("<html><head>%s</head><body>%s</body></html>", style, content);

				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");

				// The menu may have been built before mNews existed and left empty, so it is
				// rebuilt now.
				ActivityCompat.invalidateOptionsMenu(getActivity());
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).updateActionBar();
		GAUtil.sendScreenName("Articolo");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem actions = menu.findItem(R.id.action_actions);
		// Inflation is skipped when the menu already holds action_actions.
		if(actions == null) {
			if(mNews == null) {
				return;
			}
			inflater.inflate(R.menu.news, menu);

			MenuItem bookmark = menu.findItem(R.id.action_bookmarks);
			if(mNews.preferito == 1) {
				bookmark.setTitle(PlaceHolderUtils.getValue("Rimuovi dai preferiti").toString());
			} else {
				bookmark.setTitle(PlaceHolderUtils.getValue("Aggiungi ai preferiti").toString());
			}
			MenuItem share = menu.findItem(R.id.action_share);
			share.setVisible(!TextUtils.isEmpty(mNews.link));
			MenuItem video = menu.findItem(R.id.action_video);
			video.setVisible(!TextUtils.isEmpty(mNews.video));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void bookmarkAction() {
		// Flips between 0 and 1 and saves at once. For example, a row with 1 becomes 0, and the
		// rebuilt menu then shows the add label.
		mNews.preferito = (mNews.preferito == 0) ? 1L : 0L;
		mNews.save();
		GAUtil.sendEvent("Articolo", "Opzioni", "Preferito", mNews.preferito);
		ActivityCompat.invalidateOptionsMenu(getActivity());
	}

	private void shareAction() {
		String title = mNews.title;
		String link = mNews.link;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The text is the title and link joined by one space. The share item is hidden when link
		// is empty.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + link);
		try {
			startActivity(Intent.createChooser(intent, PlaceHolderUtils.getValue("Condividi").toString()));
		} catch(Exception ex) { }
		GAUtil.sendEvent("Articolo", "Condividi", "Altro", null);
	}

	private void videoAction() {
		try {
			Intent intent = IQLibrary.IntentUtils.openUrl(mNews.video);
			startActivity(intent);
		} catch(Exception ex) { }
		GAUtil.sendEvent("Articolo", "Mostra", "Video", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the three article actions are consumed here; any other id goes to the default
		// handling.
		boolean handled = true;
		switch(item.getItemId()) {
			case R.id.action_bookmarks: {
				bookmarkAction();
				break;
			}
			case R.id.action_share: {
				shareAction();
				break;
			}
			case R.id.action_video: {
				videoAction();
				break;
			}
			default: {
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}

	@Override
	public String getActionBarTitle() {
		return (mNews != null) ? mNews.title : "";
	}
}
