/*
 * Builds the guide page view for an Activity and routes its clicks to a GuidePresenter. createView
 * must run first: it picks one of two layouts by the launch source, binds the title, description,
 * action button and invite-detail views, sets their text by the source and by whether a fixed
 * package is installed, reports the page as shown, and attaches the presenter. onResume and
 * onDestroy come from the hosting activity and are forwarded to the presenter, which is dropped
 * after onDestroy.
 */
package blocker.ks.cm.antivirus.family.guide;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.util.PackageChecker;
import blocker.ks.cm.antivirus.security.StatusBarTinter;

import com.cms.plugin.antiharass.R;

/**
 * 引导页.
 */
public final class GuidePageController implements View.OnClickListener {
    
    private View rootView;
    private Activity activity;
    private GuidePresenter presenter;
    
    private TextView titleText;
    private TextView descriptionText;
    private Button actionButton;

    private boolean wechatInstalled;
    private int guideFrom = -1;

    private View inviteDetailView;
    private View primaryOptionView;
    private View dismissView;
    private View closeSplashButton;
    
    /** 来源为5时使用闪屏布局并修改状态栏颜色 */
    private boolean isFromSplash = false;

    public final View createView(Activity activity, int from) {
        this.activity = activity;
        guideFrom = from;
        // Only source 5 takes the splash layout. That layout wires the R.id.an close button, while
        // the other layout wires R.id.a7 and R.id.u instead, so onClick only receives the cases of
        // the layout in use.
        isFromSplash = guideFrom == 5; 
        int layoutRes = isFromSplash ? R.layout.f : R.layout.d;
        rootView = LayoutInflater.from(activity).inflate(layoutRes, null); 
        if(isFromSplash){
            StatusBarTinter.tint(activity, activity.getResources().getColor(R.color.r));
            closeSplashButton = findViewById(R.id.an);
            closeSplashButton.setOnClickListener(this);
        }else{
            TextView newTitle =  (TextView) findViewById(R.id.dt); 
            newTitle.setText(R.string.lx);
            primaryOptionView = findViewById(R.id.a7);
            dismissView = findViewById(R.id.u);
            dismissView.setBackgroundResource(R.color.d_);
            primaryOptionView.setOnClickListener(this);
            dismissView.setOnClickListener(this);
        }
        // These four views are looked up in both layouts, so each layout needs R.id.a4, R.id.a_,
        // R.id.w and R.id.x, or the listener and text calls below throw NullPointerException.
        inviteDetailView = findViewById(R.id.a4);
        inviteDetailView.setOnClickListener(this);
        actionButton = findViewById(R.id.a_);
        titleText = findViewById(R.id.w);
        descriptionText = findViewById(R.id.x);

        actionButton.setOnClickListener(this);
        
        if(isFromSplash){
            titleText.setText(blocker.ks.cm.antivirus.family.FamilyController.isAfterDeadline()?R.string.jx : R.string.ju);
            descriptionText.setText(Html.fromHtml(activity.getString(R.string.jy)));
        }else{
            descriptionText.setText(Html.fromHtml(activity.getString(R.string.jt)));
        }
        // When the package is absent, the action button gets another label and the invite-detail
        // entry is hidden. onClick reads the same flag, so the button then opens the invite detail
        // page instead of refreshing the code.
        wechatInstalled = PackageChecker.isPackageInstalled(activity, "com.tencent.mm");
        if (!wechatInstalled) {
        		actionButton.setText(R.string.jr);
        		inviteDetailView.setVisibility(View.GONE);
        }
        
        FamilyActionCodes.reportAction(FamilyActionCodes.pageShown);
        // The presenter is created once and kept if createView runs again, but attach is repeated
        // so it picks up the current activity and source.
        if (presenter == null) {
        		presenter = new GuidePresenter();
        }
        presenter.attach(activity, from);
        return rootView;
    }
    
    /**
     * The unchecked cast is resolved at the assignment site, so asking for the wrong view type
     * throws ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    private <T> T findViewById(int resId) {
        return (T) rootView.findViewById(resId);
    }
    
    
    
    /**
     * Lets the presenter open the invite page on resume, if it is still waiting after handing off
     * the share link in its message 0.
     */
    public final void onResume() {
        if (presenter != null) {
            presenter.onWechatReturn();
        }
    }
    
    public final void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }
    
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.u:
            activity.finish();
            FamilyActionCodes.reportAction(FamilyActionCodes.dismissGuide);
            break;
        case R.id.a4:
            presenter.openInviteDetail();
            FamilyActionCodes.reportAction(FamilyActionCodes.inviteDetailOpened);
            break;
        case R.id.a7:
            presenter.shareInvite();
            FamilyActionCodes.reportAction(FamilyActionCodes.inviteShare);
            break;
        case R.id.a_:
            if (wechatInstalled) {
                FamilyActionCodes.reportAction(FamilyActionCodes.refreshInvite);
                presenter.refreshInviteCode();
            } else {
                FamilyActionCodes.reportAction(FamilyActionCodes.inviteFallback);
                presenter.openInviteDetail();
            }
            break;
        // The splash close button finishes nothing itself: it broadcasts
        // action.finish.splash.activity and leaves the closing to whatever receiver listens for
        // it.
        case R.id.an: {
            FamilyActionCodes.reportAction(FamilyActionCodes.dismissGuide);
            Intent intent = new Intent("action.finish.splash.activity");
            activity.sendBroadcast(intent);
            break;
        }
        default:
            break;

        }
    }
    
}
