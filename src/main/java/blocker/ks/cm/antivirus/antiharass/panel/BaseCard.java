package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard implements View.OnClickListener, PanelContract {
    public Activity mActivity;
    private ViewGroup mContainer;
    protected View mView;
    protected Handler mUiHandler;
    protected PanelCallback mListener;

    public BaseCard(Activity activity, ViewGroup container, Handler uiHandler, PanelCallback listener) {
        mActivity = activity;
        mContainer = container;
        mUiHandler = uiHandler;
        mListener = listener;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public void onAttach() { }

    public void onDetach() { }

    /**
     * The value is ignored. The layout is inflated, attached and refreshed once; later calls do
     * nothing until hide() clears mView.
     */
    @Override
    public final void setValue(final int value) {
        if (mView == null) {
            View view = LayoutInflater.from(mActivity).inflate(getLayoutId(), mContainer, false);
            mContainer.addView(view);
            mView = view;
            refresh();
        }
    }

    public void hide() {
        // Removes the view only while it is still attached to this container, then allows setValue
        // to inflate again.
        if (mContainer != null && mView != null && mView.getParent() == mContainer) {
            mContainer.removeView(mView);
            mView = null;
        }
    }

    /**
     * Only valid after setValue has inflated mView; before that it throws.
     */
    public final <T extends View> T findView(int id) {
        return mView.findViewById(id);
    }
}
