/*
 * Shows a dialog inside an activity, configured from the extras of a show intent, and reports what
 * the user does through ordered broadcasts limited to this package. parseIntent reads the intent
 * action. For a show request it builds a DialogWrapper, applies the PopupArguments fields to it
 * through DialogController, and attaches the listeners. Each listener broadcasts an action
 * carrying the unique id recorded when the dialog was last shown. A receiver registered in
 * onCreate lets a dismiss broadcast close the dialog and finish the activity. finish is overridden
 * so that a finish which starts the activity finishing also sends action_on_dismiss.
 */
package com.common.controls.window;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.controls.dialog.CommonDialog;
import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.common.device.DisplayUtil;

import java.util.ArrayList;

public class BasePopActivity extends Activity
{
    /**
     * Evaluated once when the class loads; every Log.d call below is guarded by it.
     */
    static final boolean DEBUG = WindowPopUtil.hasDebugLogFile();
    
    static final String TAG = BasePopActivity.class.getSimpleName();
    
    
    /**
     * Arguments of the latest show intent, replaced on each show request; the listeners attach the
     * unique id only when it is non-null.
     */
    PopupArguments popConfig;
    
    
    /**
     * Id of the dialog that last fired onShow; it is the extra_unique_id_code sent with every
     * outgoing broadcast.
     */
    long lastUniqueIdCode = 0l;
    
    /**
     * Id carried by the most recent show intent; the dismiss listener compares it with
     * lastUniqueIdCode when a showing dialog is replaced.
     */
    long curUniqueIdCode = 0l;
    
    /**
     * Set when a show request arrives while a dialog is still showing, so that the old dialog's
     * dismiss does not finish the activity; the dismiss listener clears it after each callback.
     */
    boolean isOnlyDismissDlg = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The flag tells releaseReceiver whether there is anything to unregister; if
            // registration throws, the exception is swallowed and the flag stays false.
            if (!mReceiverRegistered)
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction("action_dismiss_dlg_for_activity");
                registerAppReceiver(this, mDismissDlgReceiver, filter);
                mReceiverRegistered = true;
            }
        }
        catch (Exception e)
        {
        }
        // The launching intent carries either the show or the dismiss action; any other action
        // finishes the activity.
        parseIntent(getIntent());
    }
    
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
    {
        // From Android 13 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // An intent delivered to an existing instance goes through the same parsing as the
        // launching one, so a show request here can replace a dialog that is still visible.
        parseIntent(intent);
    }
    
    /**
     * Reacts to the broadcast that PopWindowLauncher.dismiss sends for newer host versions,
     * closing the dialog and finishing the activity.
     */
    private BroadcastReceiver mDismissDlgReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                if(DEBUG)Log.d(TAG, "mDismissDlgReceiver 又外部使用者触发消失弹窗");
                String action = intent.getAction();
                if (action.equals("action_dismiss_dlg_for_activity"))
                {
                    dismissDlgAndActivity();
                }
            }
        }
    };
    
    private boolean mReceiverRegistered = false;
    
    /**
     * Makes releaseReceiver do its work only once, because both a finishing onPause and onDestroy
     * call it.
     */
    private boolean mDestroyed = false;
    
    private void releaseReceiver()
    {
        if (!mDestroyed)
        {
            if (DEBUG)
            {
                Log.d(TAG, "activity destroy");
            }
            mDestroyed = true;
            if (mReceiverRegistered)
            {
                try
                {
                    this.unregisterReceiver(mDismissDlgReceiver);
                    mReceiverRegistered = false;
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    @Override
    protected void onPause()
    {
        if (DEBUG)
        {
            Log.d(TAG, "activity onPause");
        }
        super.onPause();
        // Unregistering on a finishing pause stops dismiss broadcasts from reaching an activity
        // that is already closing, before onDestroy arrives.
        if (isFinishing())
        {
            releaseReceiver();
        }
    }
    
    @Override
    public void onDestroy()
    {
        if (DEBUG)
        {
            Log.d(TAG, "activity onDestroy");
        }
        super.onDestroy();
        releaseReceiver();
    }
    
    /**
     * A show request needs extras and a dialog type greater than zero. For example, type 0
     * finishes the activity at once, and the only broadcast is action_on_dismiss from finish. The
     * dismiss action and unknown actions return early, so only a valid show request reaches the
     * configuration steps after the if-chain.
     */
    private void parseIntent(Intent intent)
    {
        if(null == intent)
        {
            finish();
        }
        Bundle extras = null;
        String action = intent.getAction();
        if (DEBUG)
        {
            Log.d(TAG, "parseData action: " + action);
        }
        if (action.equals("action_show_dlg_for_activity"))
        {
            extras = intent.getExtras();
            if (null != extras)
            {
                popConfig = new PopupArguments(extras);
                int showDlgType = popConfig.getActivityShowDlgType();
                if (showDlgType <= 0)
                {
                    finish();
                    return;
                }
                else
                {
                    if (DEBUG)
                    {
                        Log.d(TAG, "showDlg isDlgShown: " + isDlgShown());
                    }
                    // Stored before the old dialog is dropped so that its dismiss callback can
                    // compare the new request's id with the id of the dialog being dismissed.
                    curUniqueIdCode = popConfig.getActivityDlgUniqueId();
                    // With a dialog already visible, this request is a replacement.
                    // isOnlyDismissDlg makes the old dialog's dismiss skip finishing the activity.
                    if (isDlgShown())
                    {
                        // 当前Activity没有销毁并且有弹窗，再次显示弹窗的时候，只需要隐藏Dialog，不需要finish Activity
                        isOnlyDismissDlg = true;
                        mDialog.clearButtons();
                        mDialog = null;
                        if(DEBUG)Log.d(TAG, "dismissDlgOnly 当前Activity没有销毁并且有弹窗，再次显示弹窗的时候，只需要隐藏Dialog，不需要finish Activity");
                    }
                    mDialog = new DialogWrapper(this, showDlgType);
                }
            }
            else
            {
                finish();
                return;
            }
        }
        else if (action.equals("action_dismiss_dlg_for_activity"))
        {
            // Both branches end in finish, so action_on_dismiss is broadcast whether or not a
            // dialog existed.
            if (mDialog != null)
            {// 隐藏弹窗
                if(DEBUG)Log.d(TAG, "外部调用startActivity传入action:action_dismiss_dlg_for_activity 消失Activity" + action);
                dismissDlgAndActivity();
                return;
            }
            else
            {
                finish();
            }
            return;
        }
        else
        {
            finish();
            return;
        }
        // Only a valid show request reaches this point, with mDialog and popConfig both set. For
        // each element, a resource id takes precedence over plain text when both are present.
        DialogController dialog = mDialog;
        PopupArguments args = popConfig;
        if (args.hasTitleRes())
        { // 标题
            dialog.setWindowGravity(args.getTitleRes());
        }
        else if (args.hasTitleText())
        {
            dialog.setTitle(args.getTitleText());
        }
        
        if(args.hasTitleBgType())
        {
            dialog.setTitleResource(args.getTitleBgType());
        }
        if(args.hasTitleColorType())
        {
            dialog.setMessageResource(args.getTitleColorType());
        }
        
        if (args.hasOkRes())
        { // 确定按钮
            dialog.setThemeResource(args.getOkRes());
        }
        else if (args.hasOkText())
        {
            dialog.setSubtitle(args.getOkText());
        }
        if(args.hasOkStyleType())
        {
            dialog.setHeightResource(args.getOkStyleType());
        }
        // The positive listener only broadcasts action_on_ok_click; unlike cancel, it leaves the
        // dialog and the activity open.
        dialog.setPositiveButtonListener(okClickListener);
        
        if (args.hasCancelRes())
        { // 取消按钮
            dialog.setTopIconResource(args.getCancelRes());
        }
        else if (args.hasCancelText())
        {
            dialog.setButtonText(args.getCancelText());
        }
        // The cancel listener broadcasts and then dismisses the dialog and finishes the activity.
        dialog.setOnClickListener(cancelClickListener);
        if(args.hasContentTextResId())
        { // 内容
            dialog.setButtonTextResource(args.getContentTextResId());
        }
        else if(args.hasContentText())
        {
            dialog.setMessage(args.getContentText());
        }
        if(args.hasClearContentMargin())
        {
            dialog.show();
        }
        if (args.hasContentViewLayoutId())
        { // 自定义
            // Explicit LayoutParams are used only when both width and height are given; otherwise
            // the layout is passed by id alone.
            if (args.hasContentViewLayoutWidth() && args.hasContentViewLayoutHeight())
            {
                dialog.addCustomView(LayoutInflater.from(this).inflate(args.getContentViewLayoutId(), null), new ViewGroup.LayoutParams(args.getContentViewLayoutWidth(), args.getContentViewLayoutHeight()));
            }
            else
            {
                dialog.setContentResource(args.getContentViewLayoutId());
            }
        }
        // The lookups by view id below need the underlying CommonDialog; when getDialog returns
        // null they are skipped.
        CommonDialog commonDialog = dialog.getDialog();
        if(null != commonDialog)
        {
	        View contentView = commonDialog.getContentView();
	        if (args.hasContentScrollViewId())
	        {// 滑动内容区自适应高度
	            View view = contentView.findViewById(args.getContentScrollViewId());
	            if (null == view || !(view instanceof ScrollView))
	            {
	                Log.e(TAG, "autoChangeScrollViewHeight Exception view=>" + view);
	            }
	            else
	            {
	                final ScrollView innerView = (ScrollView) view;
	                ViewTreeObserver vto2 = innerView.getViewTreeObserver();
	                // The listener stays attached, so the height check runs again on every layout
	                // pass of the scroll view.
	                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
	                {
	                    @Override
	                    public void onGlobalLayout()
	                    {
	                        // Caps the scroll area at 30% of screen height. For example, a screen
	                        // height of 2000 gives 600; a first child measuring 900 sets the
	                        // height to 600 and requests layout, and the second condition stops
	                        // later passes from requesting layout again.
	                        int hImgeContent = DisplayUtil.getScreenHeight() * 3 / 10;
	                        if (innerView.getChildAt(0).getMeasuredHeight() > hImgeContent
	                                && innerView.getLayoutParams().height != hImgeContent)
	                        {
	                            innerView.getLayoutParams().height = hImgeContent;
	                            innerView.requestLayout();
	                        }
	                    }
	                });
	            }
	        }
        }
        
        // Texts, images and click handlers are applied after the custom content view is in place,
        // since they look up its children by id.
        initCustomContentText(dialog, args);
        initCustomContentImages(dialog, args);
        bindCustomContentClicks(dialog, args);
        
        // Without this option the dialog keeps its default cancelable setting.
        if (args.hasCanceledOnTouchOutside())
        {
            dialog.setCancelable(args.isCanceledOnTouchOutside());
        }
        
        if (args.hasBackPressListener())
        {// 监听返回键
            // Back and menu keys are intercepted only when the arguments ask for it.
            dialog.setOnKeyListener(keyListener);
        }
        dialog.setOnDismissListener(dismissListener);
        // The show listener records the id that later broadcasts carry, so it must be attached
        // before the dialog is shown.
        mDialog.setOnShowListener(showListener);
        mDialog.clearContent();
    }
            
    /**
     * Broadcasts the clicked view's id. No unique id is attached, so getLongExtra in the launcher
     * returns 0, which its receiver accepts.
     */
    private View.OnClickListener customContentClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent("action_custom_content_click");
            if(null != popConfig)
            {
                intent.putExtra("extra_view_id", v.getId());
            }
            sendOrderedBroadcast(intent, null);
        }
    };
    
    private DialogController mDialog;
    
    /**
     * False when there is no controller, or when the controller reports that it is not showing.
     */
    private boolean isDlgShown()
    {
        return null != mDialog && mDialog.isShowing();
    }
    
    /**
     * The controller is cleared only while it is showing. finish, whether inherited or overridden,
     * then sends action_on_dismiss.
     */
    final void dismissDlgAndActivity()
    {
        if(DEBUG)Log.d(TAG, "dismissDlgAndActivity 隐藏弹窗(如果弹窗显示) 同时finish Activity");
        if (isDlgShown())
        {
            mDialog.clearButtons();
            mDialog = null;
        }
        finish();
    }
    
    /**
     * Ids and texts are paired by index, so the text list needs at least as many entries as the id
     * list. A missing view or one that is not a TextView is logged, and an empty text leaves the
     * layout's own text in place.
     */
    private static void initCustomContentText(DialogController dialog, PopupArguments args)
    {
        CommonDialog commonDialog = dialog.getDialog();
        if(null == commonDialog)
        {
           return; 
        }
        View contentView = commonDialog.getContentView();
        if (args.hasContentTextViews())
        {
            ArrayList<Integer> contentTextViewIds = args.getContentTextViewIds();
            ArrayList<CharSequence> contentTextViewTexts = args.getContentTextViewTexts();
            for (int i = 0; i < contentTextViewIds.size(); i++)
            {
                View view = contentView.findViewById(contentTextViewIds.get(i));
                if (null == view || !(view instanceof TextView))
                {
                    Log.e(TAG, "initCustomContentTextViewData Exception view=>" + view);
                }
                else
                {
                    TextView textView = (TextView) view;
                    CharSequence text = contentTextViewTexts.get(i);
                    if (null != textView && !TextUtils.isEmpty(text))
                    {
                        textView.setText(text);
                    }
                }
            }
        }
    }
    
    /**
     * Background resources take precedence over app icons. If the resource list is non-empty, each
     * view id gets the background resource at the same index. Otherwise the package name at the
     * same index is resolved to an app icon, which is set only on ImageViews and only when the
     * icon is found.
     */
    private void initCustomContentImages(DialogController dialog, PopupArguments args)
    {
        CommonDialog commonDialog = dialog.getDialog();
        if(null == commonDialog)
        {
           return; 
        }
        View contentView = commonDialog.getContentView();
        if (args.hasContentBgViews())
        {
            
            ArrayList<Integer> contentBgViewIds = args.getContentBgViewIds();
            
            ArrayList<Integer> contentBgViewResIds = args.getContentBgViewResIds();
            if (null != contentBgViewResIds && !contentBgViewResIds.isEmpty())
            {
                for (int i = 0; i < contentBgViewIds.size(); i++)
                {
                    View view = contentView.findViewById(contentBgViewIds.get(i));
                    if (null != view)
                    {
                        view.setBackgroundResource(contentBgViewResIds.get(i));
                    }
                }
            }
            else
            {
                ArrayList<String> contentBgViewAppPkgs = args.getContentBgViewAppPkgs();
                if (null != contentBgViewAppPkgs && !contentBgViewAppPkgs.isEmpty())
                {
                    for (int i = 0; i < contentBgViewIds.size(); i++)
                    {
                        View view = contentView.findViewById(contentBgViewIds.get(i));
                        if (null != view && view instanceof ImageView)
                        {
                            Drawable drawable = WindowPopUtil.getAppIcon(BasePopActivity.this, contentBgViewAppPkgs.get(i));
                            if (drawable != null)
                            {
                                ImageView imageView = (ImageView) view;
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * Every view that is found shares one click listener, which tells views apart by id.
     */
    private void bindCustomContentClicks(DialogController dialog, PopupArguments args)
    {
        CommonDialog commonDialog = dialog.getDialog();
        if(null == commonDialog)
        {
           return; 
        }
        View contentView = commonDialog.getContentView();
        if (args.hasContentClickViews())
        {
            ArrayList<Integer> contentClickViewIds = args.getContentClickViewIds();
            
            for (int i = 0; i < contentClickViewIds.size(); i++)
            {
                View view = contentView.findViewById(contentClickViewIds.get(i));
                if (null != view)
                {
                    view.setOnClickListener(customContentClickListener);
                }
            }
        }
    }
    
    /**
     * A normal dismiss finishes the activity, and finish broadcasts action_on_dismiss. A
     * replacement dismiss broadcasts only when the ids differ. For example, with ids last 5 and
     * current 7, the dismiss is sent with id 5; with ids 7 and 7 nothing is sent, so a launcher
     * re-showing the same id gets no dismiss.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
    {
        
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            if(DEBUG)Log.d(TAG, "OnDismissListener in activity");
            if (isOnlyDismissDlg)
            {
                if (lastUniqueIdCode != curUniqueIdCode)
                {
                    if(DEBUG)Log.d(TAG, "OnDismissListener isOnlyDismissDlg: " + isOnlyDismissDlg + " mLastUniqueIdCode: " + lastUniqueIdCode + " mCurUniqueIdCode: " + curUniqueIdCode);
                    sendDismissBroadcast();
                }
            }
            else
            {
                if(DEBUG)Log.d(TAG, "OnDismissListener dismissDlgAndActivity");
                dismissDlgAndActivity();
            }
            isOnlyDismissDlg = false;
        }
    };
    
    /**
     * Records the id of the dialog now on screen before broadcasting it, so every later broadcast
     * from this activity carries that id.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener()
    {
        
        @Override
        public void onShow(DialogInterface dialog)
        {
            if(DEBUG)Log.d(TAG, "OnShowListener sendOnShowEvent");
            if(null != popConfig)
            {
                lastUniqueIdCode = popConfig.getActivityDlgUniqueId();
            }
            Intent intent = new Intent("action_on_show_for_activity");
            if(null != popConfig)
            {
                intent.putExtra("extra_unique_id_code", lastUniqueIdCode);
            }
            sendOrderedBroadcast(intent, null);
        }
    };

    /**
     * Back or menu is consumed only on key down: it broadcasts, then closes. Key up and other keys
     * return false and get default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
    {
        
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                Intent intent = new Intent("action_on_back_key_click");
                if(null != popConfig)
                {
                    intent.putExtra("extra_unique_id_code", lastUniqueIdCode);
                }
                sendOrderedBroadcast(intent, null);
                dismissDlgAndActivity();
                return true;
            }
            return false;
        }
    };
    
    private View.OnClickListener okClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent("action_on_ok_click");
            if(null != popConfig)
            {
                intent.putExtra("extra_unique_id_code", lastUniqueIdCode);
            }
            sendOrderedBroadcast(intent, null);
        }
    };
    
    private View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent("action_on_cancel_click");
            if(null != popConfig)
            {
                intent.putExtra("extra_unique_id_code", lastUniqueIdCode);
            }
            sendOrderedBroadcast(intent, null);
            dismissDlgAndActivity();
        }
    };

    /**
     * Called from finish and from replacement dismissals; the id is the one recorded at the last
     * onShow.
     */
    final void sendDismissBroadcast()
    {
        Intent intent = new Intent("action_on_dismiss");
        if(null != popConfig)
        {
            intent.putExtra("extra_unique_id_code", lastUniqueIdCode);
        }
        sendOrderedBroadcast(intent, null);
    }

    /**
     * An intent with no package or component is limited to this app's package before sending, so
     * only this app's receivers get the interaction broadcasts.
     */
    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission)
    {
        if (null == intent.getPackage() && null == intent.getComponent())
        {
            intent.setPackage(getPackageName());
        }
        super.sendOrderedBroadcast(intent, receiverPermission);
        if(DEBUG)Log.d(TAG, "broadcast action: " + intent.getAction() + " mLastUniqueIdCode: " + lastUniqueIdCode);
    }

    /**
     * The isFinishing guard means a repeated call neither broadcasts again nor calls super.finish
     * again, so action_on_dismiss is sent once for each finish.
     */
    @Override
    public void finish()
    {
        if(isFinishing())
        {
            if(DEBUG) Log.d(TAG, "call activity finish but isFinishing return true");
        }else{
            sendDismissBroadcast();
            super.finish();
            if(DEBUG) Log.d(TAG, "call activity finish");
        }
        
    }
    
    
}
