/*
 * Turns face codes, written as a bracketed name, into emoji. FACES pairs each name with the emoji
 * drawn for it. getExpressionString marks each known code in a text with a FaceSpan that draws the
 * emoji in the code's place. The characters of the text stay unchanged; only their drawing is
 * replaced. FaceRelativeLayout builds its panel from the same table and code().
 */
package com.valbenex.superbaby.mobile.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji of posts and replies: text carries each as its code "[name]", shown as the emoji.
 */
public class FaceConversionUtil {

	/** code name, emoji shown */
	static final String[][] FACES = { { "微笑", "\uD83D\uDE42" }, { "大笑", "\uD83D\uDE04" },
			{ "偷笑", "\uD83D\uDE0A" }, { "眨眼", "\uD83D\uDE09" }, { "喜欢", "\uD83D\uDE0D" },
			{ "亲亲", "\uD83D\uDE18" }, { "调皮", "\uD83D\uDE1C" }, { "得意", "\uD83D\uDE0E" },
			{ "害羞", "\u263A" }, { "惊讶", "\uD83D\uDE2E" }, { "流泪", "\uD83D\uDE22" },
			{ "大哭", "\uD83D\uDE2D" }, { "生气", "\uD83D\uDE20" }, { "睡觉", "\uD83D\uDE34" },
			{ "疑问", "\uD83E\uDD14" }, { "赞", "\uD83D\uDC4D" }, { "握手", "\uD83E\uDD1D" },
			{ "爱心", "\u2764" }, { "玫瑰", "\uD83C\uDF39" }, { "宝宝", "\uD83D\uDC76" } };

	/**
	 * Matches a bracket pair with at least one non-bracket character inside and captures the name.
	 * Nested brackets are excluded, so in "[[x]" only "[x]" matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[([^\\[\\]]+)\\]");
	private static FaceConversionUtil instance;

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * The code a face is written with, e.g. "[微笑]".
	 */
	static String code(int index) {
		return "[" + FACES[index][0] + "]";
	}

	public SpannableString getExpressionString(Context context, String text) {
		// A null text becomes empty, which gives an empty result.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher m = CODE.matcher(spannable);
		while (m.find()) {
			for (String[] face : FACES) {
				// A bracketed name that is not in FACES stays as plain text.
				if (face[0].equals(m.group(1))) {
					spannable.setSpan(new FaceSpan(face[1]), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return spannable;
	}

	/**
	 * Draws the emoji in place of its code.
	 */
	private static class FaceSpan extends ReplacementSpan {
		private final String emoji;

		FaceSpan(String emoji) {
			this.emoji = emoji;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// Copying the paint's metrics gives the span the line height of the text around it.
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			// The width reserved is the emoji's measured width, rounded up so the drawing is not
			// cut off.
			return (int) Math.ceil(paint.measureText(emoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			canvas.drawText(emoji, x, y, paint);
		}
	}
}
