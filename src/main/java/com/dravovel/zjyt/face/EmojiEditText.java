package com.dravovel.zjyt.face;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支持表情显示的输入框：typed or pasted emoji are shown with the same pictures as EmojiTextView;
 * the text itself (getText) keeps the emoji characters.
 */
public class EmojiEditText extends EditText {

	private int mEmojiSize;

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmojiSize = EmojiTextView.readEmojiSize(this, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only the inserted range is rescanned. A pure deletion (lengthAfter 0) has nothing new to
		// mark, and a size of 0 turns pictures off.
		if (mEmojiSize > 0 && lengthAfter > 0) {
			Editable editable = getText();
			if (editable != null) {
				// Clamped so the scan never runs past the end of the current text.
				int end = Math.min(start + lengthAfter, editable.length());
				EmojiTextView.addEmojis(getContext(), editable, start, end, mEmojiSize);
			}
		}
	}
}
