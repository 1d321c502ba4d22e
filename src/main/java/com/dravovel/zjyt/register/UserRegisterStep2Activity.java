/*
 * Profile-completion screen used both right after registration and when editing an existing
 * profile. It fills the fields from the logged-in user. It lets the user pick a sex, a birthday
 * from three pickers, a province and city from two pickers, and optionally a new head image from
 * the camera or gallery. On commit, a new image is uploaded first and the address in the reply is
 * stored in icon; then the profile is posted, and on success the returned user replaces
 * Constants.userMode before finishStep leaves the screen. The picker panels, the chosen values and
 * the pending bitmap are fields shared by the click handler, the activity-result handler and the
 * network callbacks.
 */
package com.dravovel.zjyt.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.mymsg.MyMsgActivity;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * 用户注册2：完善资料(头像、昵称、性别、生日、地区)。
 * "bRegister" true：刚注册完，可跳过，完成后回到主界面；false：从我的信息进入编辑，保存后回到重开的我的信息。
 * 头像先以 Base64 的 JPEG 上传到 /phoneUser/icon(回复的 con 为头像地址)，资料再提交到 /phoneUser/updateInfo。
 */
public class UserRegisterStep2Activity extends CActivity implements View.OnClickListener {

	/**
	 * Two distinct request codes, so onActivityResult can tell a camera result from a gallery
	 * result.
	 */
	private static final int REQUEST_CAMERA = 301;
	private static final int REQUEST_PHOTO = 302;

	/** 省份及其城市 */
	private static final String[][] ZONES = {
			{ "北京", "东城区", "西城区", "朝阳区", "海淀区", "丰台区" },
			{ "天津", "和平区", "河西区", "南开区", "滨海新区" },
			{ "上海", "黄浦区", "徐汇区", "浦东新区", "静安区" },
			{ "重庆", "渝中区", "江北区", "南岸区", "万州区" },
			{ "河北", "石家庄", "唐山", "保定", "邯郸" },
			{ "山西", "太原", "大同", "长治" },
			{ "内蒙古", "呼和浩特", "包头", "赤峰" },
			{ "辽宁", "沈阳", "大连", "鞍山" },
			{ "吉林", "长春", "吉林", "延边" },
			{ "黑龙江", "哈尔滨", "齐齐哈尔", "大庆" },
			{ "江苏", "南京", "苏州", "无锡", "常州" },
			{ "浙江", "杭州", "宁波", "温州", "绍兴", "嘉兴", "金华" },
			{ "安徽", "合肥", "芜湖", "蚌埠" },
			{ "福建", "福州", "厦门", "泉州" },
			{ "江西", "南昌", "赣州", "九江" },
			{ "山东", "济南", "青岛", "烟台", "潍坊" },
			{ "河南", "郑州", "洛阳", "开封" },
			{ "湖北", "武汉", "宜昌", "襄阳" },
			{ "湖南", "长沙", "株洲", "岳阳" },
			{ "广东", "广州", "深圳", "珠海", "佛山", "东莞" },
			{ "广西", "南宁", "桂林", "柳州" },
			{ "海南", "海口", "三亚" },
			{ "四川", "成都", "绵阳", "宜宾" },
			{ "贵州", "贵阳", "遵义" },
			{ "云南", "昆明", "大理", "丽江" },
			{ "西藏", "拉萨", "日喀则" },
			{ "陕西", "西安", "宝鸡", "咸阳" },
			{ "甘肃", "兰州", "天水" },
			{ "青海", "西宁", "海东" },
			{ "宁夏", "银川", "石嘴山" },
			{ "新疆", "乌鲁木齐", "克拉玛依" },
			{ "香港", "香港" },
			{ "澳门", "澳门" },
			{ "台湾", "台北", "高雄" } };

	/**
	 * Read once in LoadFram. When the extra is missing it is false, which selects the editing
	 * flow: Back is shown, and leaving reopens the profile screen.
	 */
	private boolean bRegister;

	private ImageView headImagePreview;
	private EditText inputNickname;
	private TextView bixutianxieText;
	private TextView chooseBoy, chooseGirl;
	private TextView chooseBirthday, chooseZone;
	private LinearLayout zoneChooser, birthdayChooser;
	private NumberPicker provinceChooser, cityChooser;
	private NumberPicker yearChooser, monthChooser, dayChooser;

	/** "0" 男，"1" 女 */
	private String sex = "";
	/**
	 * Holds either the first 10 characters of the stored birthday or the picker's year-MM-dd, e.g.
	 * 1995-03-07. It is sent as-is, even when empty.
	 */
	private String birthday = "";
	/**
	 * Holds the province and city joined by a space, or just the city when the two names match. It
	 * stays empty until loaded or chosen.
	 */
	private String address = "";
	/**
	 * Address of the current head image. It is replaced by the upload reply's con before the
	 * profile is posted.
	 */
	private String icon = "";
	/**
	 * The picked image, not yet uploaded. It is cleared after a successful upload, so a retry
	 * after a failed profile post sends the new icon address without uploading again.
	 */
	private Bitmap newHead;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.register_layout2);
		bRegister = getIntent().getBooleanExtra("bRegister", false);

		View close = findViewById(R.id.register2_close);
		View back = findViewById(R.id.register2_back);
		close.setOnClickListener(this);
		back.setOnClickListener(this);
		// 刚注册时可以跳过，编辑资料时只有返回
		close.setVisibility(bRegister ? View.VISIBLE : View.GONE);
		back.setVisibility(bRegister ? View.GONE : View.VISIBLE);
		findViewById(R.id.register2_commit).setOnClickListener(this);

		headImagePreview = (ImageView) findViewById(R.id.head_image_preview);
		findViewById(R.id.choose_from_photo).setOnClickListener(this);
		findViewById(R.id.choose_from_camera).setOnClickListener(this);
		inputNickname = (EditText) findViewById(R.id.input_nickname);
		bixutianxieText = (TextView) findViewById(R.id.bixutianxie_text);
		chooseBoy = (TextView) findViewById(R.id.choose_boy);
		chooseGirl = (TextView) findViewById(R.id.choose_girl);
		chooseBoy.setOnClickListener(this);
		chooseGirl.setOnClickListener(this);
		chooseBirthday = (TextView) findViewById(R.id.choose_birthday);
		chooseZone = (TextView) findViewById(R.id.choose_zone);
		chooseBirthday.setOnClickListener(this);
		chooseZone.setOnClickListener(this);

		zoneChooser = (LinearLayout) findViewById(R.id.zoneChooser);
		provinceChooser = (NumberPicker) findViewById(R.id.provinceChooser);
		cityChooser = (NumberPicker) findViewById(R.id.cityChooser);
		findViewById(R.id.zoonChooser_cancel).setOnClickListener(this);
		findViewById(R.id.zoonChooser_ok).setOnClickListener(this);

		birthdayChooser = (LinearLayout) findViewById(R.id.birthdayChooser);
		yearChooser = (NumberPicker) findViewById(R.id.yearChooser);
		monthChooser = (NumberPicker) findViewById(R.id.monthChooser);
		dayChooser = (NumberPicker) findViewById(R.id.dayChooser);
		findViewById(R.id.birthdayChooser_cancel).setOnClickListener(this);
		findViewById(R.id.birthdayChooser_ok).setOnClickListener(this);

		// The pickers are set up before initUserData runs. The stored birthday and address fill
		// only the text labels, not the picker positions, so the pickers always start at their
		// defaults.
		initZoneChooser();
		initBirthdayChooser();
		initUserData();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	/**
	 * 用当前用户的资料填好各项
	 */
	private void initUserData() {
		UserMode user = Constants.userMode;
		// Without a user model, only the sex labels are drawn, both unselected, and every other
		// field keeps its empty default.
		if (user == null) {
			showSex();
			return;
		}
		if (user.getNickName() != null) {
			inputNickname.setText(user.getNickName());
		}
		sex = user.getSex() == null ? "" : user.getSex();
		showSex();
		// Only the first 10 characters are kept, which cuts any longer stored value down to that
		// length. Values shorter than 10 characters are ignored and the birthday stays empty.
		if (StringUtils.isNotEmpty(user.getBirthday()) && user.getBirthday().length() >= 10) {
			birthday = user.getBirthday().substring(0, 10);
			chooseBirthday.setText(birthday);
		}
		if (StringUtils.isNotEmpty(user.getAddress())) {
			address = user.getAddress();
			chooseZone.setText(address);
		}
		icon = user.getIcon() == null ? "" : user.getIcon();
		if (StringUtils.isNotEmpty(icon)) {
			// The shared image loader is initialised with default settings before the stored icon
			// is shown. The displayer draws it with rounded corners of radius 100.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(100)).build();
			imageLoader.displayImage(icon, headImagePreview, options);
		} else if ("1".equals(sex)) {
			headImagePreview.setImageResource(R.drawable.girl);
		} else if ("0".equals(sex)) {
			headImagePreview.setImageResource(R.drawable.boy);
		}
	}

	private void showSex() {
		// Each label gets the highlight color only when sex equals its code, so an empty sex greys
		// out both.
		chooseBoy.setTextColor("0".equals(sex) ? 0xff30c17b : 0xff999999);
		chooseGirl.setTextColor("1".equals(sex) ? 0xff30c17b : 0xff999999);
	}

	private void initZoneChooser() {
		// Column 0 of each ZONES row is the province; the remaining entries are its cities.
		String[] provinces = new String[ZONES.length];
		for (int i = 0; i < ZONES.length; i++) {
			provinces[i] = ZONES[i][0];
		}
		provinceChooser.setMinValue(0);
		provinceChooser.setMaxValue(provinces.length - 1);
		provinceChooser.setDisplayedValues(provinces);
		provinceChooser.setWrapSelectorWheel(false);
		provinceChooser.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setCities(newVal);
			}
		});
		// Fills the city picker for the first province so it has values before any scrolling.
		setCities(0);
	}

	private void setCities(int province) {
		// The city array is the row minus its first entry. For example, a row with a province and
		// 4 cities gives a 4-element array copied from index 1.
		String[] cities = new String[ZONES[province].length - 1];
		System.arraycopy(ZONES[province], 1, cities, 0, cities.length);
		// 先清掉显示值再改范围，避免新范围比旧的显示值数组大
		cityChooser.setDisplayedValues(null);
		cityChooser.setMinValue(0);
		cityChooser.setMaxValue(cities.length - 1);
		cityChooser.setDisplayedValues(cities);
		// Each province change resets the city picker to its first city.
		cityChooser.setValue(0);
	}

	private void initBirthdayChooser() {
		// Years run from 1900 to the current year and start 20 years back. Months run from 1 to
		// 12. The upper day limit follows the chosen year and month.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearChooser.setMinValue(1900);
		yearChooser.setMaxValue(thisYear);
		yearChooser.setValue(thisYear - 20);
		yearChooser.setWrapSelectorWheel(false);
		monthChooser.setMinValue(1);
		monthChooser.setMaxValue(12);
		dayChooser.setMinValue(1);
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearChooser.setOnValueChangedListener(change);
		monthChooser.setOnValueChangedListener(change);
		// Sets the day range once for the starting year and month. After that, the listener above
		// updates it on every year or month change.
		updateDays();
	}

	/**
	 * 按年月设置当月天数
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day 1 set next are
		// used.
		c.clear();
		// Calendar months are 0-based, hence the minus 1. For example, year 2000, month 2 gives a
		// maximum of 29, and 2001 gives 28.
		c.set(yearChooser.getValue(), monthChooser.getValue() - 1, 1);
		dayChooser.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back is shown only in the editing flow. It closes the screen without saving.
		case R.id.register2_back:
			finish();
			break;
		// Skip is shown only right after registering. It leaves through finishStep without saving.
		case R.id.register2_close:
			finishStep();
			break;
		case R.id.register2_commit:
			commit();
			break;
		case R.id.choose_from_camera:
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The intent is started only if some app can handle it; otherwise a toast is shown.
			if (camera.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(camera, REQUEST_CAMERA);
			} else {
				Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.choose_from_photo:
			// Opens the gallery for an image. Its result arrives under REQUEST_PHOTO.
			Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photo.setType("image/*");
			if (photo.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(photo, REQUEST_PHOTO);
			} else {
				Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.choose_boy:
			sex = "0";
			showSex();
			break;
		case R.id.choose_girl:
			sex = "1";
			showSex();
			break;
		case R.id.choose_birthday:
			// Only one picker panel is visible at a time: opening one hides the other.
			zoneChooser.setVisibility(View.GONE);
			birthdayChooser.setVisibility(View.VISIBLE);
			break;
		case R.id.choose_zone:
			birthdayChooser.setVisibility(View.GONE);
			zoneChooser.setVisibility(View.VISIBLE);
			break;
		case R.id.birthdayChooser_cancel:
			birthdayChooser.setVisibility(View.GONE);
			break;
		case R.id.birthdayChooser_ok:
			int m = monthChooser.getValue();
			int d = dayChooser.getValue();
			// Month and day are zero-padded. For example, 1995, 3 and 7 give 1995-03-07.
			birthday = yearChooser.getValue() + "-" + (m < 10 ? "0" + m : "" + m) + "-" + (d < 10 ? "0" + d : "" + d);
			chooseBirthday.setText(birthday);
			birthdayChooser.setVisibility(View.GONE);
			break;
		case R.id.zoonChooser_cancel:
			zoneChooser.setVisibility(View.GONE);
			break;
		case R.id.zoonChooser_ok:
			String[] zone = ZONES[provinceChooser.getValue()];
			// Picker values index the city list, which starts at row index 1, hence the +1.
			String city = zone[cityChooser.getValue() + 1];
			// When the city repeats the province name, as in the single-city rows, only the city
			// is stored. Otherwise the result looks like "江苏 苏州".
			address = zone[0].equals(city) ? city : zone[0] + " " + city;
			chooseZone.setText(address);
			zoneChooser.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result is ignored, which leaves any earlier image in place.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			// The camera returns its picture in the "data" extra. It is kept only for the preview
			// and the later upload.
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
			bitmap = decodeUri(data.getData());
		}
		// A null bitmap, from a failed decode or a missing extra, leaves the preview and newHead
		// unchanged.
		if (bitmap != null) {
			newHead = bitmap;
			headImagePreview.setImageBitmap(bitmap);
		}
	}

	/**
	 * 读入相册图片，缩到边长不超过 300 像素
	 */
	private Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size. The stream is then reopened, because the
			// first decode consumed it.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			// Doubles the sample size until both sides fit within 300 pixels. For example, a
			// 1200×900 image stops at 4, giving about 300×225.
			while (opts.outWidth / sample > 300 || opts.outHeight / sample > 300) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private void commit() {
		// Both requests send the user's phone, so a logged-in user with a loaded model is
		// required.
		if (Constants.userMode == null || !Constants.isLogin) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String nickName = inputNickname.getText().toString().trim();
		// The nickname is the only required field, and the trimmed value is what gets sent.
		if (StringUtils.isEmpty(nickName)) {
			bixutianxieText.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		bixutianxieText.setVisibility(View.INVISIBLE);
		// Shown at most once. It is dismissed either by fail or by the successful save.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		// With a new image, the profile post waits for the upload to finish. Otherwise the current
		// icon address is sent.
		if (newHead != null) {
			uploadHead(nickName);
		} else {
			updateInfo(nickName);
		}
	}

	/**
	 * 上传头像，成功后用新头像地址提交资料
	 */
	private void uploadHead(final String nickName) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is compressed to JPEG at quality 85 and sent as Base64 without line breaks in
		// the icon field.
		newHead.compress(Bitmap.CompressFormat.JPEG, 85, out);
		AjaxParams params = new AjaxParams();
		params.put("phone", Constants.userMode.getPhone());
		params.put("icon", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getUploadImg(),
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject json = new JSONObject(String.valueOf(t));
							// Only rt "1" together with a con field counts as success. Anything
							// else, parse errors included, ends in the failure toast.
							if ("1".equals(json.getString("rt")) && json.has("con")) {
								icon = json.getString("con");
								newHead = null;
								updateInfo(nickName);
								return;
							}
						} catch (Exception e) {
						}
						fail("头像上传失败");
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						fail("头像上传失败");
					}
				});
	}

	private void updateInfo(String nickName) {
		AjaxParams params = new AjaxParams();
		params.put("phone", Constants.userMode.getPhone());
		params.put("nickName", nickName);
		params.put("icon", icon);
		// name is always sent empty.
		params.put("name", "");
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("address", address);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getMyMsgInfoCommitURL(),
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						// When the reply has des, that text replaces this default in the failure
						// toast, whatever rt says.
						String des = "保存失败，请重试";
						try {
							JSONObject json = new JSONObject(String.valueOf(t));
							if (json.has("des")) {
								des = json.getString("des");
							}
							if ("1".equals(json.getString("rt"))) {
								// con holds a JSON list of users, and its first entry becomes the
								// current user. A missing or empty list keeps the old user.
								if (json.has("con")) {
									List<UserMode> list = new Gson().fromJson(json.getString("con"),
											new TypeToken<List<UserMode>>() {
											}.getType());
									if (list != null && list.size() > 0) {
										Constants.userMode = list.get(0);
									}
								}
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								Toast.makeText(UserRegisterStep2Activity.this, "保存成功", Toast.LENGTH_SHORT).show();
								finishStep();
								return;
							}
						} catch (Exception e) {
						}
						fail(des);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						fail("保存失败，请重试");
					}
				});
	}

	/**
	 * Shared failure path: dismisses the wait dialog if one is shown and toasts the message. The
	 * user's input stays, so commit can be retried.
	 */
	private void fail(String msg) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 注册流程结束回到主界面(关掉注册和登录页)；编辑资料后重开我的信息，显示保存的资料
	 */
	private void finishStep() {
		// CLEAR_TOP with SINGLE_TOP returns to an existing main screen and removes the screens
		// above it in the task.
		if (bRegister) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, MyMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes any open picker panel. Otherwise it leaves the way Skip does in
			// the registration flow, or the way Back does in the editing flow.
			if (zoneChooser.getVisibility() == View.VISIBLE || birthdayChooser.getVisibility() == View.VISIBLE) {
				zoneChooser.setVisibility(View.GONE);
				birthdayChooser.setVisibility(View.GONE);
			} else if (bRegister) {
				finishStep();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
