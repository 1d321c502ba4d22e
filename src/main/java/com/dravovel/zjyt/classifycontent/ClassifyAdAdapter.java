/*
 * Shows a looping banner of BannerMode images and opens a screen chosen by the tapped entry. The
 * constructor initialises the shared ImageLoader instance with default settings. getCount reports
 * Integer.MAX_VALUE, and getView maps each position onto the list with a modulo, so the entries
 * repeat as the banner scrolls. Each bound view gets a click listener that records the tap through
 * UploadUserAction. The listener then builds an Intent for SingleActivity or MusicHtmlActivity,
 * with extras chosen by the entry's linkType. The list is held by reference, not copied, so later
 * changes to it appear on the next getView.
 */
package com.dravovel.zjyt.classifycontent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ClassifyAdAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	/**
	 * May be null or empty; getView then returns the inflated item without binding an image or a
	 * click handler.
	 */
	private List<BannerMode> mainAdList;

	@SuppressWarnings("static-access")
	public ClassifyAdAdapter(Context c, List<BannerMode> mainAdList) {
		this.mContext = c;
		this.mainAdList = mainAdList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(c.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		// Every new adapter calls init on the singleton that getInstance returns, passing the
		// default configuration for this context.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(c));
	}

	@Override
	public int getCount() {
		// Effectively endless so the banner can loop
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the raw position rather than a BannerMode, because positions run far past the list
	 * size.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view when one is given; inflating with a null parent means the item is
		// not attached during inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		if (mainAdList != null && mainAdList.size() > 0) {
			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.imgView);
			// The modulo maps the unbounded position onto the list: with 3 banners, position 7
			// shows entry 1.
			final BannerMode mainAd = mainAdList.get(position
					% mainAdList.size());
			// Prefers the largest Android image and falls back to the generic url when that is
			// empty.
			String url = mainAd.getAndroidMax();
			if (StringUtils.isEmpty(url)) {
				url = mainAd.getUrl();
			}
			if (!StringUtils.isEmpty(url)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisk(true).build();
				mImageLoader.displayImage(url, imgView, options);
			}
			// A final copy lets the listener pass the resolved image url, which is null or empty
			// when neither source is set.
			final String imgurl=url;
			// The listener is replaced on every bind, so a recycled view acts on the entry it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap is recorded before the link type is checked, so it is logged even
					// when no branch matches.
					UploadUserAction.UploadAction("0", mainAd.getId(),
							mainAd.getPrividerCode(), "4","ClassifyAdAdapter");
					// Type 1 opens SingleActivity and sends the column id as both zjId and
					// clumnId; the other name and type extras are empty.
					if ("1".equals(mainAd.getLinkType())) {
						Intent in = new Intent(mContext,
								SingleActivity.class);
						in.putExtra("zjId", mainAd.getColumnId());
						in.putExtra("zjName", "");
						in.putExtra("zjPic", "");
						in.putExtra("providerCode", mainAd.getPrividerCode());
						in.putExtra("providerName", "");
						in.putExtra("titleName", "");
						in.putExtra("providerType", "");
						in.putExtra("providerLogo", "-2");
						in.putExtra("clumnId", mainAd.getColumnId());
						in.putExtra("isTab", true);
						mContext.startActivity(in);
					} else if ("2".equals(mainAd.getLinkType())) {
						// The link url may contain a placeholder token; when it does and a user is
						// logged in, the token is replaced by the user's phone.
						boolean isParam = StringUtils.isHave(
								mainAd.getLinkUrl(),
								"linker2583781229caodan001");
						if (isParam) {
							Intent intent = new Intent(mContext,
									MusicHtmlActivity.class);
							String url ;
							// Without a logged-in user model the url is passed unchanged, with the
							// token still in it.
							if (Constants.isLogin && Constants.userMode!=null) {
								url = mainAd.getLinkUrl().replace(
										"linker2583781229caodan001",
										Constants.userMode.getPhone());
							} else {
								url = mainAd.getLinkUrl();
							}
							intent.putExtra("htmlurl", url);
							intent.putExtra("htmltitle",
									mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("linktype", "7");
							intent.putExtra("type", "2");
							intent.putExtra("eventid",
									mainAd.getId());
							intent.putExtra("ts_type", "1");
							intent.putExtra("imgurl", imgurl);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									MusicHtmlActivity.class);
							intent.putExtra("htmlurl",
									mainAd.getLinkUrl());
							intent.putExtra("htmltitle",
									mainAd.getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("type", "2");
							intent.putExtra("eventid",
									mainAd.getId());
							intent.putExtra("imgurl", imgurl);
							mContext.startActivity(intent);
						}
					} else if ("3".equals(mainAd.getLinkType())) {
						Intent intent = new Intent(mContext,
								MusicHtmlActivity.class);
						// Joins BaseAddr and the link url with a '/': a link url of a/b.html
						// becomes BaseAddr + "/a/b.html".
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", mainAd.getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("imgurl", imgurl);
						mContext.startActivity(intent);
					} else if ("4".equals(mainAd.getLinkType())) {
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();
						Intent mIntent = new Intent(mContext,
								MusicHtmlActivity.class);
						mIntent.putExtra("htmlurl", url);
						mIntent.putExtra("htmltitle", mainAd.getTitle());
						mIntent.putExtra("providerLogo", "-2");
						// Type 4 sends the column id as eventid, while types 2 and 5 send the
						// entry id.
						mIntent.putExtra("eventid", mainAd.getColumnId());
						mIntent.putExtra("imgurl", imgurl);
						mIntent.putExtra("linktype", "4");
						mIntent.putExtra("time", "");
						mIntent.putExtra("type", "2");
						mContext.startActivity(mIntent);
					} else if ("5".equals(mainAd.getLinkType())) {
						String url = HttpClentLinkNet.BaseAddr + "/"
								+ mainAd.getLinkUrl();
						Intent mIntent = new Intent(mContext,
								MusicHtmlActivity.class);
						mIntent.putExtra("htmlurl", url);
						mIntent.putExtra("htmltitle", mainAd.getTitle());
						mIntent.putExtra("providerLogo", "-2");
						mIntent.putExtra("eventid", mainAd.getId());
						mIntent.putExtra("imgurl", imgurl);
						mIntent.putExtra("time", "");
						// Type 5 sets type to "1", while the other branches that set type use "2".
						mIntent.putExtra("type", "1");
						mContext.startActivity(mIntent);
					} else if ("7".equals(mainAd.getLinkType())) {
						// Type 7 uses the same token check and phone substitution as type 2, and
						// also derives the event id from the url.
						boolean isParam = StringUtils.isHave(
								mainAd.getLinkUrl(),
								"linker2583781229caodan001");
						if (isParam) {
							Intent mIntent = new Intent(mContext,
									MusicHtmlActivity.class);
							String url ;
							if (Constants.isLogin && Constants.userMode!=null) {
								url = mainAd.getLinkUrl().replace(
										"linker2583781229caodan001",
										Constants.userMode.getPhone());
							} else {
								url = mainAd.getLinkUrl();
							}
							// The event id is the value after the last '='
							String[] ids = url.split("=");
							mIntent.putExtra("htmlurl", url);
							mIntent.putExtra("htmltitle",
									mainAd.getTitle());
							mIntent.putExtra("providerLogo", "-2");
							mIntent.putExtra("ts_type", "1");
							mIntent.putExtra("linktype", "7");
							mIntent.putExtra("type", "2");
							mIntent.putExtra("imgurl", imgurl);
							// A url ending in ?id=42 gives eventid 42; a url with no '=' yields
							// the whole url as the event id.
							mIntent.putExtra("eventid",
									ids[ids.length - 1]);
							mContext.startActivity(mIntent);
						} else {
							// Without the token, only the url, title, provider logo and image url
							// are sent.
							Intent mIntent = new Intent(mContext,
									MusicHtmlActivity.class);
							mIntent.putExtra("htmlurl",
									mainAd.getLinkUrl());
							mIntent.putExtra("htmltitle",
									mainAd.getTitle());
							mIntent.putExtra("providerLogo", "-2");
							mIntent.putExtra("imgurl", imgurl);
							mContext.startActivity(mIntent);
						}
					} else if ("8".equals(mainAd.getLinkType())) {
						// Type 8 passes the link url unchanged and sends no event id.
						Intent mIntent = new Intent(mContext,
								MusicHtmlActivity.class);
						mIntent.putExtra("htmlurl",
								mainAd.getLinkUrl());
						mIntent.putExtra("htmltitle", mainAd.getTitle());
						mIntent.putExtra("providerLogo", "-2");
						mIntent.putExtra("ts_type", "1");
						mIntent.putExtra("linktype", "8");
						mIntent.putExtra("type", "2");
						mIntent.putExtra("imgurl", imgurl);
						mContext.startActivity(mIntent);
				}}
			});

		}
		// Returned whether or not an entry was bound to it.
		return convertView;
	}
}
