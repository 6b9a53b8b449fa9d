/*
 * Drives the add-to-block panel. Expanding the floating actions menu puts an ActionMenuFragment
 * into a container under the tag "BlockAdd" and reveals it in a circle from the menu's centre. A
 * close request collapses the menu and runs the fragment's dim animation, whose end removes the
 * fragment, while dismissBlockAdd finds it again by tag.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import blocker.io.codetail.animation.SupportAnimator;
import blocker.io.codetail.animation.ViewAnimationUtils;
import blocker.antivirus.antiharass.ui.ActionMenuFragment;
import blocker.antivirus.antiharass.ui.MenuListener;
import blocker.ks.cm.antivirus.common.ui.floatingactionbutton.FloatingActionsMenu;
import blocker.ks.cm.antivirus.common.ui.floatingactionbutton.MenuUpdateListener;

import com.cms.plugin.antiharass.R;

/**
 * Shows the BlockAdd fragment with a reveal animation from the floating actions menu
 * and removes it again.
 */
public final class BlockAddPanel {

	ActionMenuFragment blockAddFragment;
	FloatingActionsMenu actionsMenu;
	FragmentActivity activity;
	SupportAnimator revealAnimator;

	public BlockAddPanel(final FragmentActivity activity) {
		this.activity = activity;

		this.actionsMenu = (FloatingActionsMenu) this.activity.findViewById(R.id.gs);
		// The menu starts hidden, and callers show it through setMenuVisibility.
		this.actionsMenu.setVisibility(View.GONE);
		this.actionsMenu.setOnFloatingActionsMenuUpdateListener(new MenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				blockAddFragment = ActionMenuFragment.newInstance();
				if (blockAddFragment != null) {
					try {
						activity.getSupportFragmentManager().beginTransaction()
								.replace(R.id.gt, blockAddFragment, "BlockAdd").commit();
						final View view = activity.findViewById(R.id.gt);
						// The reveal centre is the menu's midpoint in its parent's coordinates,
						// e.g. left 600 and right 700 give cx 650.
						int cx = (actionsMenu.getLeft() + actionsMenu.getRight()) / 2;
						int cy = (actionsMenu.getTop() + actionsMenu.getBottom()) / 2;
						// The end radius is the container's larger side, e.g. 720 by 1280 gives
						// 1280.
						final float finalRadius = Math.max(view.getWidth(), view.getHeight());
						// Any failure in creating or starting the reveal is ignored, so the close
						// listener below is still attached.
						try {
							revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
							view.setVisibility(View.VISIBLE);
							revealAnimator.start();
						} catch (Throwable e) {
						}
						blockAddFragment.setListener(new MenuListener() {
							@Override
							public void onCloseRequested() {
								// With the fragment held, closing waits for the dim animation,
								// which then reaches onDimFinished; without it the panel is
								// removed at once.
								if (blockAddFragment != null) {
									actionsMenu.collapse();
									blockAddFragment.startDimAnimation();
								} else {
									dismissBlockAdd();
								}
							}

							@Override
							public void onDimFinished() {
								dismissBlockAdd();
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onMenuCollapsed() {}
		});
	}

	/**
	 * Looks the fragment up by tag and stores the result in the field, or null if it is absent;
	 * commitAllowingStateLoss lets the removal go ahead after the activity has saved its state.
	 */
	public void dismissBlockAdd() {
		try {
			FragmentManager fm = activity.getSupportFragmentManager();
			blockAddFragment = (ActionMenuFragment) fm.findFragmentByTag("BlockAdd");
			if (blockAddFragment != null) {
				fm.beginTransaction().remove(blockAddFragment)
						.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns what collapseIfOpen reports, so calling this may collapse the panel; it gives false
	 * when no fragment is held.
	 */
	public boolean isBlockAddShowing() {
		if (blockAddFragment != null) {
			return blockAddFragment.collapseIfOpen();
		}
		return false;
	}

	public void setMenuVisibility(int visibility) {
		if (actionsMenu != null) {
			actionsMenu.setVisibility(visibility);
		}
	}
}
