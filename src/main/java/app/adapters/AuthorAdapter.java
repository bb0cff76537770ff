/*
 * Shows a list of Page items as rows of the author_item layout in a RecyclerView. Each row has a
 * name, a post count, a relative time of the last post and an optional thumbnail fetched by
 * Picasso. The RecyclerView calls onCreateViewHolder to inflate a row and build an
 * AuthorViewHolder, which looks up its child views once. It then calls onBindViewHolder to fill
 * those views from the item at a position. The adapter keeps the caller's list itself, not a copy,
 * so that list's size and order drive getItemCount and binding.
 */
package app.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppConfig;
import com.velvitra.circular.app.AppController;
import app.model.Page;
import app.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorViewHolder> {

	private Activity activity;
	/**
	 * Replaced by the constructor's list. A null list there makes getItemCount throw
	 * NullPointerException.
	 */
	private List<Page> items = new ArrayList<>();

	public AuthorAdapter(Activity activity, List<Page> items) {
		AppController.getInstance().initialize();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(AuthorViewHolder holder, int position) {
		Page item = items.get(position);
		holder.nameView.setText(AppUtils.fromHtml(item.getName()));
		// A count of 12 becomes the text "12 posts" before the markup is parsed.
		holder.categoryView.setText(AppUtils.fromHtml(item.getPostCount() + " posts"));
		// getLastPostDate() must hold epoch milliseconds as a decimal string. Any other text makes
		// Long.parseLong throw NumberFormatException. A minimum resolution of a second lets spans
		// under a minute show in seconds.
		CharSequence relativeTimeStamp = DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getLastPostDate()),
				System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
		holder.timestampView.setText(relativeTimeStamp);

		// With no thumbnail the image is hidden so the row collapses. A reused row shows it again for
		// an item that has one.
		if (item.getThumbnail() != null) {
			holder.imageView.setVisibility(View.VISIBLE);
			Picasso.get().load(item.getThumbnail()).into(holder.imageView);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public AuthorViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.author_item, parent,
				false);
		return new AuthorViewHolder(itemView, viewType, activity);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The position doubles as the id, so an item's id shifts when earlier items are added or
	 * removed.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	public static class AuthorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView nameView, categoryView, timestampView;
		ImageView imageView;
		LinearLayout rtlView;
		TextView descriptionView;

		/**
		 * setLayoutDirection below needs API 17, which this annotation declares.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public AuthorViewHolder(View view, int viewType, Context context) {
			super(view);
			view.setClickable(true);
			view.setOnClickListener(this);
			nameView = (TextView) itemView.findViewById(R.id.name);
			categoryView = (TextView) itemView.findViewById(R.id.category);
			timestampView = (TextView) itemView.findViewById(R.id.timestamp);
			imageView = (ImageView) itemView.findViewById(R.id.feedImage1);
			rtlView = (LinearLayout) itemView.findViewById(R.id.rtlView);
			// When AppConfig.rtl is set, the row's rtlView is laid out right to left.
			if (AppConfig.rtl) {
				rtlView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}
			descriptionView = (TextView) itemView.findViewById(R.id.txtDescription);
		}

		@Override
		public void onClick(View view) {

		}

	}
}
