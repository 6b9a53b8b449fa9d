// Stands in for futuresimple FloatingActionButton's FloatingActionsMenu (AAR only, not a plain jar): a vertical column whose
// child views (the menu items) show only while it is expanded, above a round add button it adds itself that toggles it.
// Reads its attributes from StyleableAttrs.FloatingActionsMenu.
package blocker.ks.cm.antivirus.common.ui.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cm.antivirus.res.StyleableAttrs;

public class FloatingActionsMenu extends LinearLayout {
    private final Button addButton;
    private boolean expanded;
    private MenuUpdateListener listener;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FloatingActionsMenu);
        int colorNormal = a.getColor(StyleableAttrs.FloatingActionsMenu_fab_addButtonColorNormal, 0xFF2A8CE8);
        int iconColor = a.getColor(StyleableAttrs.FloatingActionsMenu_fab_addButtonPlusIconColor, 0xFFFFFFFF);
        a.recycle();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colorNormal);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        addButton = new Button(context);
        addButton.setBackground(circle);
        addButton.setTextColor(iconColor);
        addButton.setText("添加");
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(addButton, new LayoutParams(size, size));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated items come after the add button; it goes back to the bottom.
        removeView(addButton);
        addView(addButton);
        showItems();
    }

    public void setOnFloatingActionsMenuUpdateListener(MenuUpdateListener listener) {
        this.listener = listener;
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            showItems();
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            showItems();
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void showItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != addButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        addButton.setText(expanded ? "收起" : "添加");
    }
}
