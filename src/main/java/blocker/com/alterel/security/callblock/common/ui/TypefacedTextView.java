/*
 * A text view that applies a font named by its first styleable attribute, loaded through
 * FontCache, and a fake-bold flag taken from its second attribute. FitTextView builds on it. The
 * static isAllCapsEnabled reports whether the configuration locale's language is English.
 */
package blocker.com.alterel.security.callblock.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.ui.FontCache;

import com.cm.antivirus.res.StyleableAttrs;

public class TypefacedTextView extends TextView {

	private String	fontName;

	public TypefacedTextView(Context context) {
		this(context, null);
	}

	public TypefacedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CBTypefacedTextView, defStyle, 0);
		fontName = a.getString(0);
		// A missing or empty name becomes the empty string and the load below is skipped, so
		// TextView's default typeface stays. Load exceptions are swallowed with the same result.
		if (TextUtils.isEmpty(fontName)) {
			fontName = "";
		}
		boolean isFakeBold = a.getBoolean(1, false);
		// Fake bold thickens strokes on the paint itself, so it works even with a font that has no
		// bold face.
		this.getPaint().setFakeBoldText(isFakeBold);
		if (!TextUtils.isEmpty(fontName)) {
			Typeface tf = null;
			try {
				tf = FontCache.loadFont(getContext(), fontName);
				if (tf != null) {
					setTypeface(tf);
				}
			} catch (Exception localException) {
			}
		}
		a.recycle();
	}

	/**
	 * Upper-casing only changes scripts with letter case; it is applied for English UI languages.
	 */
	public static boolean isAllCapsEnabled(Context context) {
		return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
	}


}
