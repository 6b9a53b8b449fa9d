/*
 * Toggle button that draws only a background image for its state, with no on or off text. It can
 * take a custom typeface named by a styled attribute. The background is chosen again by
 * updateBackground after inflation and each time the drawable state is refreshed. This covers
 * checked or unchecked, and enabled or disabled; the disabled states use the same two images as
 * the enabled ones.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import blocker.ks.cm.antivirus.common.colortransition.TypefaceCache;

import com.cm.antivirus.res.StyleableAttrs;
import com.cms.plugin.antiharass.R;

public class KsToggleButton extends ToggleButton {
	private String fontName;
	private Drawable checkedBackground = null;
	private Drawable uncheckedBackground = null;

	private Drawable checkedDisabledBackground = null;
	private Drawable uncheckedDisabledBackground = null;

	public KsToggleButton(Context context) {
		this(context, null);
		this.initDrawables(context);
	}

	public KsToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.initDrawables(context);
	}

	public KsToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of StyleableAttrs.TypefacedButton holds the font name; a missing or empty name
		// leaves the default typeface.
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.TypefacedButton, defStyle, 0);
		fontName = a.getString(0);
		if (TextUtils.isEmpty(fontName)) {
			fontName = "";
		}
		if (!TextUtils.isEmpty(fontName)) {
			// A font that fails to load, or a null result from TypefaceCache, is ignored and the
			// default typeface stays.
			try {
				Typeface typeface = TypefaceCache.loadTypeface(getContext(),
						fontName);
				if (typeface != null)
					setTypeface(typeface);
			} catch (Exception e) {

			}
		}
		a.recycle();

		initDrawables(context);
	}

	/**
	 * Loads the checked (dv) and unchecked (dw) backgrounds; if a lookup throws, the rest are
	 * skipped and those fields stay null.
	 */
	private void initDrawables(Context context) {
		try {
			uncheckedBackground = context
					.getResources()
					.getDrawable(
							R.drawable.dw);
			checkedBackground = context
					.getResources()
					.getDrawable(
							R.drawable.dv);
			checkedDisabledBackground = context
					.getResources()
					.getDrawable(
							R.drawable.dv);
			uncheckedDisabledBackground = context
					.getResources()
					.getDrawable(
							R.drawable.dw);
		} catch (Exception e) {

		}
		// Empty labels leave only the background visible in both states.
		setTextOff("");
		setTextOn("");
	}

	@Override
	protected void onFinishInflate() {
		updateBackground();
	}

	/**
	 * Checked and enabled changes refresh the drawable state, so the background is swapped here to
	 * match.
	 */
	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		updateBackground();
	}

	private void updateBackground() {
		if (super.isChecked()) {
			if (super.isEnabled()) {
				setBackgroundDrawable(checkedBackground);
			} else {
				setBackgroundDrawable(checkedDisabledBackground);
			}
		} else {
			if (super.isEnabled()) {
				setBackgroundDrawable(uncheckedBackground);
			} else {
				setBackgroundDrawable(uncheckedDisabledBackground);
			}
		}
	}
}
