/*
 * Click handler shared by the three option views of NightModeSettingDialog. Each click highlights
 * one of three background views with drawable fl, resets the other two to fm, and stores the
 * choice in selectedMode for ConfirmClickListener. It also writes two DndManager flags at once,
 * before any confirm: ph gives mode 1 with both flags off, pn gives mode 2 with the rule on and
 * adaptation off, and pk gives mode 3 with both flags on.
 */
package blocker.antivirus.dnd.nightsetup;

import android.view.View;

import blocker.antivirus.dnd.DndManager;

import com.cms.plugin.antiharass.R;

final class ModeButtonListener implements View.OnClickListener {

    private NightModeSettingDialog outer;

    ModeButtonListener(NightModeSettingDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        // Ids other than ph, pk and pn match no case and change nothing.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ph:
                // contentView is null before show() has inflated the layout; in that case only
                // selectedMode and the flags change.
                if (outer.contentView != null) {
                    // The same height resource is set for every option, replacing the value 6 that
                    // show() set.
                    outer.dialog.setHeightResource(1);
                    View opt1 = outer.contentView.findViewById(R.id.pi);
                    View opt2 = outer.contentView.findViewById(R.id.po);
                    View opt3 = outer.contentView.findViewById(R.id.pl);
                    // viewId is already known to be ph in this branch, so only the first inner
                    // case runs and pi gets the highlight.
                    switch (viewId) {
                        case R.id.ph:
                            opt1.setBackgroundResource(R.drawable.fl);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                        case R.id.pk:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fl);
                            break;
                        case R.id.pn:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fl);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                    }
                }
                // Mode 1 turns both the night-mode rule and its adaptation off.
                outer.selectedMode = 1;
                // The flags go to DndManager immediately, and Cancel does not restore them.
                DndManager.getInstance().setNightModeRule(false);
                DndManager.getInstance().setNightModeAdaptation(false);
                break;
            case R.id.pk:
                if (outer.contentView != null) {
                    outer.dialog.setHeightResource(1);
                    View opt1 = outer.contentView.findViewById(R.id.pi);
                    View opt2 = outer.contentView.findViewById(R.id.po);
                    View opt3 = outer.contentView.findViewById(R.id.pl);
                    // In this branch only the pk case runs, which highlights pl.
                    switch (viewId) {
                        case R.id.ph:
                            opt1.setBackgroundResource(R.drawable.fl);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                        case R.id.pk:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fl);
                            break;
                        case R.id.pn:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fl);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                    }
                }
                // Mode 3 turns both flags on; ConfirmClickListener's Vivo path passes a task that
                // can switch the rule back off.
                outer.selectedMode = 3;
                DndManager.getInstance().setNightModeRule(true);
                DndManager.getInstance().setNightModeAdaptation(true);
                break;
            case R.id.pn:
                if (outer.contentView != null) {
                    outer.dialog.setHeightResource(1);
                    View opt1 = outer.contentView.findViewById(R.id.pi);
                    View opt2 = outer.contentView.findViewById(R.id.po);
                    View opt3 = outer.contentView.findViewById(R.id.pl);
                    // Here only the pn case runs, which highlights po.
                    switch (viewId) {
                        case R.id.ph:
                            opt1.setBackgroundResource(R.drawable.fl);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                        case R.id.pk:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fm);
                            opt3.setBackgroundResource(R.drawable.fl);
                            break;
                        case R.id.pn:
                            opt1.setBackgroundResource(R.drawable.fm);
                            opt2.setBackgroundResource(R.drawable.fl);
                            opt3.setBackgroundResource(R.drawable.fm);
                            break;
                    }
                }
                // Mode 2 keeps the rule on with adaptation off; both Runnable sets that
                // ConfirmClickListener passes for mode 2 include a rule reset.
                outer.selectedMode = 2;
                DndManager.getInstance().setNightModeRule(true);
                DndManager.getInstance().setNightModeAdaptation(false);
                break;
        }
    }
}
