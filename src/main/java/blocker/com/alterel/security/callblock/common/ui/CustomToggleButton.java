/*
 * A two-state switch built from an inflated layout that holds a track view and a thumb view.
 * setToggle swaps the drawables on both views and moves the thumb between the parent's left and
 * right edges. It records the state in toggled, which isToggled reports. setEnabled only repaints:
 * disabling applies the off drawables, and enabling restores the on drawables only when toggled is
 * true, without moving the thumb.
 */
package blocker.com.alterel.security.callblock.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cms.plugin.antiharass.R;

public class CustomToggleButton extends RelativeLayout {

    private View     track;
    private View     thumb;
    /**
     * Set only by setToggle. setEnabled reads it to decide which drawables to restore.
     */
    private boolean  toggled = false;

    public CustomToggleButton(Context context) {
        super(context);
        initViews();
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view, which lets
        // findViewById below find the track and thumb.
        LayoutInflater.from(getContext()).inflate(R.layout.ae, this, true);
        track = findViewById(R.id.hg);
        thumb =  findViewById(R.id.hh);
    }

    public void setToggle(boolean toggle) {
        // If either child is missing from the inflated layout, the call returns without recording
        // the new state.
        if (thumb == null || track == null) {
            return;
        }
        if (toggle) {
            thumb.setBackgroundDrawable(getResources().getDrawable(R.drawable.h));
            track.setBackgroundDrawable(getResources().getDrawable(R.drawable.j));
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) thumb
                    .getLayoutParams();
            // The opposite rule must be cleared first, because a RelativeLayout child aligned to
            // both parent edges is stretched across the parent instead of pinned to one side.
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            thumb.setLayoutParams(param);
        } else {
            thumb.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
            track.setBackgroundDrawable(getResources().getDrawable(R.drawable.i));
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) thumb
                    .getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            thumb.setLayoutParams(param);
        }
        toggled = toggle;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Nothing is repainted when enabling an untoggled switch, because disabling already set
        // the same drawables that setToggle(false) uses.
        if (enabled) {
            if(toggled){
                thumb.setBackgroundDrawable(getResources().getDrawable(R.drawable.h));
                track.setBackgroundDrawable(getResources().getDrawable(R.drawable.j));
            }
        	
        } else {
            thumb.setBackgroundDrawable(getResources().getDrawable(R.drawable.g));
            track.setBackgroundDrawable(getResources().getDrawable(R.drawable.i));
        }
    }

    public final boolean isToggled() {
        return toggled;
    }

}
