package blocker.ks.cm.antivirus.antiharass.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Card layout whose state starts at STATE_NONE (-1) and expanded at false. Every constructor keeps
 * the given context in mContext.
 */
public class AntiHarassMainCard  extends RelativeLayout{
	boolean expanded = false;
	
	private int STATE_IDLE = 0;
	private int STATE_ACTIVE = 1;
	private int STATE_DONE = 2;
	private int STATE_NONE = -1;
	
	int state = STATE_NONE;

	
	Context mContext;
	
	public AntiHarassMainCard(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public AntiHarassMainCard(Context context){
		super(context);
		mContext = context;
	}
	
	public AntiHarassMainCard(Context context,AttributeSet attribute){
		super(context, attribute);
		mContext = context;
	}
	
	

}
