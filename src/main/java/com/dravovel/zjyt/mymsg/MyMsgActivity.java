/*
 * Shows the logged-in user's profile from the shared Constants.userMode: avatar, phone, nickname,
 * sex, birthday and region. Everything is filled once in LoadFram. It sets the layout, routes the
 * back and edit clicks to onClick, and copies each non-null field into its view. Back finishes the
 * screen, and edit opens UserRegisterStep2Activity.
 */
package com.dravovel.zjyt.mymsg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.register.UserRegisterStep2Activity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 个人信息
 */
public class MyMsgActivity extends CActivity implements View.OnClickListener{

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void setId() {
		
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.mymsg_layout);
		// The back view and the edit button are the only views registered with this listener, so
		// onClick handles just those two ids.
		findViewById(R.id.mymsg_back).setOnClickListener(MyMsgActivity.this);
		//编辑
		MyRectangleView mymsg_edit = (MyRectangleView)findViewById(R.id.mymsg_edit);
		mymsg_edit.setOnClickListener(MyMsgActivity.this);
		mymsg_edit.setRectangleColor(0xff22ac38);
		mymsg_edit.settextStr("编辑");
		
		//头像
		ImageView mymsg_photo = (ImageView)findViewById(R.id.mymsg_photo);
		
		// A null icon leaves the layout's own image. An empty string picks a drawable by sex ("1"
		// girl, "0" boy; any other value leaves the layout image). A non-empty value is passed to
		// the image loader as an image URI.
		if(Constants.userMode.getIcon()!=null){
			if(Constants.userMode.getIcon().isEmpty()){
				if("1".equals(Constants.userMode.getSex())){
					mymsg_photo.setImageResource(R.drawable.girl);
				}else if("0".equals(Constants.userMode.getSex())){
					mymsg_photo.setImageResource(R.drawable.boy);
				}
			}else{
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The loader singleton is set up with the default configuration before the first
				// displayImage call.
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				// RoundedBitmapDisplayer(100) draws the loaded bitmap with rounded corners of
				// radius 100.
				DisplayImageOptions options = new DisplayImageOptions.Builder().
						displayer(new RoundedBitmapDisplayer(100)).
						build();
				imageLoader.displayImage(Constants.userMode.getIcon(), mymsg_photo, 
						options);
			}
		}
		
		//电话号码
		TextView mymsg_phonenum = (TextView)findViewById(R.id.mymsg_phonenum);
		if(Constants.userMode.getPhone()!=null)
		mymsg_phonenum.setText(Constants.userMode.getPhone());
		//昵称
		EmojiTextView mymsg_nickname = (EmojiTextView)findViewById(R.id.mymsg_nickname);
		if(Constants.userMode.getNickName()!=null)
		mymsg_nickname.setText(Constants.userMode.getNickName());
		//性别
		TextView mymsg_sex = (TextView)findViewById(R.id.mymsg_sex);
		// A null sex leaves the layout text untouched. A non-null value other than "1" or "0"
		// blanks the field.
		if(Constants.userMode.getSex()!=null){
			if("1".equals(Constants.userMode.getSex()))
				mymsg_sex.setText("女");
			else if("0".equals(Constants.userMode.getSex()))
				mymsg_sex.setText("男");
			else
				mymsg_sex.setText("");
		}
		
		//生日
		TextView mymsg_birthday = (TextView)findViewById(R.id.mymsg_birthday);
		// The birthday's date prefix "yyyy-MM-dd"; an unset (empty) birthday is left blank.
		if(Constants.userMode.getBirthday()!=null && Constants.userMode.getBirthday().length()>=10)
		mymsg_birthday.setText(Constants.userMode.getBirthday().substring(0, 10));
		//地区
		TextView mymsg_address = (TextView)findViewById(R.id.mymsg_address);
		if(Constants.userMode.getAddress()!=null)
		mymsg_address.setText(Constants.userMode.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mymsg_back:
			finish();
			break;
		case R.id.mymsg_edit:
			//编辑
			Intent intent = new Intent(this,UserRegisterStep2Activity.class);
			// The bRegister extra is set to false for the opened screen. This activity stays
			// underneath it and is returned to when that screen finishes.
			intent.putExtra("bRegister", false);
			startActivity(intent);
			break;
		}
		
	}

}
