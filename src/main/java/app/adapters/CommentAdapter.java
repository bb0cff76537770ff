/*
 * Shows a list of UserInfo comments as rows of the commentview_item layout. Each row has the
 * author, the content parsed from markup, a relative time and an optional avatar loaded by
 * Picasso. The RecyclerView builds a CommentViewHolder per row, which looks up its four child
 * views once. onBindViewHolder refills those views from the comment at each position as rows are
 * reused. The adapter holds the caller's list by reference.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppController;
import app.model.UserInfo;
import app.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

	private Activity activity;
	/**
	 * Overwritten by the constructor. The list passed in must not be null, or getItemCount throws.
	 */
	private List<UserInfo> items = new ArrayList<>();

	public CommentAdapter(Activity activity, List<UserInfo> items) {
		AppController.getInstance().initialize();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(CommentViewHolder holder, int position) {
		final UserInfo userInfo = items.get(position);
		holder.authorView.setText(AppUtils.fromHtml(userInfo.getAuthor()));
		// Content goes through AppUtils.fromHtml, so markup in a comment shows as styled text
		// rather than raw tags.
		holder.contentView.setText(AppUtils.fromHtml(userInfo.getContent()));
		// getDate() must hold epoch milliseconds. Non-numeric text makes Long.parseLong
		// throw NumberFormatException.
		CharSequence relativeTimeStamp = DateUtils.getRelativeTimeSpanString(Long.parseLong(userInfo.getDate()),
				System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL);
		holder.timestampView.setText(relativeTimeStamp);

		// A null avatar hides the picture. A reused row shows it again for a comment that has one.
		if (userInfo.getAvatar() != null) {
			holder.profilePicView.setVisibility(View.VISIBLE);
			Picasso.get().load(userInfo.getAvatar()).into(holder.profilePicView);
		} else {
			holder.profilePicView.setVisibility(View.GONE);
		}
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.commentview_item, parent,
				false);
		return new CommentViewHolder(itemView, viewType, activity);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id, so ids follow positions rather than particular comments.
		return i;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter. It registers itself as the row's
	 * click listener.
	 */
	public static class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView authorView, contentView, timestampView;
		ImageView profilePicView;

		public CommentViewHolder(View view, int viewType, Context context) {
			super(view);
			view.setClickable(true);
			view.setOnClickListener(this);
			authorView = (TextView) itemView.findViewById(R.id.author);
			contentView = (TextView) itemView.findViewById(R.id.content);
			timestampView = (TextView) itemView.findViewById(R.id.timestamp);
			profilePicView = (ImageView) itemView.findViewById(R.id.profilePic);
		}

		@Override
		public void onClick(View view) {

		}

	}
}
