/*
 * Hosts the guide page. onCreate reads the launch source from the intent and has a
 * GuidePageController build and wire the content view, and the activity's resume and destroy
 * callbacks are passed on to that controller. The static startActivity packs the source under
 * KEY_GUIDE_FROM, where onCreate reads it back.
 */
package blocker.ks.cm.antivirus.family.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.family.FamilyBaseActivity;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;

import com.cms.plugin.antiharass.R;

/**
 * 分享邀请页面
 */
public class GuidePageActivity extends FamilyBaseActivity {
    
    public static final String KEY_GUIDE_FROM = "key_guide_from";

    private GuidePageController controller;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new GuidePageController();
        // A missing extra gives -1, which takes the non-splash layout; only 5 selects the splash
        // one.
        int from = getIntent().getIntExtra(KEY_GUIDE_FROM, -1);
        View view = controller.createView(this, from);
        setContentView(view);
        setStatusBarColor(R.color.r);
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }
    
    @Override
    public void onBackPressed() {
        FamilyActionCodes.reportAction(FamilyActionCodes.backPressed);
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }
    
    public static void startActivity(Context context, int from) {
        Intent intent = new Intent(context, GuidePageActivity.class);
        intent.putExtra(KEY_GUIDE_FROM, from);
        // A context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        DeviceUtils.startActivitySafely(context, intent);
    }
}
