/*
 * Runs the settings screen, which shows the name of the current language from the local Lang table
 * and a checkbox for push notifications. Tapping the language row opens a single-choice dialog
 * built from every stored Lang. Picking a different language saves its code, zeroes the stored
 * reset code and last-update time, updates the label and asks MainActivity to sync. Each time the
 * fragment starts, it re-reads the label text and the action-bar title from placeholders.
 */
package com.belvadex.giovannipaoloii.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.belvadex.giovannipaoloii.R;
import com.belvadex.giovannipaoloii.activity.MainActivity;
import com.belvadex.giovannipaoloii.database.Lang;
import com.belvadex.giovannipaoloii.util.AppSettings;
import com.belvadex.giovannipaoloii.util.GAUtil;
import com.belvadex.giovannipaoloii.util.PlaceHolderUtils;

import java.util.List;

/**
 * Acts as a MainActivity.ActionBarConfigurer by supplying its title through getActionBarTitle.
 */
public class SettingsFragment extends Fragment implements MainActivity.ActionBarConfigurer {

	private TextView mLanguageTextView;
	private TextView mLanguageSelectedTextView;
	private CheckBox mPushCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLanguageTextView = (TextView) view.findViewById(R.id.tv_language);
		// These view fields are assigned only here, so chooseLanguage, updateLanguage and
		// updateLanguageLabel work only after onViewCreated has run.
		mLanguageSelectedTextView = (TextView) view.findViewById(R.id.tv_language_selected);
		// set current lang
		Lang lang = new Select().from(Lang.class).where("codice=?", AppSettings.getLanguage()).executeSingle();
		// None before languages are synced, or once sync has deleted the selected one.
		if (lang != null)
			mLanguageSelectedTextView.setText(lang.nome);

		view.findViewById(R.id.row1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseLanguage();
			}
		});

		mPushCheckBox = (CheckBox) view.findViewById(R.id.cb_push);
		// The stored value is applied before the listener is attached, so the initial setChecked
		// does not write back to AppSettings.
		mPushCheckBox.setChecked(AppSettings.getPush());

		mPushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppSettings.setPush(isChecked);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// Refreshed on every start rather than once, so placeholder text changed by a sync shows
		// up when the user returns to this screen.
		updateLanguageLabel();
		((MainActivity) getActivity()).updateActionBar();

		GAUtil.sendScreenName("Impostazioni");
	}

	@Override
	public String getActionBarTitle() {
		return PlaceHolderUtils.getValue("Impostazioni").toString();
	}

	private void chooseLanguage() {
		final String code = AppSettings.getLanguage();
		// load all langs
		final List<Lang> langs = new Select().from(Lang.class).execute();
		CharSequence[] items = new CharSequence[langs.size()];
		// A value of -1 leaves no row preselected when the current code matches no stored
		// language. The comparison ignores case, so "IT" matches "it".
		int checkedItem = -1;
		for (int i = 0; i < langs.size(); i++) {
			Lang lang = langs.get(i);
			items[i] = lang.nome;
			if (code.equalsIgnoreCase(lang.codice)) {
				checkedItem = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The index into langs is valid because items was filled in the same order from
				// this same list.
				final Lang lang = langs.get(which);
				updateLanguage(lang);
			}
		});
		builder.show();
	}

	private void updateLanguage(Lang lang) {
		String currentCode = AppSettings.getLanguage();

		// Picking the language that is already selected does nothing. Zeroing the last update
		// makes APIClient.sync omit dt_lastupdate and reset. A stored reset of 0 also means the
		// local tables are wiped if the server reports any other reset code.
		if (!currentCode.equals(lang.codice)) {
			AppSettings.setLanguage(lang.codice);
			AppSettings.setResetCode(0);
			AppSettings.setLastUpdate(0);

			mLanguageSelectedTextView.setText(lang.nome);

			((MainActivity) getActivity()).sync(0);
		}
	}

	private void updateLanguageLabel() {
		mLanguageTextView.setText(PlaceHolderUtils.getValue("Lingua").toString());
	}
}
