/*
 * Drives the contact form and the settings screen through Robolectric, against the stub site that
 * Harness starts. The contact test reaches the form through the main screen's floating button. It
 * then checks that sending is refused while any field is empty, and that a full form starts a mail
 * intent. The settings test changes both spinners and saves. It then builds new main and tab
 * screens, which must show the drawer entries, list style and tabs that follow from the saved
 * choice.
 */
package com.velvitra.circular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.velvitra.circular.activities.ContactActivity;
import com.velvitra.circular.activities.MainActivity;
import com.velvitra.circular.activities.MainTabModeActivity;
import com.velvitra.circular.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactAndSettingsTest extends Harness {

	@Test
	public void contactRefusesEachEmptyFieldThenHandsTheMessageToTheMailApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fab).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
		assertTrue(texts(contact.getWindow().getDecorView()).contains("Contact us"));
		String[] values = {"Eve", "eve@example.org", "Hello editors"};
		int[] fields = {R.id.contactName, R.id.contactEmail, R.id.contactMessage};
		for (int i = 0; i < fields.length; i++) {
			EditText field = contact.findViewById(fields[i]);
			contact.findViewById(R.id.contactSend).performClick();
			assertNotNull(field.getError());
			// Checking that no activity started on every refused click shows that validation stops
			// the send before any intent is built.
			assertNull(shadowOf(contact).getNextStartedActivity());
			field.setText(values[i]);
		}
		// After the three passes all fields hold text, so this is the first click that may start
		// an activity.
		contact.findViewById(R.id.contactSend).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The recipient is fixed and not taken from the form, while the subject joins the sender's
		// name with the address in angle brackets and the body is the message as typed.
		assertEquals("mailto:editor@postsite.example", mail.getDataString());
		assertEquals("Message from Eve <eve@example.org>", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello editors", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsPickTheListStyleAndTheMenuTypeOverTheShippedOnes() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(texts(settings.getWindow().getDecorView()).contains("Settings"));
		Spinner listViewType = settings.findViewById(R.id.listViewType);
		Spinner menuType = settings.findViewById(R.id.menuType);
		// These are the selections before any change, so picking index 1 below is a real change
		// for both spinners.
		assertEquals("small", listViewType.getSelectedItem());
		assertEquals("category_menu", menuType.getSelectedItem());
		// The later assertions depend on index 1 in both spinners: the drawer and tab lists
		// expected below differ from the ones MainActivityTest expects with the default
		// selections.
		listViewType.setSelection(1);
		menuType.setSelection(1);
		settings.findViewById(R.id.settingsSave).performClick();
		// Saving both stores the choices and closes the screen.
		assertTrue(settings.isFinishing());

		// A MainActivity built after the save reads the stored choices, so its drawer and list
		// reflect them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.view.Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < drawer.size(); i++) {
			entries.add(drawer.getItem(i).getTitle().toString());
		}
		assertEquals(Arrays.asList("Home", "Recently added", "Culture", "Java", "Contact page", "Forum"), entries);
		View frame = main.findViewById(R.id.frame_container);
		// titles is called only for its wait: it idles the main looper and blocks until the list
		// has rows, so the texts read next come from loaded rows.
		titles(frame);
		// Only a prefix is matched, so the test does not depend on the full length of the shown
		// text; rows show this text only in the large style chosen above.
		assertTrue(texts(frame).stream().anyMatch(text -> text.startsWith("The new library opened on Monday")));
		MainTabModeActivity tabs = Robolectric.buildActivity(MainTabModeActivity.class).setup().get();
		// The tab screen follows the same saved menu choice, so its tabs match the drawer's three
		// list entries.
		assertEquals(Arrays.asList("Recent", "Culture", "Java"), MainTabModeActivityTest.tabTitles(tabs));
	}
}
