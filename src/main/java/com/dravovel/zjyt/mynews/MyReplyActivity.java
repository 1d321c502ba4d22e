/*
 * Lets the user type a reply to the user named in the "name" extra and hands it back to the
 * calling screen. The name appears in the input hint. The send button refuses empty text, or
 * returns the text as "content" with result code 101 and finishes, which is the code
 * MyNewsActivity.onActivityResult checks for.
 */
package com.dravovel.zjyt.mynews;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.view.DialogShow;

/**
 * 个人消息回复页面
 * 
 */

public class MyReplyActivity extends CActivity implements View.OnClickListener {

	private String userName;
	private ImageView replyBut;
	private EmojiEditText replyContent;

	@Override
	protected void InitView() {
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myreply_layout);
		userName = getIntent().getStringExtra("name");
		replyContent = (EmojiEditText) findViewById(R.id.reply_content);
		replyContent.setHint("回复 " + userName + " :");
		replyBut = (ImageView) findViewById(R.id.reply_but);
		replyBut.setOnClickListener(this);
	}

	public void commitReply() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_but:
			// toString does not return null, so the length test is the check that applies. Empty
			// text shows a message and keeps the screen open.
			if (replyContent.getText().toString() == null
					|| replyContent.getText().toString().length() == 0) {
				DialogShow.showMessage(MyReplyActivity.this, "回复不能为空");
			} else {
				Intent intent = new Intent();
				intent.putExtra("content", replyContent.getText().toString());
				// 101 is used instead of RESULT_OK because the caller matches exactly this code.
				setResult(101, intent);
				finish();
			}
			break;
		}
	}

}
