/*
 * Shows a floating actions menu that opens as soon as its view is built and offers three buttons,
 * each launching EditActivity, ContactActivity or CallLogActivity. After a launch the menu
 * collapses 200 ms later, and collapsing is what reports onCloseRequested to the MenuListener. A
 * tap anywhere else on the fragment's root view also collapses an open menu. startDimAnimation
 * fades the whole root view and then reports onDimFinished. setListener should be called before
 * these events happen, since each callback checks listener for null and skips it otherwise.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.common.ui.floatingactionbutton.FloatingActionsMenu;
import blocker.ks.cm.antivirus.common.ui.floatingactionbutton.MenuUpdateListener;

import com.cms.plugin.antiharass.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public final class ActionMenuFragment extends Fragment {
    /**
     * Null until onViewCreated runs; the anonymous listeners below and collapseIfOpen read it from
     * there.
     */
    FloatingActionsMenu actionMenu;
    /**
     * May stay null; every callback checks it before calling.
     */
    MenuListener listener;
    /**
     * Holds the animator from the latest startDimAnimation call; each call builds a new one.
     */
    private ValueAnimator dimAnimator;

    public final void setListener(MenuListener l) {
        this.listener = l;
    }

    public static ActionMenuFragment newInstance() {
        return new ActionMenuFragment();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.t, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.actionMenu = (FloatingActionsMenu) view.findViewById(R.id.eg);
        // Only the collapse event is forwarded, so any collapse of the menu becomes a close
        // request to the host; expansion reports nothing.
        this.actionMenu.setOnFloatingActionsMenuUpdateListener(new MenuUpdateListener() {
            @Override
            public final void onMenuExpanded() {
            }

            @Override
            public final void onMenuCollapsed() {
                if (ActionMenuFragment.this.listener != null) {
                    ActionMenuFragment.this.listener.onCloseRequested();
                }
            }
        });
        // The update listener is registered before this call, so state changes from the first
        // expansion onward are observed.
        this.actionMenu.expand();
        // Each menu button follows the same pattern: start its screen, then collapse the menu
        // after a delay.
        view.findViewById(R.id.eh).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ActionMenuFragment.this.getActivity(), EditActivity.class);
                DeviceUtils.startActivitySafely(ActionMenuFragment.this.getActivity(), intent);
                if (ActionMenuFragment.this.actionMenu != null) {
                    // collapse() is posted to run 200 ms after the activity launch rather than at once;
                    // actionMenu is checked before posting.
                    ActionMenuFragment.this.actionMenu.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ActionMenuFragment.this.actionMenu.collapse();
                        }
                    }, 200);
                }
            }
        });
        // Same flow as the button above, opening ContactActivity.
        view.findViewById(R.id.ej).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ActionMenuFragment.this.getActivity(), ContactActivity.class);
                DeviceUtils.startActivitySafely(ActionMenuFragment.this.getActivity(), intent);
                if (ActionMenuFragment.this.actionMenu != null) {
                    ActionMenuFragment.this.actionMenu.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ActionMenuFragment.this.actionMenu.collapse();
                        }
                    }, 200);
                }
            }
        });
        // Same flow again, opening CallLogActivity.
        view.findViewById(R.id.ei).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ActionMenuFragment.this.getActivity(), CallLogActivity.class);
                DeviceUtils.startActivitySafely(ActionMenuFragment.this.getActivity(), intent);
                if (ActionMenuFragment.this.actionMenu != null) {
                    ActionMenuFragment.this.actionMenu.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ActionMenuFragment.this.actionMenu.collapse();
                        }
                    }, 200);
                }
            }
        });
        // A tap on the root outside the buttons only closes the menu; through onMenuCollapsed that
        // becomes a close request.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ActionMenuFragment.this.collapseIfOpen();
            }
        });
        // Marking the root clickable makes it consume touches, so taps do not fall through to
        // views beneath the fragment.
        view.setClickable(true);
    }

    /**
     * Returns false, doing nothing, before onViewCreated has set actionMenu or when isExpanded() is false;
     * true only after calling collapse().
     */
    public final boolean collapseIfOpen() {
        if (this.actionMenu == null || !this.actionMenu.isExpanded()) {
            return false;
        }
        this.actionMenu.collapse();
        return true;
    }

    /**
     * Linear fade from 1.0 to 0.3 over 200 ms; for example, at 100 ms the alpha is 1.0 - 0.7 * 0.5
     * = 0.65.
     */
    public final void startDimAnimation() {
        this.dimAnimator = ValueAnimator.ofFloat(1.0F, 0.3F).setDuration(200L);
        this.dimAnimator.setInterpolator(new LinearInterpolator());
        this.dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                View view = ActionMenuFragment.this.getView();
                // The view can be gone if the fragment is torn down mid-fade; that frame is
                // skipped.
                if (view != null) {
                    ViewHelper.setAlpha(view, alpha);
                }
            }
        });
        // The host hears onDimFinished only when the animator reports its end, after the last
        // alpha update.
        this.dimAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (ActionMenuFragment.this.listener != null) {
                    ActionMenuFragment.this.listener.onDimFinished();
                }
            }
        });
        this.dimAnimator.start();
    }
}
