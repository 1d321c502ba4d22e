package com.dravovel.zjyt.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 支持表情显示的TextView。
 * Each emoji character of the text is shown as the app's own picture when there is a drawable
 * named emoji_&lt;code point in hex&gt; (for example emoji_1f604); characters without such a picture
 * stay as they are. The pictures are drawn at emojiSize (the text size when not set).
 */
public class EmojiTextView extends TextView {

	private int mEmojiSize;

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmojiSize = readEmojiSize(this, attrs);
		// The super constructor already called setText while mEmojiSize was still 0. Setting the
		// XML text again here gives it its pictures.
		setText(getText());
	}

	static int readEmojiSize(TextView view, AttributeSet attrs) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.Emoji);
		// Falls back to the view's own text size when emojiSize is not set. The dimension is cut
		// to whole pixels.
		int size = (int) a.getDimension(R.styleable.Emoji_emojiSize, view.getTextSize());
		a.recycle();
		return size;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0 && mEmojiSize > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			addEmojis(getContext(), builder, 0, builder.length(), mEmojiSize);
			text = builder;
		}
		super.setText(text, type);
	}

	/**
	 * Puts an ImageSpan over every emoji in [start, end) of the text that has a picture, removing
	 * spans this method set there before.
	 */
	static void addEmojis(Context context, Spannable text, int start, int end, int size) {
		// Old spans in the range are removed first, so rescanning the same text never stacks two
		// pictures on one emoji.
		EmojiSpan[] old = text.getSpans(start, end, EmojiSpan.class);
		for (EmojiSpan span : old) {
			text.removeSpan(span);
		}
		int i = start;
		while (i < end) {
			// Steps by code point, so a surrogate pair (U+1F604 is two chars) is looked up as one
			// character.
			int cp = Character.codePointAt(text, i);
			int len = Character.charCount(cp);
			// Emoji live in the symbol blocks (U+2000-U+32FF, U+1F000 and up), plus (c), (R) and keycaps.
			if (cp >= 0x1f000 || (cp >= 0x2000 && cp < 0x3300) || cp == 0x23 || (cp >= 0x30 && cp <= 0x39)
					|| cp == 0xa9 || cp == 0xae) {
				// Plain digits and # are pictures only in keycap sequences (digit + U+20E3).
				boolean keycap = cp < 0x80;
				// A lone digit or # stays text. For "1" followed by U+20E3 the span later covers
				// both chars, i to i+2.
				if (keycap && !(i + len < end && text.charAt(i + len) == 0x20e3)) {
					i += len;
					continue;
				}
				// The resource name is the lower-case hex code point, e.g. U+1F604 gives
				// emoji_1f604. An id of 0 means there is no such drawable.
				int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(cp),
						"drawable", context.getPackageName());
				if (resId != 0) {
					Drawable d = context.getResources().getDrawable(resId);
					if (d != null) {
						d.setBounds(0, 0, size, size);
						// A keycap span also covers the U+20E3 after the digit, so the scan
						// resumes past it.
						int spanEnd = keycap ? i + len + 1 : i + len;
						text.setSpan(new EmojiSpan(d), i, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						i = spanEnd;
						continue;
					}
				}
			}
			i += len;
		}
	}

	/** The ImageSpan kind these views set, so they can find and replace their own spans. */
	static class EmojiSpan extends ImageSpan {
		EmojiSpan(Drawable d) {
			super(d, ImageSpan.ALIGN_BOTTOM);
		}
	}
}
