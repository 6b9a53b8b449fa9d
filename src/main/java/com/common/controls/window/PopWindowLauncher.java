/*
 * Runs BasePopActivity on behalf of a caller and forwards its broadcasts to listeners the caller
 * set. show registers interactionReceiver for six actions and then starts the activity with the
 * caller's bundle. The receiver keeps only broadcasts whose unique id matches this launcher's id,
 * or that carry no id, and calls the matching listener. dismiss asks the activity to close and
 * unregisters. receiverRegistered tracks the registration shared by show, dismiss and the
 * receiver.
 */
package com.common.controls.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public final class PopWindowLauncher
{
    static final boolean DEBUG = WindowPopUtil.hasDebugLogFile();
    /**
     * Static, so it is shared by all launchers: the time of the last dismiss that went by
     * broadcast, used to delay the next show.
     */
    private static long lastDismissTime = 0L;
    Context context;
    Bundle args;
    boolean receiverRegistered = false;    
    DialogInterface.OnDismissListener dismissListener;
    View.OnClickListener cancelListener;
    View.OnClickListener okListener;
    private View.OnClickListener backKeyListener;
    OnViewClickListener contentClickListener;
    /**
     * Read from the arguments when show runs; it stays -1 until then.
     */
    long uniqueIdCode = -1;
    
    /**
     * Bound to the main looper, so the delayed show work runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    public PopWindowLauncher(Bundle args, Context appContext)
    {
        this.args = args;
        this.context = appContext;
    }
    
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }
    }
    
    public void show()
    {
    	if(DEBUG) Log.d("BasePopActivity", "showPopWithActivity");
    	// wait one second when the last dismiss happened less than a second ago
    	int delayMillis = System.currentTimeMillis() - lastDismissTime >= 1000L ? 0 :1000;
    	handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
		        // Bundle.getLong returns 0 when the key is absent.
		        uniqueIdCode = args.getLong("key_activity_dlg_unique_id_code");
		        
		        // Unregistering first prevents a receiver left from an earlier show on this
		        // launcher from being registered twice.
		        unregisterInteractionReceiver();
		        if(!receiverRegistered)
		        {
			        IntentFilter filter = new IntentFilter();
			        filter.addAction("action_on_back_key_click");
			        filter.addAction("action_on_cancel_click");
			        filter.addAction("action_on_ok_click");
			        filter.addAction("action_on_dismiss");
			        filter.addAction("action_on_show_for_activity");
			        filter.addAction("action_custom_content_click");
			        try
			        {
			            registerAppReceiver(context, interactionReceiver, filter);
			            receiverRegistered = true;
			        }
			        catch (Exception e)
			        {
			            e.printStackTrace();
			        }
		        }
		        Intent intent = new Intent(context, BasePopActivity.class);
		        intent.setAction("action_show_dlg_for_activity");
		        intent.putExtras(args);
		        // NEW_TASK lets the activity start from a context that is not an activity, such as
		        // the application context passed in.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			}
		}, delayMillis);
    }
    
    /**
     * Does nothing when the context is null. A failed package lookup is printed and falls through
     * to the broadcast path.
     */
    public void dismiss()
    {
    	if(null != context)
    	{
	        try
	        {
	            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	            if(DEBUG)Log.d("BasePopActivity", "dismissPopWithActivity  packageInfo.versionCode: " + packageInfo.versionCode);
	            // up to this version code the activity is dismissed by an intent instead of a broadcast
	            if (packageInfo.versionCode <= 40151013)
	            {
	                Intent intent = new Intent(context, BasePopActivity.class);
	                intent.setAction("action_dismiss_dlg_for_activity");
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	                return;
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    	// Recording the time makes a show called within the next second wait one second.
	    	lastDismissTime = System.currentTimeMillis();
	        if(DEBUG)Log.d("BasePopActivity", "dismissPopWithActivity");
	        Intent dismissIntent = new Intent("action_dismiss_dlg_for_activity");
	        dismissIntent.setPackage(context.getPackageName());
	        context.sendBroadcast(dismissIntent);
	        unregisterInteractionReceiver();
    	}
    }
    
    public void setCancelListener(View.OnClickListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener)
    {
        this.okListener = okListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }
    
    public void clearBackKeyListener()
    {
        this.backKeyListener = null;
    }
    public void setContentClickListener(OnViewClickListener listener)
    {
        this.contentClickListener = listener;
    }
    /**
     * Safe to call repeatedly: the flag is cleared only after unregisterReceiver succeeds, and a
     * failure is printed and leaves the flag set.
     */
    final void unregisterInteractionReceiver()
    {
        if (receiverRegistered)
        {
            try
            {
                if(DEBUG)Log.d("BasePopActivity", "unRegisterInteractionReceiver mUniqueIdCode：" + uniqueIdCode);
                context.unregisterReceiver(interactionReceiver);
                receiverRegistered = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * An id of 0 is accepted from any sender. Back and dismiss unregister and end the session.
     * Cancel and ok leave the receiver registered; after cancel, the activity's finish sends the
     * dismiss.
     */
    BroadcastReceiver interactionReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            long uniqueIdCodeFromIntent = intent.getLongExtra("extra_unique_id_code", 0l);
            if (uniqueIdCodeFromIntent == 0 ||  uniqueIdCode== uniqueIdCodeFromIntent)
            {
                if(DEBUG)Log.d("BasePopActivity", "mInteractionWithActivityReceiver action: " + action + " uniqueIdCode: " + uniqueIdCodeFromIntent);
                if (action.equals("action_on_back_key_click"))
                {
                    if (null != backKeyListener)
                    {
                        // Listeners receive null instead of a view or dialog, so callers must not
                        // rely on that argument.
                        backKeyListener.onClick(null);
                    }
                    unregisterInteractionReceiver();
                }
                else if (action.equals("action_on_cancel_click"))
                {
                    if (null != cancelListener)
                    {
                        cancelListener.onClick(null);
                    }
                }
                else if (action.equals("action_on_dismiss"))
                {
                    if (null != dismissListener)
                    {
                        dismissListener.onDismiss(null);
                    }
                    unregisterInteractionReceiver();
                }
                else if (action.equals("action_on_ok_click"))
                {
                    if (null != okListener)
                    {
                        okListener.onClick(null);
                    }
                }
                else if (action.equals("action_on_show_for_activity"))
                {
                    // known action, nothing to do
                }
                else if (action.equals("action_custom_content_click"))
                {
                    // A missing extra gives -1, and only positive view ids reach the content
                    // listener.
                    int viewId = intent.getIntExtra("extra_view_id", -1);
                    if (viewId> 0 && null != contentClickListener)
                    {
                        contentClickListener.onViewClick(viewId);
                    }
                }
                else
                {
                    if(DEBUG)Log.d("BasePopActivity","this action " + action + " is note define");
                }
            }
        }
    };
}
