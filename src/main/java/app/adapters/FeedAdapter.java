/*
 * Shows a feed of Post items in a RecyclerView as three row kinds: section dividers, post rows and
 * native ads. getItemViewType maps each item's flags to type 0, 1 or 2. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the holder back by that type
 * and fills it. Post rows take their layout from a resource passed to the constructor or, when
 * none is given, from the list view type in the app settings, which both creation and binding
 * read. Ad rows start a fresh AdLoader request on every bind and fill the ad view when it returns.
 */
package app.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitra.circular.R;
import com.velvitra.circular.app.AppConfig;
import com.velvitra.circular.app.AppController;
import app.model.Post;
import app.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedBaseViewHolder> {

	private Activity activity;
	/**
	 * Holds the loader from the most recent populateAd call. Each call replaces it, so the
	 * callbacks check whichever loader was built last.
	 */
	private AdLoader adLoader;
	/**
	 * A positive value is a layout resource that overrides the settings-based choice for post
	 * rows. The -1 left by the two-argument constructor means none.
	 */
	private int layoutRes = -1;
	private List<Post> items = new ArrayList<>();

	public FeedAdapter(Activity activity, List<Post> items) {
		AppController.getInstance().initialize();
		this.activity = activity;
		this.items = items;
	}

	public FeedAdapter(Activity activity, List<Post> items, int layoutRes) {
		AppController.getInstance().initialize();
		this.activity = activity;
		this.items = items;
		this.layoutRes = layoutRes;
	}

	/**
	 * Builds an ad loader for the unit id in R.string.unit_id_native and attaches two handlers. A
	 * success handler fills adView and shows cardView, and a failure handler hides cardView. It
	 * then starts one request.
	 */
	private void populateAd(final UnifiedNativeAdView adView, final CardView cardView) {
		AdLoader.Builder builder = new AdLoader.Builder(activity,
				activity.getString(R.string.unit_id_native));

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

				((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
				((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
				((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

				NativeAd.Image icon = unifiedNativeAd.getIcon();

				if (icon == null) {
					// Missing optional assets use INVISIBLE rather than GONE, so each view keeps
					// its space and the ad layout does not shift.
					adView.getIconView().setVisibility(View.INVISIBLE);
				} else {
					((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
					adView.getIconView().setVisibility(View.VISIBLE);
				}

				if (unifiedNativeAd.getPrice() == null) {
					adView.getPriceView().setVisibility(View.INVISIBLE);
				} else {
					adView.getPriceView().setVisibility(View.VISIBLE);
					((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
				}

				if (unifiedNativeAd.getStore() == null) {
					adView.getStoreView().setVisibility(View.INVISIBLE);
				} else {
					adView.getStoreView().setVisibility(View.VISIBLE);
					((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
				}

				if (unifiedNativeAd.getStarRating() == null) {
					adView.getStarRatingView().setVisibility(View.INVISIBLE);
				} else {
					((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
					adView.getStarRatingView().setVisibility(View.VISIBLE);
				}

				if (unifiedNativeAd.getAdvertiser() == null) {
					adView.getAdvertiserView().setVisibility(View.INVISIBLE);
				} else {
					((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}

				// Hands the loaded ad to the container view, which links it to the asset views
				// registered in AdViewHolder.
				adView.setNativeAd(unifiedNativeAd);

				cardView.setVisibility(View.VISIBLE);

				// Completion is logged only once the loader reports no request still in progress.
				if (adLoader.isLoading()) {
					return;
				} else {
					Log.d("AdMob Loader", "Loading Complete");
				}
			}
		});

		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
				// A failed request hides the whole card with GONE, so the ad row takes no space in
				// the feed.
				cardView.setVisibility(View.GONE);

				if (adLoader.isLoading()) {
					return;
				}

			}
		});

		// The field is assigned before loadAd starts the request, so both callbacks find a built
		// loader when they read adLoader.
		adLoader = builder.build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onBindViewHolder(FeedBaseViewHolder holder, int position) {
		Post item = items.get(position);

		// Every bind of an ad row, including a rebind after scrolling, starts a new ad request
		// through populateAd.
		if (holder.getItemViewType() == 2) { // Ad View

			AdViewHolder adHolder = (AdViewHolder) holder;

			UnifiedNativeAdView adView = adHolder.getAdView();

			CardView cardView = adHolder.getCardView();

			populateAd(adView, cardView);

		} else {

			if (holder.getItemViewType() == 1) { // feedView
				ItemViewHolder itemHolder = (ItemViewHolder) holder;
				itemHolder.nameView.setText(AppUtils.fromHtml(item.getName()));
				itemHolder.categoryView.setText(AppUtils.fromHtml(item.getCategory()));

				// Read again at bind time, so it must match the value in force when the holder was
				// built. descriptionView is only looked up for "large". A switch on a null string
				// throws NullPointerException.
				String listViewType = AppController.getInstance().getSettings().getListViewType();

				switch (listViewType) {
					case "large":
						// The custom font, the 24sp name and the description apply only when no
						// layout override was given. The description must not be null, since its
						// length is read.
						if (layoutRes <= 0) {
							// The font file is read from assets on every bind of a large row.
							Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
									"fonts/GenR102.ttf");
							itemHolder.nameView.setTypeface(custom_font);

							itemHolder.nameView.setTextSize(24);

							// An empty description hides the view, and a reused row shows it
							// again for a value.
							if (item.getDescription().length() > 0) {
								itemHolder.descriptionView.setVisibility(View.VISIBLE);
								itemHolder.descriptionView.setText(AppUtils.fromHtml(item.getDescription()));
							} else {
								itemHolder.descriptionView.setVisibility(View.GONE);
							}

						}
						break;
				}
				// getDate() must hold epoch milliseconds. Non-numeric text throws
				// NumberFormatException.
				CharSequence relativeTimeStamp = DateUtils.getRelativeTimeSpanString(
						Long.parseLong(item.getDate()), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS,
						DateUtils.FORMAT_ABBREV_ALL);

				itemHolder.timestampView.setText(relativeTimeStamp);
			}
			// Divider rows show only the post's divider title, parsed from markup.
			if (holder.getItemViewType() == 0) { // divider

				TextViewHolder itemHolder = (TextViewHolder) holder;

				itemHolder.titleView.setText(AppUtils.fromHtml(item.getDividerTitle()));

			}
		}
	}

	/**
	 * Returns null for a view type other than 0, 1 or 2. getItemViewType produces only those
	 * three.
	 */
	@Override
	public FeedBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		View itemView = null;

		if (viewType == 2) {
			// Create a new view.
			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_view, parent, false);

			return new AdViewHolder(itemView);

		} else if (viewType == 1) {

			// A layout given to the constructor wins over the settings, and that one resource is
			// used for every post row.
			if (layoutRes > 0) {

				// Create a new view.
				itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);

			} else {

				String listViewType = AppController.getInstance().getSettings().getListViewType();
				// With no override, the setting must be "small", "large" or "title-overlay". Any
				// other value leaves itemView null for ItemViewHolder.
				switch (listViewType) {
					case "small":
						// Create a new view.
						itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, parent,
								false);
						break;
					case "large":
						itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_large,
								parent, false);
						break;
					case "title-overlay":
						itemView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.listview_item_title_overlay, parent, false);
						break;
				}
			}

			return new ItemViewHolder(itemView, viewType, activity);

		} else if (viewType == 0) {

			itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_divider, parent, false);

			return new FeedAdapter.TextViewHolder(itemView, viewType, activity);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int i) {
		// Returns the position as the id, so a post's id changes when rows before it are inserted
		// or removed.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a post with isDivider false and isAd true yields 2, so onCreateViewHolder
		// inflates native_ad_view for it.
		Post item = items.get(position);

		// The divider flag is checked first, so an item marked both ways becomes a divider, not an
		// ad.
		if (item.isDivider()) {
			return 0;
		} else if (item.isAd()) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Common base for all three holders, letting the adapter declare one holder type. It is an
	 * inner class, so each holder keeps a reference to its adapter.
	 */
	public class FeedBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public FeedBaseViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onClick(View view) {

		}
	}

	public class TextViewHolder extends FeedAdapter.FeedBaseViewHolder implements View.OnClickListener {
		TextView titleView;

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public TextViewHolder(View view, int viewType, Context context) {
			super(view);
			// Divider rows are made not clickable and get no click listener.
			view.setClickable(false);
			titleView = (TextView) itemView.findViewById(R.id.name);
		}

		@Override
		public void onClick(View view) {

		}

	}

	/**
	 * Registers itself as the row's click listener and reads its child views once. Which of those
	 * views exist depends on the layout that was inflated.
	 */
	public class ItemViewHolder extends FeedAdapter.FeedBaseViewHolder implements View.OnClickListener {
		TextView nameView, categoryView, timestampView;
		ImageView imageView, lockIcon;
		LinearLayout rtlView;
		TextView descriptionView;

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public ItemViewHolder(View view, int viewType, Context context) {
			super(view);
			view.setClickable(true);
			view.setOnClickListener(this);
			nameView = (TextView) itemView.findViewById(R.id.name);
			categoryView = (TextView) itemView.findViewById(R.id.category);
			timestampView = (TextView) itemView.findViewById(R.id.timestamp);
			imageView = (ImageView) itemView.findViewById(R.id.feedImage1);
			lockIcon = (ImageView) itemView.findViewById(R.id.icon_lock);
			rtlView = (LinearLayout) itemView.findViewById(R.id.rtlView);
			if (AppConfig.rtl) {
				rtlView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			}

			// descriptionView stays null unless the setting is "large" at the time this holder is
			// built.
			String listViewType = AppController.getInstance().getSettings().getListViewType();

			switch (listViewType) {
				case "large":
					descriptionView = (TextView) itemView.findViewById(R.id.txtDescription);
					break;
			}

		}

		@Override
		public void onClick(View view) {

		}

	}

	/**
	 * Holds the card that wraps the ad and the native ad container. Each asset view is registered
	 * once when the row is created, so populateAd can fill them on every bind.
	 */
	public class AdViewHolder extends FeedAdapter.FeedBaseViewHolder {
		private CardView cardView;
		private UnifiedNativeAdView adView;

		AdViewHolder(View v) {
			super(v);

			cardView = (CardView) v.findViewById(R.id.adCardView);
			// The UnifiedNativeAdView is the container for the native ad view
			// hierarchy.
			adView = (UnifiedNativeAdView) v.findViewById(R.id.ad_view);

			// The SDK shows the ad's main image or video in the registered media view.
			adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

			// Register the view used for each individual asset.
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setBodyView(adView.findViewById(R.id.ad_body));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
			adView.setIconView(adView.findViewById(R.id.ad_icon));
			adView.setPriceView(adView.findViewById(R.id.ad_price));
			adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
			adView.setStoreView(adView.findViewById(R.id.ad_store));
			adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		}

		public UnifiedNativeAdView getAdView() {
			return adView;
		}

		public CardView getCardView() {
			return cardView;
		}
	}
}
