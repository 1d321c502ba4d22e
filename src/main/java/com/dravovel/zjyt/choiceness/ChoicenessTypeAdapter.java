/*
 * Backs a single ListView that shows two kinds of rows: first every LiveObject in tlist as a
 * tagged header item, then every category in the static TabHitfmFragment.typeAllList.
 * getItemViewType splits rows at tlist.size(), and getView sends header rows to getHeaderView and
 * category rows to its own binding code. A category row holds either a GridView or a ListView of
 * albums, chosen by the category's layout value, and each gets a fresh child adapter and click
 * listener on every bind. Taps log a user action through UploadUserAction and then open a detail
 * screen chosen by the category or item type. Play requests from the child adapters, and type "5"
 * list taps, are forwarded to the MZhuanJiPaly set through setZhuanJiPlay, so it must be set
 * before any such tap.
 */
package com.dravovel.zjyt.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.eventlist.EventListActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.photonews.PhotoNewsActivity;
import com.dravovel.zjyt.player.LiveObject;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.topic.TopicActivity;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.zhuanji.ZhuanJiActivity;

import java.util.List;

/**
 * Positions 0 to tlist.size()-1 are header rows and the remaining positions index typeAllList
 * after subtracting tlist.size(). Both lists are read live on every call, so they must not change
 * between a getCount call and the getView calls that follow.
 */
public class ChoicenessTypeAdapter extends BaseAdapter {
	/**
	 * Used both to inflate row layouts and as the source context for every Intent that a row or
	 * child item starts.
	 */
	private Activity context;
	private LayoutInflater layoutInflater;
	/**
	 * Holds only the grid adapter created by the most recent grid-row bind, so click handlers read
	 * the adapter from the clicked view instead of from this field.
	 */
	private ChoicenessGridViewAdapter itemAdapter;
	private ChoicenessListViewAdapter listViewAdapter;
	/**
	 * Receiver for play requests from child adapters and from type "5" list taps; it is
	 * dereferenced without a check, so it must be set before those taps happen.
	 */
	private MZhuanJiPaly zhuanJiPlay;
	private List<LiveObject> tlist;
	/**
	 * Shared by every row's click handlers and overwritten on each tap; it only holds the last
	 * item tapped.
	 */
	private AlbumMode selectedAlbum;

	public ChoicenessTypeAdapter(Activity con,
			List<ChoicenessTypeMode> typeAllList, List<LiveObject> list) {
		this.context = con;
		this.layoutInflater = LayoutInflater.from(con);
		tlist = list;
	}

	@Override
	public int getCount() {
		// Header rows come first, followed by categories; with 3 live items and 5 categories this
		// gives 8 rows.
		return TabHitfmFragment.typeAllList.size() + tlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Splits at tlist.size() the same way as getItemViewType; with 3 live items, position 4
		// returns typeAllList.get(1).
		return position < tlist.size() ? tlist.get(position)
				: TabHitfmFragment.typeAllList.get(position - tlist.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the ListView from passing a header row's convertView to a category
		// row, or the reverse, so each holder cast in getView and getHeaderView matches its
		// layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a header row built from tlist, type 1 is a category row from typeAllList.
		return position < tlist.size() ? 0 : 1;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = null;
		if (getItemViewType(pos) == 0) {
			view = getHeaderView(pos, convertView, parent);
		} else {
			// Turns the list position into an index in typeAllList; with 3 live items, pos 5
			// becomes category 2. Every listener below captures this final value.
			final int position = pos - tlist.size();
			ViewHolder holder;
			// Views are looked up only when the row is first inflated. Title, listeners and child
			// adapter are bound again on every call, so a recycled convertView shows this category.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater
						.inflate(R.layout.choiceness_type_item, null);
				holder.no_advertisement = (LinearLayout) convertView
						.findViewById(R.id.no_advertisement);
				holder.choiceName = (TextView) convertView
						.findViewById(R.id.choice_title_txt);
				holder.choiceMore = (TextView) convertView
						.findViewById(R.id.choice_con_more);
				holder.choice_more = (RelativeLayout) convertView
						.findViewById(R.id.choice_more);
				holder.choiceGridView = (GridView) convertView
						.findViewById(R.id.choiceness_content_gridview);
				holder.listView = (ListView) convertView
						.findViewById(R.id.choiceness_content_listview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				// The title is set before the type "11" check, so even the category that skips the
				// rest of the binding shows its name.
				holder.choiceName.setText(TabHitfmFragment.typeAllList
						.get(position).getName());
				// A type "11" category at index 2 gets no listeners, no child adapter, and no
				// change to no_advertisement visibility, so it keeps whatever the row already has.
				if (position == 2
						&& TabHitfmFragment.typeAllList.get(position).getType()
								.equals("11")) {

				} else {
					// Ordinary categories get the "more" click handler, then either a grid or a
					// list of their albums.
					holder.no_advertisement.setVisibility(View.VISIBLE);
					holder.choice_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String type = TabHitfmFragment.typeAllList
									.get(position).getType();
							String name = TabHitfmFragment.typeAllList
									.get(position).getName();
							TabHitfmFragment.typeAllList.get(
									position).getChanneled();
							String id = TabHitfmFragment.typeAllList.get(
									position).getCategoryId();
							// 上传用户行为log
							UploadUserAction
									.UploadAction(
											"",
											TabHitfmFragment.typeAllList.get(
													position).getId(), "", "13",
											"ChoicenessTypeAdapter_1");
							// The category type chooses the screen opened by "more": "1" and "2"
							// open MusicHtmlActivity with different extras, "3" opens
							// EventListActivity, "4" PhotoNewsActivity, "5" ZhiBoGridViewActivity
							// and "6" ZhuanJiActivity. Any other type does nothing after the log
							// call.
							if ("1".equals(type)) {
								// 专辑跳转
								Intent it = new Intent(context,
										MusicHtmlActivity.class);
								it.putExtra("classifyTitle", name);
								it.putExtra("channelId", id);
								context.startActivity(it);

							} else if ("2".equals(type)) {
								// 单型节目
								Intent musicHtml = new Intent(context,
										MusicHtmlActivity.class);
								musicHtml.putExtra("fromtab", true);
								musicHtml.putExtra("atypeId", id);
								musicHtml.putExtra("firstin", true);
								musicHtml.putExtra("titleName", name);
								musicHtml.putExtra("providerType", "");
								musicHtml.putExtra("providerCode", "-2");
								musicHtml.putExtra("providerLogo", "");
								musicHtml.putExtra("noshare", true);
								musicHtml
										.putExtra(
												"ids",
												TabHitfmFragment.typeAllList
														.get(position).getId());
								context.startActivity(musicHtml);
							} else if ("3".equals(type)) {
								// 活动

								Intent eventIt = new Intent(context,
										EventListActivity.class);
								// Only the category index is passed, so EventListActivity must
								// read the same static typeAllList to find this category.
								eventIt.putExtra("position", position);
								context.startActivity(eventIt);
							} else if ("4".equals(type)) {
								// 资讯
								Intent photoNews = new Intent(context,
										PhotoNewsActivity.class);
								// As with type "3", the receiver gets an index into typeAllList
								// rather than the category data.
								photoNews.putExtra("position", position);
								context.startActivity(photoNews);
							} else if ("5".equals(type)) {
								// 直播进入列表
								if (TabHitfmFragment.typeAllList.get(position)
										.getAlbumlist() != null
										&& !TabHitfmFragment.typeAllList.get(
												position).getAlbumlist().isEmpty()
										&& TabHitfmFragment.typeAllList.get(
												position).getAlbumlist().get(0) != null) {
									// A live category opens only when its album list has a
									// non-null first entry, because that entry supplies the
									// providerCode extra.
									Intent zhBoIntent = new Intent(
											context,
											ZhiBoGridViewActivity.class);
									zhBoIntent
											.putExtra(
													"providerCode",
													TabHitfmFragment.typeAllList
															.get(position)
															.getAlbumlist()
															.get(0)
															.getProviderId());
									zhBoIntent.putExtra("titleName", name);
									context.startActivity(zhBoIntent);
								}
							} else if ("6".equals(type)) {
								// 转基节目
								Intent zhuanJi = new Intent(context,
										ZhuanJiActivity.class);
								zhuanJi.putExtra("fromtab", true);
								zhuanJi.putExtra("atypeId", id);
								zhuanJi.putExtra("firstin", true);
								zhuanJi.putExtra("titleName", name);
								zhuanJi.putExtra("providerType", "");
								zhuanJi.putExtra("providerCode", "-2");
								zhuanJi.putExtra("providerLogo", "");
								zhuanJi.putExtra("noshare", true);
								zhuanJi.putExtra("localCloumn", true);
								zhuanJi.putExtra("ids", TabHitfmFragment.typeAllList.get(
												position).getId());
								context.startActivity(zhuanJi);
							}
						}
					});
					// The album list is kept in a final local so the grid and list click handlers
					// below can read the items they were built from.
					final List<AlbumMode> itemlist = TabHitfmFragment.typeAllList
							.get(position).getAlbumlist();
					TabHitfmFragment.typeAllList.get(position)
							.getName();
					final String type = TabHitfmFragment.typeAllList.get(
							position).getType();
					// A layout value of "0" gives a grid; any other value gives a list. The unused
					// view is set to GONE because a recycled row may still show it from an earlier
					// category.
					if (TabHitfmFragment.typeAllList.get(position).getLatout()
							.equals("0")) {
						holder.choiceGridView.setVisibility(View.VISIBLE);
						holder.listView.setVisibility(View.GONE);
						
						// A new adapter is built on every bind, so scrolling a category back into
						// view rebuilds its child view from itemlist.
						itemAdapter = new ChoicenessGridViewAdapter(context,
								itemlist, type, TabHitfmFragment.typeAllList
										.get(position).getId());
						holder.choiceGridView.setAdapter(itemAdapter);
						holder.choiceGridView
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int pos, long arg3) {
										// The item comes from the adapter attached to the tapped
										// grid, not from itemAdapter, which may belong to a row
										// bound later.
										selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter) parent
												.getAdapter()).getItem(pos);
										// For program types "1", "6" and "2" the log records the
										// album id; for other types it records the item id.
										if ("1".equals(type)
												|| "6".equals(type)
												|| "2".equals(type)) {
											UploadUserAction
													.UploadAction(
															TabHitfmFragment.typeAllList
																	.get(position)
																	.getId(),
															selectedAlbum
																	.getAlbumId(),
															selectedAlbum
																	.getProviderId(),
															"13",
															"ChoicenessTypeAdapter_1");
										} else {
											UploadUserAction
													.UploadAction(
															TabHitfmFragment.typeAllList
																	.get(position)
																	.getId(),
															selectedAlbum
																	.getId(),
															selectedAlbum
																	.getProviderId(),
															"13",
															"ChoicenessTypeAdapter_1");
										}

										if ("1".equals(type)
												|| "6".equals(type)
												|| "2".equals(type)) {
											selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter) parent
													.getAdapter()).getItem(pos);
											// 进入转基节目详情
											if ("2".equals(type)) {
												// Type "2" and the other program types build the
												// same SingleActivity intent with the album id also
												// used as clumnId; they differ only in the comment
												// above each branch.
												Intent musicHtml = new Intent(
														context,
														SingleActivity.class);
												musicHtml.putExtra("zjId",
														selectedAlbum
																.getAlbumId());
												musicHtml.putExtra("zjName",
														selectedAlbum
																.getAlbumName());
												musicHtml.putExtra("zjPic", "");
												musicHtml
														.putExtra(
																"providerCode",
																selectedAlbum
																		.getProviderId());
												musicHtml.putExtra("titleName",
														"");
												musicHtml.putExtra(
														"providerType", "");
												musicHtml
														.putExtra(
																"providerName",
																selectedAlbum
																		.getProviderName());
												musicHtml.putExtra(
														"providerLogo", "-2");
												musicHtml.putExtra("clumnId",
														selectedAlbum
																.getAlbumId());
												musicHtml
														.putExtra("isTab", true);
												// 上传单型节目统计
												UploadUserAction
														.UploadAction(
																"0",
																selectedAlbum
																		.getAlbumId(),
																selectedAlbum
																		.getProviderId(),
																"3",
																"ChoicenessTypeAdapter_1",
																"5");
												context.startActivity(musicHtml);
											} else {
												// 专辑跳转
												Intent it = new Intent(context,
														SingleActivity.class);
												it.putExtra("zjId",
														selectedAlbum
																.getAlbumId());
												it.putExtra("zjName",
														selectedAlbum
																.getAlbumName());
												it.putExtra("zjPic", "");
												it.putExtra(
														"providerCode",
														selectedAlbum
																.getProviderId());
												it.putExtra("titleName", "");
												it.putExtra("providerType", "");
												it.putExtra(
														"providerName",
														selectedAlbum
																.getProviderName());
												it.putExtra("providerLogo",
														"-2");
												it.putExtra("clumnId",
														selectedAlbum
																.getAlbumId());
												it.putExtra("isTab", true);
												UploadUserAction
														.UploadAction(
																"0",
																selectedAlbum
																		.getAlbumId(),
																selectedAlbum
																		.getProviderId(),
																"3",
																"ChoicenessTypeAdapter_1",
																"5");
												context.startActivity(it);
											}

										} else if ("3".equals(type)) {
											// 活动
											selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter) parent
													.getAdapter()).getItem(pos);
											String url = "";
											// Activity items of type "-2" or "-3" carry a complete
											// URL in linkUrl; other items get a detail path built
											// from BaseAddr and the item id.
											if (selectedAlbum.getType().equals(
													"-2")
													|| selectedAlbum.getType()
															.equals("-3")) {
												url = selectedAlbum.getLinkUrl();
											} else {
												url = HttpClentLinkNet.BaseAddr
														+ "/radio/coampaign_detail/"
														+ selectedAlbum.getId();
												// When a user is logged in with a profile, the phone
												// number is added as one more path segment after the
												// id.
												if (Constants.isLogin
														&& Constants.userMode != null) {
													url = HttpClentLinkNet.BaseAddr
															+ "/radio/coampaign_detail/"
															+ selectedAlbum
																	.getId()
															+ "/"
															+ Constants.userMode
																	.getPhone();
												}
											}

											Intent intent = new Intent(
													context,
													MusicHtmlActivity.class);
											intent.putExtra("htmlurl", url);
											intent.putExtra(
													"htmltitle",
													selectedAlbum
															.getAlbumName());
											intent.putExtra("providerLogo",
													"-2");
											intent.putExtra("eventid",
													selectedAlbum.getId());
											intent.putExtra("imgurl",
													selectedAlbum.getLogo());
											intent.putExtra("time",
													selectedAlbum
															.getCreateTime());
											intent.putExtra("type", "2");
											context.startActivity(intent);
										} else if ("4".equals(type)) {
											// 资讯
											selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter) parent
													.getAdapter()).getItem(pos);
											// News items of type "3" hold a path that is appended
											// to BaseAddr, and type "-3" holds a complete URL. Any
											// other type leaves the URL as an empty string, which
											// is still passed on.
											String url = "";
											if (selectedAlbum.getType().equals(
													"3")) {
												url = HttpClentLinkNet.BaseAddr
														+ selectedAlbum
																.getLinkUrl();
											} else if (selectedAlbum.getType()
													.equals("-3")) {
												url = selectedAlbum.getLinkUrl();
											}
											Intent intent = new Intent(context,
													MusicHtmlActivity.class);
											intent.putExtra("htmlurl", url);
											intent.putExtra(
													"htmltitle",
													selectedAlbum
															.getAlbumName());
											intent.putExtra("providerLogo",
													"-2");
											intent.putExtra("eventid",
													selectedAlbum.getId());
											intent.putExtra("imgurl",
													selectedAlbum.getLogo());
											intent.putExtra("time",
													selectedAlbum
															.getCreateTime());
											intent.putExtra("type", "1");
											context.startActivity(intent);
										}
									}
								});
						// Called right after setAdapter on a new adapter, so it just asks the grid
						// to lay out the new data.
						itemAdapter.notifyDataSetChanged();
						// Forwards play requests from grid cells to this adapter's zhuanJiPlay,
						// which is read when play is called, not when the callback is set.
						itemAdapter
								.setZhuanJiPlay(new ChoicenessGridViewAdapter.IZhuanJiPaly() {
									@Override
									public void play(AlbumMode mode,
											View paramView) {
										zhuanJiPlay.play(mode, paramView);
									}
								});
					} else {
						holder.choiceGridView.setVisibility(View.GONE);
						holder.listView.setVisibility(View.VISIBLE);
					
						// Only the first category in list layout ensures its last album has type
						// "11". If it does not, a blank "11" AlbumMode is appended to the shared
						// album list itself, so it stays in typeAllList. An empty album list also
						// gets the blank item.
						if (position == 0) {
							// The check reads the last element only after the isEmpty test, so an
							// empty list never reaches get(-1).
							if (!itemlist.isEmpty()
									&& itemlist.get(itemlist.size() - 1).getType()
									.equals("11")) {
								listViewAdapter = new ChoicenessListViewAdapter(
										context, itemlist, type,
										TabHitfmFragment.typeAllList
												.get(position).getId());
							} else {
								AlbumMode model = new AlbumMode();
								model.setType("11");
								itemlist.add(model);
								listViewAdapter = new ChoicenessListViewAdapter(
										context, itemlist, type,
										TabHitfmFragment.typeAllList
												.get(position).getId());
							}

						} else {
							listViewAdapter = new ChoicenessListViewAdapter(
									context, itemlist, type,
									TabHitfmFragment.typeAllList.get(position)
											.getId());
						}
						holder.listView.setAdapter(listViewAdapter);
						holder.listView
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View view, int arg2, long arg3) {
										// Items of type "11" ignore taps. For example, in the
										// first category with three albums plus the appended blank
										// item, tapping index 3 does nothing.
										if (!itemlist.get(arg2).getType()
												.equals("11")) {
											// Like the grid handler, this reads the item from the
											// tapped list's own adapter, so it does not depend on
											// listViewAdapter pointing to this row.
											selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter) arg0
													.getAdapter()).getItem(arg2);
											if ("1".equals(type)
													|| "6".equals(type)
													|| "2".equals(type)) {
												UploadUserAction
														.UploadAction(
																TabHitfmFragment.typeAllList
																		.get(position)
																		.getId(),
																selectedAlbum
																		.getAlbumId(),
																selectedAlbum
																		.getProviderId(),
																"13",
																"ChoicenessTypeAdapter_1");
											} else {
												UploadUserAction
														.UploadAction(
																TabHitfmFragment.typeAllList
																		.get(position)
																		.getId(),
																selectedAlbum
																		.getId(),
																selectedAlbum
																		.getProviderId(),
																"13",
																"ChoicenessTypeAdapter_1");
											}

											// Program taps go to SingleActivity in the same way as
											// the grid branch, but their log entries carry the
											// "_2" source tag so list taps and grid taps can be
											// told apart.
											if ("1".equals(type)
													|| "6".equals(type)
													|| "2".equals(type)) {
												selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter) arg0
														.getAdapter())
														.getItem(arg2);

												// 进入转基节目详情
												if ("2".equals(type)) {
													Intent musicHtml = new Intent(
															context,
															SingleActivity.class);
													musicHtml
															.putExtra(
																	"zjId",
																	selectedAlbum
																			.getAlbumId());
													musicHtml
															.putExtra(
																	"zjName",
																	selectedAlbum
																			.getAlbumName());
													musicHtml
															.putExtra("zjPic",
																	"");
													musicHtml
															.putExtra(
																	"providerCode",
																	selectedAlbum
																			.getProviderId());
													musicHtml.putExtra(
															"titleName", "");
													musicHtml.putExtra(
															"providerType", "");
													musicHtml
															.putExtra(
																	"providerName",
																	selectedAlbum
																			.getProviderName());
													musicHtml.putExtra(
															"providerLogo",
															"-2");
													musicHtml.putExtra(
															"clumnId",
															selectedAlbum
																	.getAlbumId());
													musicHtml.putExtra("isTab",
															true);
													// 上传单型节目统计
													UploadUserAction
															.UploadAction(
																	"0",
																	selectedAlbum
																			.getAlbumId(),
																	selectedAlbum
																			.getProviderId(),
																	"3",
																	"ChoicenessTypeAdapter_2",
																	"5");
													context.startActivity(musicHtml);

												} else {
													// 专辑跳转
													Intent it = new Intent(
															context,
															SingleActivity.class);
													it.putExtra("zjId",
															selectedAlbum
																	.getAlbumId());
													it.putExtra("zjName",
															selectedAlbum
																	.getAlbumName());
													it.putExtra("zjPic", "");
													it.putExtra(
															"providerCode",
															selectedAlbum
																	.getProviderId());
													it.putExtra("titleName", "");
													it.putExtra("providerType",
															"");
													it.putExtra(
															"providerName",
															selectedAlbum
																	.getProviderName());
													it.putExtra("providerLogo",
															"-2");
													it.putExtra("clumnId",
															selectedAlbum
																	.getAlbumId());
													it.putExtra("isTab", true);
													UploadUserAction
															.UploadAction(
																	"0",
																	selectedAlbum
																			.getAlbumId(),
																	selectedAlbum
																			.getProviderId(),
																	"3",
																	"ChoicenessTypeAdapter_2",
																	"5");
													context.startActivity(it);
												}

											} else if ("3".equals(type)) {
												// 活动
												selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter) arg0
														.getAdapter())
														.getItem(arg2);
												// Unlike the grid branch, list activity items always
												// treat linkUrl as a path under BaseAddr, with the
												// phone segment added for a logged-in user.
												String url = HttpClentLinkNet.BaseAddr
														+ selectedAlbum
																.getLinkUrl();
												if (Constants.isLogin
														&& Constants.userMode != null) {
													url = HttpClentLinkNet.BaseAddr
															+ selectedAlbum
																	.getLinkUrl()
															+ "/"
															+ Constants.userMode
																	.getPhone();
												}
												Intent intent = new Intent(
														context,
														MusicHtmlActivity.class);
												intent.putExtra("htmlurl", url);
												intent.putExtra("htmltitle",
														selectedAlbum
																.getAlbumName());
												intent.putExtra("providerLogo",
														"-2");
												intent.putExtra("eventid",
														selectedAlbum.getId());
												intent.putExtra("imgurl",
														selectedAlbum.getLogo());
												intent.putExtra(
														"time",
														selectedAlbum
																.getCreateTime());
												intent.putExtra("type", "2");
												context.startActivity(intent);
											} else if ("4".equals(type)) {
												// 资讯
												selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter) arg0
														.getAdapter())
														.getItem(arg2);
												// Same URL rule as grid news items: type "3" is a
												// path under BaseAddr, "-3" is a complete URL, and
												// anything else passes an empty string.
												String url = "";
												if (selectedAlbum.getType()
														.equals("3")) {
													url = HttpClentLinkNet.BaseAddr
															+ selectedAlbum
																	.getLinkUrl();
												} else if (selectedAlbum
														.getType().equals("-3")) {
													url = selectedAlbum
															.getLinkUrl();
												}
												Intent intent = new Intent(
														context,
														MusicHtmlActivity.class);
												intent.putExtra("htmlurl", url);
												intent.putExtra("htmltitle",
														selectedAlbum
																.getAlbumName());
												intent.putExtra("providerLogo",
														"-2");
												intent.putExtra("eventid",
														selectedAlbum.getId());
												intent.putExtra("imgurl",
														selectedAlbum.getLogo());
												intent.putExtra(
														"time",
														selectedAlbum
																.getCreateTime());
												intent.putExtra("type", "1");
												context.startActivity(intent);
											} else if ("5".equals(type)) {
												// Live-type list items play directly through the
												// callback instead of opening a screen. The item is
												// read from itemlist by row index, so this assumes
												// the list view has no header rows that shift
												// indices.
												zhuanJiPlay.play(
														itemlist.get(arg2), view);
											}
										}

									}
								});
						// Called right after the new adapter is attached, so it refreshes only
						// that adapter's own rows.
						listViewAdapter.notifyDataSetChanged();
						listViewAdapter
								.setZhuanJiPlays(new ChoicenessListViewAdapter.IZhuanJiPalys() {
									@Override
									public void play(AlbumMode mode, View paramView) {
										zhuanJiPlay.play(mode, paramView);
									}
								});
					}

				}
			// For category rows the inflated or recycled convertView is the result; header rows
			// already set view inside getHeaderView.
			view = convertView;
		}
		return view;
	}

	private View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		// Inflating with the parent and false uses the parent's layout params without attaching
		// the view, which the ListView does itself.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.player_live, parent,
					false);
		}
		// A recycled header view brings back its holder, but every child is still looked up by id
		// on every call, so the holder only stores references.
		ViewHolderHudong viewHolderHudong = (ViewHolderHudong) convertView
		.getTag();
		if (viewHolderHudong == null) {
			viewHolderHudong = new ViewHolderHudong();
		}
		viewHolderHudong.rectView = (MyRectangleView) convertView
				.findViewById(R.id.topic_type);
		viewHolderHudong.topic_text = (TextView) convertView
				.findViewById(R.id.topic_text);
		viewHolderHudong.titles = (LinearLayout) convertView
				.findViewById(R.id.titles);
		viewHolderHudong.list_items = (RelativeLayout) convertView
				.findViewById(R.id.list_item);
		convertView.setTag(viewHolderHudong);

		// The titles section of player_live is hidden for every header row.
		viewHolderHudong.titles.setVisibility(View.GONE);

		// The badge label and color follow the live item's type: "0" gives the topic label, "1"
		// the news label, and any other value the activity label.
		if (tlist.get(position).getType().equals("0")) {
			viewHolderHudong.rectView.setRectangleColor(0xFFC600FE);
			viewHolderHudong.rectView.settextStr("话题");
			viewHolderHudong.rectView.settextColor(0xFFC600FE);
		} else if (tlist.get(position).getType().equals("1")) {
			viewHolderHudong.rectView.setRectangleColor(0xFFE95307);
			viewHolderHudong.rectView.settextStr("资讯");
			viewHolderHudong.rectView.settextColor(0xFFE95307);
		} else {
			viewHolderHudong.rectView.setRectangleColor(0xFF00B9ED);
			viewHolderHudong.rectView.settextStr("活动");
			viewHolderHudong.rectView.settextColor(0xFF00B9ED);
		}

		viewHolderHudong.topic_text.setText(tlist.get(position).getTitle());

		// The listener is rebuilt on every bind so a recycled view opens the item now at this
		// position.
		viewHolderHudong.list_items.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types "1" and "2" open a web page built from relatId. Types "0", "3" and "4" go
				// to a topic, vote or quiz, and any other type does nothing on tap.
				if (tlist.get(position).getType().equals("1")
						|| tlist.get(position).getType().equals("2")) {
					if (tlist.get(position).getType().equals("1")) {
						String url = HttpClentLinkNet.BaseAddr
								+ generateUrl(tlist.get(position)
										.getRelatId());
						Intent intent = new Intent(context,
								MusicHtmlActivity.class);
						intent.putExtra("htmlurl", url);
						intent.putExtra("htmltitle", tlist
								.get(position).getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", tlist.get(position)
								.getRelatId());
						intent.putExtra("imgurl", tlist.get(position)
								.getIcon());
						intent.putExtra("time", tlist.get(position)
								.getRelatTime());
						intent.putExtra("type", "1");
						context.startActivity(intent);
					} else if (tlist.get(position).getType().equals("2")) {
						String pushurl = "";
						if (tlist.get(position).getContentType()
								.equals("1")) {
							// Content type "1" means content already holds the page URL; otherwise
							// the campaign path from generateActionUrl is added to BaseAddr.
							pushurl = tlist.get(position).getContent();
						} else {
							pushurl = HttpClentLinkNet.BaseAddr
									+ generateActionUrl(tlist.get(position)
											.getRelatId());
						}
						Intent intent = new Intent(context,
								MusicHtmlActivity.class);
						intent.putExtra("htmlurl", pushurl);
						intent.putExtra("htmltitle", tlist
								.get(position).getTitle());
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("eventid", tlist.get(position)
								.getRelatId());
						intent.putExtra("imgurl", tlist.get(position)
								.getIcon());
						intent.putExtra("time", tlist.get(position)
								.getRelatTime());
						intent.putExtra("linktype", "4");
						intent.putExtra("type", "2");
						context.startActivity(intent);
					}
				} else {
					if (tlist.get(position).getType().equals("0")) {
						if (tlist.get(position).getContentType().equals("0")) {
							Intent topiIt = new Intent(context,
									TopicActivity.class);
							// The channelId is the id of the first album in the first category, so
							// this tap needs typeAllList and its first album list to be non-empty.
							topiIt.putExtra(
									"channelId",
									TabHitfmFragment.typeAllList
											.get(0).getAlbumlist().get(0)
											.getId());
							topiIt.putExtra("topicId", tlist.get(position)
									.getRelatId());
							context.startActivity(topiIt);
						} else if (tlist.get(position).getContentType()
								.equals("1")) {
							String htmlurl = tlist.get(position).getContent();
							if (htmlurl.length() >= 7) {
								if (!htmlurl.substring(0, 7).equals("http://")
										&& !htmlurl.startsWith("https://")) {
									htmlurl = "http://" + htmlurl;
								}
							} else {
								htmlurl = "http://" + htmlurl;
							}
							Intent intent = new Intent(context,
									MusicHtmlActivity.class);
							intent.putExtra("htmlurl", htmlurl);
							intent.putExtra("htmltitle", tlist
									.get(position).getTitle());
							intent.putExtra("providerLogo", "-2");
							context.startActivity(intent);
						}
					} else if (tlist.get(position).getType().equals("3")) {
						// 投票
						if (Constants.isLogin
								&& Constants.userMode != null) {
							// Voting needs a logged-in user with a profile, because the phone
							// number is the last path segment; otherwise CommonTools.loginInfo is
							// called instead of opening the page.
							Intent intent = new Intent(context,
									MusicHtmlActivity.class);
							String url = HttpClentLinkNet.BaseAddr
									+ "/radio/vote_detail/"
									+ tlist.get(position)
											.getRelatId()
									+ "/"
									+ Constants.userMode
											.getPhone();
							intent.putExtra("htmlurl", url);
							intent.putExtra("htmltitle", tlist
									.get(position).getTitle());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("type", "3");
							intent.putExtra("eventid", tlist.get(position)
									.getId());
							intent.putExtra("time", "123456789");
							context.startActivity(intent);
						} else {
							CommonTools.loginInfo(context);
						}
					} else if (tlist.get(position).getType().equals("4")) {
						// 竞猜
						if (Constants.isLogin
								&& Constants.userMode != null) {
							Intent intent = new Intent(context,
									MusicHtmlActivity.class);
							// The quiz page URL is built like the vote URL, from relatId and the
							// user's phone number, but the intent carries no type, eventid or time
							// extras.
							String url = HttpClentLinkNet.BaseAddr
									+ "/radio/game_detail/"
									+ tlist.get(position)
											.getRelatId()
									+ "/"
									+ Constants.userMode
											.getPhone();
							intent.putExtra("htmlurl", url);
							intent.putExtra("htmltitle", tlist
									.get(position).getTitle());
							intent.putExtra("providerLogo", "-2");
							context.startActivity(intent);
						} else {
							CommonTools.loginInfo(context);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns whatever play receiver was last set, or null if none has been set.
	 */
	public MZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	/**
	 * Must be called before a child adapter fires play or a type "5" list item is tapped, since
	 * both use this field without a null check.
	 */
	public void setZhuanJiPlay(MZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Caches the category row's child views in the convertView tag, so a recycled row skips
	 * findViewById.
	 */
	private final class ViewHolder {
		public TextView choiceName;
		public LinearLayout no_advertisement;
		public TextView choiceMore;
		public RelativeLayout choice_more;
		public GridView choiceGridView;
		public ListView listView;
	}

	/**
	 * Receives play requests with the tapped album and the view that was tapped; both child
	 * adapter callback types forward to it.
	 */
	public interface MZhuanJiPaly {
		public void play(AlbumMode mode, View paramView);
	}
	
	/**
	 * Builds the news detail path; for id "42" it returns "/radio/news_detail/42", which callers
	 * prefix with BaseAddr.
	 */
	public String generateUrl(String id){
		return "/radio/news_detail/" + id;
	}
	
	/**
	 * Builds the campaign detail path; for id "42" it returns "/radio/coampaign_detail/42", the
	 * same path that grid activity items build inline.
	 */
	public String generateActionUrl(String id){
		return "/radio/coampaign_detail/" + id;
	}
	
	/**
	 * Holds the header row's badge, title text, hidden titles section and clickable area;
	 * getHeaderView refills all four fields on every bind.
	 */
	public final class ViewHolderHudong{
		private MyRectangleView rectView;
		private TextView  topic_text;
		private LinearLayout titles;
		private RelativeLayout list_items;
	}
}
