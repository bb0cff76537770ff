/*
 * Shows two spinners, for the list style and the menu type, preset from the current settings. On
 * save it writes both picks into the settings store and closes. The values are stored as the
 * spinners' item text, and AppSettings returns them instead of the shipped values from then on.
 */
package com.velvitra.circular.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppController;
import com.velvitra.circular.app.AppSettings;

import java.util.Arrays;

/** Lets the user pick the list style and the menu type; the picks override the shipped settings. */
public class SettingsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitle(R.string.action_settings);
		final AppSettings settings = AppController.getInstance().getSettings();
		final Spinner listViewType = (Spinner) findViewById(R.id.listViewType);
		final Spinner menuType = (Spinner) findViewById(R.id.menuType);
		// The position is the current value's index in the list_view_types array, so the spinner's
		// entries must follow that array's order; a value missing from the array gives -1.
		listViewType.setSelection(Arrays.asList(getResources().getStringArray(R.array.list_view_types))
				.indexOf(settings.getListViewType()));
		menuType.setSelection(Arrays.asList(getResources().getStringArray(R.array.menu_types))
				.indexOf(settings.getMenuType()));
		findViewById(R.id.settingsSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both picks are saved on every save, even unchanged ones, so after the first save
				// neither setting falls back to the shipped value.
				settings.save(AppSettings.LIST_VIEW_TYPE, listViewType.getSelectedItem().toString());
				settings.save(AppSettings.MENU_TYPE, menuType.getSelectedItem().toString());
				finish();
			}
		});
	}
}
