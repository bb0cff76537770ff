/*
 * Shows a post's comments and, when the "user_can_comment" extra is true, lets the user add one.
 * onCreate builds the comments/ path once from the "post_id" extra. load() serves both the first
 * GET and each POST from send(), and either response is the full comment list, which replaces the
 * shared list in place before the adapter redraws.
 */
package com.velvitra.circular.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velvitra.circular.R;
import com.velvitra.circular.app.AppController;

import app.adapters.CommentAdapter;
import app.model.UserInfo;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The "post_id" post's comments; when "user_can_comment", a box to add one. */
public class PostComments extends AppCompatActivity {
	private final List<UserInfo> comments = new ArrayList<>();
	private CommentAdapter adapter;
	private EditText commentText;
	/**
	 * Built from the "post_id" extra, so "P42" gives "comments/P42/".
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_comments);
		setTitle(AppUtils.fromHtml(getIntent().getStringExtra("post_title")));
		path = "comments/" + getIntent().getStringExtra("post_id") + "/";
		RecyclerView list = (RecyclerView) findViewById(R.id.comments);
		list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new CommentAdapter(this, comments);
		list.setAdapter(adapter);
		commentText = (EditText) findViewById(R.id.commentText);
		// Defaults to false, so the box stays hidden unless the caller says the user may comment.
		boolean canComment = getIntent().getBooleanExtra("user_can_comment", false);
		findViewById(R.id.commentBox).setVisibility(canComment ? View.VISIBLE : View.GONE);
		findViewById(R.id.commentSend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		load(Request.Method.GET, null);
	}

	private void send() {
		String text = commentText.getText().toString().trim();
		// The text is trimmed, so a comment of only spaces gets an error on the box and no request
		// is sent.
		if (text.isEmpty()) {
			commentText.setError(getString(R.string.required));
			return;
		}
		// The box is emptied before the request is queued.
		commentText.setText("");
		// JSONObject.quote adds the quotes and escapes the text, so typing hi sends
		// {"content":"hi"}, and a typed quote mark goes out as \".
		load(Request.Method.POST, "{\"content\":" + JSONObject.quote(text) + "}");
	}

	/** Both the GET and the POST answer the post's comments, which replace the list. */
	private void load(int method, String body) {
		AppController.getInstance().addToRequestQueue(AppUtils.apiRequest(this, method, path, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONArray items = new JSONArray(response);
							// Cleared so that the answer replaces the list instead of being added
							// to it.
							comments.clear();
							for (int i = 0; i < items.length(); i++) {
								JSONObject comment = items.getJSONObject(i);
								// Dates become the text of their epoch milliseconds, and a null
								// avatar stays null.
								comments.add(new UserInfo(comment.getString("author"), comment.getString("content"),
										String.valueOf(comment.getLong("date")),
										comment.isNull("avatar") ? null : comment.getString("avatar")));
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}));
	}
}
