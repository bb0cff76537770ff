/*
 * Collects a name, an email and a message and hands them to a mail app as a mailto intent; the app
 * itself sends nothing. send() checks the three fields in order and stops at the first blank one.
 */
package com.velvitra.circular.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitra.circular.R;

/** A contact form whose message is handed to the mail app. */
public class ContactActivity extends AppCompatActivity {
	private EditText nameView, emailView, messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		setTitle(R.string.contact_us);
		nameView = (EditText) findViewById(R.id.contactName);
		emailView = (EditText) findViewById(R.id.contactEmail);
		messageView = (EditText) findViewById(R.id.contactMessage);
		findViewById(R.id.contactSend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		for (EditText field : new EditText[] {nameView, emailView, messageView}) {
			// The text is trimmed, so a field of only spaces counts as blank; the first blank
			// field gets the error and the focus, and the later fields are not checked.
			if (field.getText().toString().trim().isEmpty()) {
				field.setError(getString(R.string.required));
				field.requestFocus();
				return;
			}
		}
		// ACTION_SENDTO with a mailto: URI narrows the apps offered to those that handle mail.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_address)));
		// The sender's name and email go into the subject through the contact_subject format
		// string.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject, nameView.getText(), emailView.getText()));
		intent.putExtra(Intent.EXTRA_TEXT, messageView.getText().toString());
		startActivity(intent);
	}
}
