/*
 * Button that reads a font file name, a fake-bold flag and an all-caps flag from its style
 * attributes and applies them when it is built.
 */
package blocker.ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import blocker.com.alterel.security.callblock.common.ui.TypefacedTextView;
import blocker.ks.cm.antivirus.common.colortransition.TypefaceCache;

import com.cm.antivirus.res.StyleableAttrs;

/**
 * Adopt project typeface.
 */
public class TypefacedButton extends Button {

    /**
     * Asset font file name from attribute 0. It is empty when unset, and then the default typeface
     * stays.
     */
    private String fontName;

    public TypefacedButton(Context context) {
        this(context, null);
    }

    public TypefacedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefacedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TypefacedButton, defStyle, 0);
        fontName = a.getString(0);
        if (TextUtils.isEmpty(fontName)) {
            fontName = "";
        }

        boolean isBold = a.getBoolean(1, false);
        // Attribute 1: fake bold thickens glyphs through the paint instead of using a bold font
        // file.
        getPaint().setFakeBoldText(isBold);

        // All caps needs both the global TypefacedTextView check and attribute 2.
        boolean applyAllCaps = TypefacedTextView.isAllCapsEnabled(context) &&
                a.getBoolean(2, false);
        if (applyAllCaps) {
            setTransformationMethod(new AllCapsTransformation(context));
        }

        // If loadTypeface returns null or throws, the exception is caught and the default typeface
        // stays.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                Typeface newTypeface = TypefaceCache.loadTypeface(getContext(), fontName);
                if (newTypeface != null) {
                    setTypeface(newTypeface);
                }
            } catch (Exception e) {
            }
        }
        a.recycle();
    }
}
