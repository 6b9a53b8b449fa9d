/*
 * Builds a centered pop-up dialog from one inflated layout and offers setters that fill in and
 * reveal its title, message, positive button and progress view. The constructor inflates the
 * layout, caches the child views and wraps the root in a CustomDialog. Every later setter works on
 * those cached views, so it must run after construction. A touch outside the window never
 * dismisses the dialog, and show does nothing while the owning activity is finishing.
 */
package blocker.ks.cm.antivirus.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.ui.CustomDialog;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

public final class DialogPanel {

    private Context context = null;
    private CustomDialog dialog = null;
    private View rootView = null;
    private int layoutId = 0;
    private TextView titleView;
    private View iconView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View leftButtonContainer;
    private View rightButtonContainer;
    private View divider;

    /**
     * Inflates with no parent, so the root gets no layout params from a container. If inflation
     * yields null, dialog stays null, and show, dismiss and makeNotCancelable then do nothing.
     */
    public DialogPanel(Context con) {
        context = con;
        layoutId = R.layout.cq;
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        if (null != rootView) {
            titleView = (TextView) rootView.findViewById(R.id.p7);
            iconView = rootView.findViewById(R.id.p8);
            messageView = (TextView) rootView.findViewById(R.id.pa);
            positiveButton = (TextView) rootView.findViewById(R.id.pd);
            negativeButton = (TextView) rootView.findViewById(R.id.pf);

            leftButtonContainer = rootView.findViewById(R.id.pc);
            rightButtonContainer = rootView.findViewById(R.id.pb);

            divider = rootView.findViewById(R.id.pe);

            dialog = new CustomDialog(context, R.style.au, rootView);
            dialog.centerWindow();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public final void disableCancelOnTouchOutside() {
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing a message also hides the icon view, so the text takes the icon's place.
     */
    public final void setMessage(String message) {
        if (null != messageView) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        }
    }

    public final void setPositiveButton(View.OnClickListener listener) {
        // The label comes from a fixed string resource. When it resolves empty, nothing changes
        // and the listener is not attached.
        String string = context.getResources().getString(R.string.px);
        if (!TextUtils.isEmpty(string)) {
            if (positiveButton != null) {
                positiveButton.setText(string);
                positiveButton.setOnClickListener(listener);
                positiveButton.setVisibility(View.VISIBLE);

                TextView v = positiveButton;
                if (v != null) {
                    v.setTextColor(AntiharassApplication.getContext().getResources().getColor(R.color.cl));
                    v.getPaint().setFakeBoldText(false);
                }

                // Either visible button is enough to reveal both containers, so once the positive
                // button is made visible above, both are shown.
                if (positiveButton.getVisibility() == View.VISIBLE
                        || negativeButton.getVisibility() == View.VISIBLE) {
                    rightButtonContainer.setVisibility(View.VISIBLE);
                    leftButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    rightButtonContainer.setVisibility(View.GONE);
                    leftButtonContainer.setVisibility(View.GONE);
                }

                // The divider appears only when both buttons are visible, for example after the
                // negative button has been made visible elsewhere. It is never hidden here.
                if (positiveButton.getVisibility() == View.VISIBLE
                        && negativeButton.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void showProgress() {
        View progress = rootView.findViewById(R.id.p9);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing is skipped while an Activity context is finishing; any other kind of context shows
     * the dialog unconditionally.
     */
    public final void show() {
        if (null != dialog) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing())
                    dialog.show();
            } else {
                dialog.show();
            }
        }
    }

    public final void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public final void makeNotCancelable() {
        if (null != dialog) {
            dialog.setCancelable(false);
        }
    }

    /**
     * Looks up the icon's id again instead of using the cached field, and hides that view along
     * with the title.
     */
    public final void hideTitle() {
        titleView.setVisibility(View.GONE);
        if (null != rootView.findViewById(R.id.p8)) {
            rootView.findViewById(R.id.p8).setVisibility(View.GONE);
        }
    }
}
