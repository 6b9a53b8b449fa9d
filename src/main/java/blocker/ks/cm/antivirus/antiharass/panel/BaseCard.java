package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard implements View.OnClickListener, PanelContract {
    public Activity activity;
    /** The same activity under the name the DND cards use. */
    public Activity mActivity;
    private ViewGroup mContainer;
    protected View view;
    protected Handler uiHandler;
    protected PanelCallback listener;

    public BaseCard(Activity activity, ViewGroup container, Handler uiHandler, PanelCallback listener) {
        this.activity = activity;
        mActivity = activity;
        mContainer = container;
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    /** Runs once the layout is inflated and attached, before refresh(). */
    public void onViewInflated() { }

    @Override
    public boolean isActive() {
        return true;
    }

    public void onAttach() { }

    public void onDetach() { }

    /**
     * The value is ignored. The layout is inflated, attached and refreshed once; later calls do
     * nothing until hide() clears view.
     */
    @Override
    public final void setValue(final int value) {
        if (view == null) {
            View inflated = LayoutInflater.from(activity).inflate(getLayoutId(), mContainer, false);
            mContainer.addView(inflated);
            view = inflated;
            onViewInflated();
            refresh();
        }
    }

    public void hide() {
        // Removes the view only while it is still attached to this container, then allows setValue
        // to inflate again.
        if (mContainer != null && view != null && view.getParent() == mContainer) {
            mContainer.removeView(view);
            view = null;
        }
    }

    /**
     * Only valid after setValue has inflated view; before that it throws.
     */
    public final <T extends View> T findView(int id) {
        return view.findViewById(id);
    }
}
