/*
 * Abstract dialog body that, just before the popup is shown, builds its view through the
 * subclass's createContentView and then fills it from the shared arguments object. onBeforeShow
 * binds the title, the OK and cancel buttons, the message text and an optional inflated custom
 * content area. It then hands that area to three helpers that set texts, backgrounds or app icons,
 * and click callbacks on child views found by id. The widget fields are read only after
 * createContentView returns, so a subclass assigns them there; any left null are skipped. Finally
 * the root view gets its width and touch and key handling that call dismiss.
 */
package com.common.controls.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.controls.dialog.R;
import com.common.controls.dialog.DialogResources;
import com.common.device.DisplayUtil;

import java.util.ArrayList;

/**
 * DialogWindow的主体内容显示
 */
public abstract class DialogWindowContent extends DialogPopup {

    protected View titleBarView;
    protected TextView titleView;
    protected TextView messageView;
    protected FrameLayout contentContainer;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected View dividerView;

    public DialogWindowContent(Context context) {
        super(context);
    }

    @Override
    protected final void onBeforeShow() {
        // Must come first, because every block below reads widget fields that the subclass sets
        // while building this view.
        contentView = createContentView();

        //弹窗标题区域
        final PopupArguments titleArgs = arguments;
        if (titleView != null) {
            // A string resource wins over plain text when both are present; with neither, the
            // layout's own text stays.
            if (titleArgs.hasTitleRes()) {
                titleView.setText(titleArgs.getTitleRes());
            } else if (titleArgs.hasTitleText()) {
                titleView.setText(titleArgs.getTitleText());
            }
            //只设置标题文字颜色
            if (titleArgs.hasTitleColorType()) {
                titleView.setTextColor(DialogResources.getDialogTextColor(titleArgs.getTitleColorType(),
                        context));
            }
            // The background goes on the title bar, not on the title text, and is applied only
            // when titleView exists. Types 1, 2 and 3 pick blue, yellow and red; any other value
            // falls back to blue.
            if (titleArgs.hasTitleBgType()) {
                int resId;
                switch (titleArgs.getTitleBgType()) {
                    case 1:
                        resId = R.drawable.common_dialog_title_safe_blue_bg;
                        break;
                    case 2:
                        resId = R.drawable.common_dialog_title_risk_yellow_bg;
                        break;
                    case 3:
                        resId = R.drawable.common_dialog_title_danger_red_bg;
                        break;
                    default:
                        resId = R.drawable.common_dialog_title_safe_blue_bg;
                        break;
                }
                titleBarView.setBackgroundResource(resId);
            }
        }

        //弹窗按钮OK区域（确定）
        final PopupArguments positiveArgs = arguments;
        if (positiveButton != null) {
            if (positiveArgs.hasOkRes()) {
                positiveButton.setText(positiveArgs.getOkRes());
            } else if (positiveArgs.hasOkText()) {
                positiveButton.setText(positiveArgs.getOkText());
            }
            // The style type is read even when unset, but it only takes effect inside the check
            // below.
            final int styleType = positiveArgs.getOkStyleType();

            // One style type styles both buttons: the OK button gets background and text color,
            // the cancel button gets a content text color, and the divider shows only for an
            // emphasized style.
            if (positiveArgs.hasOkStyleType()) {
                positiveButton.setBackgroundResource(DialogResources.getDialogButtonBackground(styleType));
                positiveButton.setTextColor(DialogResources.getDialogButtonTextColor(styleType, context));
                if (negativeButton != null) {
                    negativeButton.setTextColor(
                            DialogResources.getDialogContentTextColor(styleType, context));
                }
                if (dividerView != null) {
                    dividerView.setVisibility(
                            DialogResources.isEmphasizedStyle(styleType)
                                    ? View.VISIBLE : View.GONE);
                }
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    // The listener flag is checked at click time, so the click does nothing when
                    // no OK listener was supplied.
                    if (positiveArgs.hasOkListener()) {
                        onOkClicked(arg0);
                    }
                }
            });
        }

        //弹窗按钮CANCEL区域（取消）
        final PopupArguments negativeArgs = arguments;
        if (negativeButton != null) {
            if (negativeArgs.hasCancelRes()) {
                negativeButton.setText(negativeArgs.getCancelRes());
            } else if (negativeArgs.hasCancelText()) {
                negativeButton.setText(negativeArgs.getCancelText());
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    // As with OK, the click is ignored unless a cancel listener was supplied.
                    if (negativeArgs.hasCancelListener()) {
                        onCancelClicked(arg0);
                    }
                }
            });
        }

        //弹窗信息内容区域
        final PopupArguments messageArgs = arguments;
        if (messageView != null) {
            if (messageArgs.hasContentTextResId()) {
                messageView.setText(messageArgs.getContentTextResId());
            } else if (messageArgs.hasContentText()) {
                messageView.setText(messageArgs.getContentText());
            }
        }

        //弹窗中间内容扩展区域
        final PopupArguments contentArgs = arguments;
        if (contentContainer != null) {
            // Margins are zeroed only when both the clear flag and its presence flag are true; the
            // cast assumes the container sits in a LinearLayout.
            if (contentArgs.isClearContentMargin()) {
                if (contentArgs.hasClearContentMargin()) {
                    LinearLayout.LayoutParams params =
                            (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                }
            }

            if (contentArgs.hasContentViewLayoutId()) {
                int resId = contentArgs.getContentViewLayoutId();
                // With both an explicit width and height, the layout is inflated detached and
                // added with those sizes; otherwise it is inflated straight into the container and
                // keeps its own root layout params.
                if (contentArgs.hasContentViewLayoutWidth()
                        && contentArgs.hasContentViewLayoutHeight()) {
                    View child = LayoutInflater.from(context).inflate(resId, null);
                    ViewGroup.LayoutParams layoutParams
                            = new ViewGroup.LayoutParams(contentArgs.getContentViewLayoutWidth(),
                            contentArgs.getContentViewLayoutHeight());
                    contentContainer.addView(child, layoutParams);
                } else {
                    LayoutInflater.from(context).inflate(resId, contentContainer, true);
                }
            }

            // The scroll view is looked up inside the container, so it is found only if the
            // content layout added above, or the container itself, holds that id.
            if (contentArgs.hasContentScrollViewId()) {
                View scrollChildView = contentContainer.findViewById(contentArgs.getContentScrollViewId());
                if (scrollChildView != null && scrollChildView instanceof ScrollView) {
                    final ScrollView scrollView = (ScrollView) scrollChildView;
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public final void onGlobalLayout() {
                                    // Caps the scroll view at 30% of the screen height once its
                                    // first child is measured. Example: a 2000 px screen gives
                                    // 600; a 900 px child sets the height to 600, while a 400 px
                                    // child leaves it alone. Comparing with the current height
                                    // stops the cap from requesting layout again on every later
                                    // pass.
                                    int mMaxScrollHeight = DisplayUtil.getScreenHeight() * 3 / 10;
                                    int childHeight = scrollView.getChildAt(0).getMeasuredHeight();
                                    if (childHeight > mMaxScrollHeight
                                            && scrollView.getLayoutParams().height != mMaxScrollHeight) {
                                        scrollView.getLayoutParams().height = mMaxScrollHeight;
                                        scrollView.requestLayout();
                                    }
                                }
                            });
                }
            }
            // These helpers search by id within the content container, so they reach the inflated
            // custom layout and the container's other children.
            applyTextLists(contentArgs);
            applyBackgrounds(contentArgs);
            bindClickListeners(contentArgs);
        }

        final PopupArguments touchArgs = arguments;
        if (contentView != null) {
            // Lets the root take focus in touch mode so the key listener below can receive key
            // presses.
            contentView.setFocusableInTouchMode(true);

            // Assumes the root is a ViewGroup whose first child is the dialog panel; that panel's
            // width is set to the dialog display width.
            ViewGroup vg = (ViewGroup) contentView; //这里一个子控件
            View childView = vg.getChildAt(0);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            params.width = DialogResources.getDisplayWidth(context);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View arg0, MotionEvent arg1) {
                    boolean consumed = false;
                    // Only a press-down that no child consumed reaches this listener, so touches
                    // on the root area around the panel dismiss when cancel-on-touch-outside is
                    // set; otherwise the event is left unconsumed.
                    if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                        if (touchArgs.isCanceledOnTouchOutside()) {
                            dismiss();
                            consumed = true;
                        }
                    }
                    return consumed;
                }
            });
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    boolean consumed = false;
                    // MENU and BACK both dismiss on key-down whatever the arguments say; the
                    // matching key-up is not consumed.
                    if ((arg1 == KeyEvent.KEYCODE_MENU || arg1 == KeyEvent.KEYCODE_BACK) && arg2
                            .getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }
    }

    /**
     * Pairs ids and texts by index, so the i-th text goes into the TextView with the i-th id.
     * Missing views and empty texts are skipped, leaving the layout's text; the loop runs over the
     * id list, so the text list must be at least as long.
     */
    private void applyTextLists(PopupArguments args) {
        if (args.hasContentTextViews()) {
            ArrayList<Integer> contentTextViewIds = args.getContentTextViewIds();
            ArrayList<CharSequence> contentTextViewTexts = args.getContentTextViewTexts();
            for (int i = 0; i < contentTextViewIds.size(); ++i) {
                int viewId = contentTextViewIds.get(i);
                TextView textView = (TextView) contentContainer.findViewById(viewId);
                CharSequence text = contentTextViewTexts.get(i);
                if (textView != null && !TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
            }
        }
    }

    /**
     * Resource ids take precedence: when the resource-id list is non-empty, every found view gets
     * the resource at the same index as its id. Otherwise the package list supplies app icons, set
     * as image content only on ImageViews and only when the icon loads.
     */
    private void applyBackgrounds(PopupArguments args) {
        if (args.hasContentBgViews()) {
            ArrayList<Integer> contentBgViewIds = args.getContentBgViewIds();
            ArrayList<Integer> contentBgViewResIds = args.getContentBgViewResIds();
            if (contentBgViewResIds != null && !contentBgViewResIds.isEmpty()) {
                for (int i = 0; i < contentBgViewIds.size(); ++i) {
                    int viewId = contentBgViewIds.get(i);
                    View view = contentContainer.findViewById(viewId);
                    if (view != null) {
                        int resId = contentBgViewResIds.get(i);
                        view.setBackgroundResource(resId);
                    }
                }
            } else {
                //加入应用图标绑定
                ArrayList<String> contentBgViewAppPkgs = args.getContentBgViewAppPkgs();
                if (contentBgViewAppPkgs != null && !contentBgViewAppPkgs.isEmpty()) {
                    for (int i = 0; i < contentBgViewIds.size(); ++i) {
                        int viewId = contentBgViewIds.get(i);
                        View view = contentContainer.findViewById(viewId);
                        if (view != null && view instanceof ImageView) {
                            String appPkg = contentBgViewAppPkgs.get(i);
                            Drawable drawable = WindowPopUtil.getAppIcon(context, appPkg);
                            if (drawable != null) {
                                ((ImageView) view).setImageDrawable(drawable);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Each found view reports its own id to selectListener on click; the listener is read at click
     * time, so it may be set after binding.
     */
    private void bindClickListeners(PopupArguments args) {
        if (args.hasContentClickViews()) {
            ArrayList<Integer> contentClickViewIds = args.getContentClickViewIds();
            for (int i = 0; i < contentClickViewIds.size(); ++i) {
                int viewId = contentClickViewIds.get(i);
                View view = contentContainer.findViewById(viewId);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View arg0) {
                            if (selectListener != null) {
                                //回调选中id
                                selectListener.onViewClick(arg0.getId());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Called at the start of onBeforeShow; the returned root must be a ViewGroup with at least one
     * child, because the panel width is set on child 0.
     */
    public abstract View createContentView();
}
