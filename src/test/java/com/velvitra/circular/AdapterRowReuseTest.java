/*
 * Checks that three list adapters undo, when a row is bound again, the hiding they did for an item
 * that lacked a value. bindTwice creates one view holder and binds it to item 0, which lacks the
 * image or description, and then to item 1, which has it. The row must come back visible. This is
 * what happens when a RecyclerView reuses a row for another item. The second items take their
 * image address from the stub site that Harness starts before each test.
 */
package com.velvitra.circular;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.activities.ContactActivity;
import com.velvitra.circular.app.AppController;
import com.velvitra.circular.app.AppSettings;

import app.adapters.AuthorAdapter;
import app.adapters.CommentAdapter;
import app.adapters.FeedAdapter;
import app.model.Page;
import app.model.Post;
import app.model.UserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A row that hid a view for an item without its value shows it again for the next item that has one. */
public class AdapterRowReuseTest extends Harness {
	/**
	 * Every item gets the same date, so the only difference between the two bindings is the field
	 * under test.
	 */
	static final String DATE = "1797300000000";
	private final Activity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

	/**
	 * The raw adapter type lets one helper take adapters whose holder types differ, at the cost of
	 * the suppressed unchecked calls.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private View bindTwice(RecyclerView.Adapter adapter, int viewType) {
		// The FrameLayout serves only as the parent for inflation; no layout pass is needed to
		// create and bind a holder.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), viewType);
		// Binding position 0 first matters: it hides the view, so the second bind must show it
		// again.
		adapter.bindViewHolder(holder, 0);
		adapter.bindViewHolder(holder, 1);
		return holder.itemView;
	}

	private Post post(String descriptionText) {
		Post post = new Post();
		post.setName("Name");
		post.setCategory("News");
		post.setDescription(descriptionText);
		post.setDate(DATE);
		return post;
	}

	@Test
	public void authorRowShowsTheNextAvatar() {
		// Ann has a null avatar and Dan one on the stub site, so the first bind hides the image
		// that the second must show.
		View row = bindTwice(new AuthorAdapter(activity, Arrays.asList(new Page("Ann", "3", DATE, null),
				new Page("Dan", "3", DATE, site.base + "images/dan.png"))), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.feedImage1).getVisibility());
	}

	@Test
	public void largeFeedRowShowsTheNextDescription() {
		// The large style is saved before binding, so view type 1 is taken to be the row that
		// shows descriptions.
		AppController.getInstance().getSettings().save(AppSettings.LIST_VIEW_TYPE, "large");
		View row = bindTwice(new FeedAdapter(activity, Arrays.asList(post(""), post("Second text"))), 1);
		TextView description = row.findViewById(R.id.txtDescription);
		assertEquals(View.VISIBLE, description.getVisibility());
		// The text check makes sure the reused row holds the second item's text, not just a
		// visible view.
		assertEquals("Second text", description.getText().toString());
	}

	@Test
	public void commentRowShowsTheNextProfilePicture() {
		// Bob's null picture hides the view and Cleo's picture must show it again on the same row.
		View row = bindTwice(new CommentAdapter(activity, Arrays.asList(new UserInfo("Bob", "Hi", DATE, null),
				new UserInfo("Cleo", "Hello", DATE, site.base + "images/cleo.png"))), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.profilePic).getVisibility());
	}
}
