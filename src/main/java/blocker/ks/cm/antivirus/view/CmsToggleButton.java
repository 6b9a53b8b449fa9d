/*
 * Toggle button that clears its on and off labels and swaps its whole background drawable to match
 * its checked state. The constructors load the backgrounds, and updateBackground reapplies them
 * after inflation and on every drawable-state refresh.
 */
package blocker.ks.cm.antivirus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.cms.plugin.antiharass.R;

public class CmsToggleButton extends ToggleButton {

	private Drawable 					checkedEnabledBackground		= null;
	private Drawable 					uncheckedEnabledBackground		= null;
	private Drawable 					checkedDisabledBackground		= null;
	private Drawable 					uncheckedDisabledBackground		= null;
	
	public CmsToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBackgrounds(context);
	}

	public CmsToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		loadBackgrounds(context);
	}

	public CmsToggleButton(Context context) {
		this(context, null);
		loadBackgrounds(context);
	}

	/**
	 * Both checked states share one drawable and both unchecked states share another, so enabled
	 * and disabled look the same. A load failure is swallowed, which leaves nulls that
	 * updateBackground applies as no background.
	 */
	private void loadBackgrounds(Context context) {
		try{
			uncheckedEnabledBackground = context.getResources().getDrawable(R.drawable.e0);
			checkedEnabledBackground = context.getResources().getDrawable(R.drawable.e1);
			checkedDisabledBackground = context.getResources().getDrawable(R.drawable.e1);
			uncheckedDisabledBackground = context.getResources().getDrawable(R.drawable.e0);
		}catch(Exception e){}
		setTextOff("");
		setTextOn("");
	}
	
    @Override  
    protected void onFinishInflate() {
        updateBackground();
    }  

    /**
     * Changes to the checked state and to the enabled state both trigger a drawable-state refresh,
     * which is where the background is kept in sync.
     */
    @Override 
    public void refreshDrawableState() {
        super.refreshDrawableState();
        updateBackground();
    }  
    
    private void updateBackground() {
    	if (super.isChecked()) {
        	if (super.isEnabled()) {
	        	setBackgroundDrawable(checkedEnabledBackground);
	        } else {
	        	setBackgroundDrawable(checkedDisabledBackground);
	        }
        } else {
        	if (super.isEnabled()) {
	        	setBackgroundDrawable(uncheckedEnabledBackground);
	        } else {
	        	setBackgroundDrawable(uncheckedDisabledBackground);
	        }
        }
    }
}
