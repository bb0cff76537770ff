/*
 * Shows a list of related Post items as rows of the listview_item_related layout, filling only
 * each row's name from markup. Every position reports view type 1, and onCreateViewHolder always
 * builds a RelatedViewHolder, so onBindViewHolder can cast the base holder type back to it. The
 * holder finds its name, image, lock icon and rtlView once at creation. It applies right-to-left
 * layout when AppConfig.rtl is set.
 */
package app.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppConfig;
import com.velvitra.circular.app.AppController;
import app.model.Post;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedBaseViewHolder> {

	private Activity activity;
	private List<Post> items = new ArrayList<>();

	public RelatedAdapter(Activity activity, List<Post> items) {
		AppController.getInstance().initialize();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(RelatedBaseViewHolder holder, int position) {
		Post item = items.get(position);

		// The cast holds because onCreateViewHolder returns only RelatedViewHolder.
		RelatedViewHolder itemHolder = (RelatedViewHolder) holder;

		itemHolder.nameView.setText(AppUtils.fromHtml(item.getName()));
	}

	@Override
	public RelatedBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView;

		// Create a new view.
		itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_related, parent, false);

		return new RelatedViewHolder(itemView, viewType, activity);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids move with positions.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	/**
	 * Inner base class for this adapter's holders. Being non-static, each holder keeps a reference
	 * to the adapter.
	 */
	public class RelatedBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public RelatedBaseViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(View view) {

		}
	}

	public class RelatedViewHolder extends RelatedAdapter.RelatedBaseViewHolder implements View.OnClickListener {
		TextView nameView;
		ImageView imageView, lockIcon;
		LinearLayout rtlView;

		/**
		 * setLayoutDirection needs API 17, as the annotation declares.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public RelatedViewHolder(View view, int viewType, Context context) {
			super(view);
			view.setClickable(true);
			view.setOnClickListener(this);
			nameView = (TextView) itemView.findViewById(R.id.name);
			imageView = (ImageView) itemView.findViewById(R.id.image);
			lockIcon = (ImageView) itemView.findViewById(R.id.icon_lock);
			rtlView = (LinearLayout) itemView.findViewById(R.id.rtlView);
			if (AppConfig.rtl) {
				rtlView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}

		}

		@Override
		public void onClick(View view) {

		}

	}

}
