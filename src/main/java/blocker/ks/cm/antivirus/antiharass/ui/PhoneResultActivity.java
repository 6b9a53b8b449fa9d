/*
 * Shows a full-screen summary after a phone call and can add an ad below it. Call details come
 * from the launching intent's extras, in onCreate and again in onNewIntent, and a cloud switch
 * plus ad-helper checks decide whether an ad is fetched. The fetched ad is rendered by show, which
 * posts its view work to the main thread. Each button press, back press and ad close reports a
 * click code and then closes the screen.
 */
package blocker.ks.cm.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.utils.CallerInfoUtils;
import blocker.ks.cm.antivirus.antiharass.ad.AdSwitchHelper;
import blocker.ks.cm.antivirus.antiharass.helper.CallBlockHelper;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassPrefs;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.common.utils.TimeUtils;
import blocker.ks.cm.antivirus.report.ClickStatsReporter;
import blocker.ks.cm.antivirus.report.StatsReporter;

import com.alterel.security_cn.cluster.adsdk.AdDelegate;
import com.alterel.security_cn.cluster.adsdk.IAd;
import com.alterel.security_cn.cluster.adsdk.data.IAdDataErrorMsg;
import com.alterel.security_cn.cluster.adsdk.data.IAdFetchListener;
import com.alterel.security_cn.cluster.adsdk.ui.IAdOperatorListener;
import com.alterel.security_cn.cluster.adsdk.ui.IAdView;
import com.cms.plugin.antiharass.R;
import blocker.com.alterel.security.util.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PhoneResultActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Registered for ACTION_USER_PRESENT in onCreate and unregistered in onDestroy, which then
     * clears it so the receiver is not released twice.
     */
    private UserPresentReceiver receiver;

    private String phoneNumber;
    private String callType;
    /**
     * Holds a call length for the outgoing and off-hook types, but a clock time for the cancelled
     * type, as showResult formats it.
     */
    private long callTime;
    private String callerName;

    private TextView titleText;
    private TextView mainText;
    private ImageView iconView;
    private TextView timeText;
    /**
     * Preference keys under which show records the time of the latest ad display and a running
     * display count.
     */
    private static final String KEY_AD_BIG_SHOW_TIME = "phone_result_big_ad_show_time";
    private static final String KEY_AD_BIG_SHOW_COUNT = "phone_result_big_ad_show_count";
    RelativeLayout adLayout;
    RelativeLayout adBackground;
    RelativeLayout adContainer;
    /**
     * Set in loadCallInfo; show drops the ad if this is still null.
     */
    Context context;
    private IAd ad;
    IAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_result);
        receiver = new UserPresentReceiver(this, (byte) 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter);
        // Runs before showResult, because showResult reads the fields this fills and closes the
        // screen when any of them is missing.
        loadCallInfo();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        titleText = findViewById(R.id.bl);
        mainText = findViewById(R.id.bo);
        timeText = findViewById(R.id.bt);
        iconView = findViewById(R.id.bs);

        adLayout = findViewById(R.id.bv);
        adBackground = findViewById(R.id.bi);
        adContainer = findViewById(R.id.bj);
        findViewById(R.id.bp).setOnClickListener(this);
        findViewById(R.id.bq).setOnClickListener(this);
        findViewById(R.id.bn).setOnClickListener(this);
        findViewById(R.id.bm).setOnClickListener(this);
        
        
        // May call finish, but onCreate still goes on to the ad fetch and the page report below.
        showResult();
        
     // 增加广告展示
        if (PhoneResultActivity.shouldShowAd()) {
            if (PhoneResultActivity.shouldShowAd()) {
                // The enabled state of this position id chooses which position is fetched; the
                // other id is the fallback.
                if (AdSwitchHelper.isPosIdEnabled("116283")) {
                    ad = AdDelegate.getAdSdk().fetchAd("116283",
                            new IAdFetchListener() {
                                @Override
                                public final void onAdFetchSuccess(
                                        List<IAd> adList) {
                                    // Only the first ad in the list is shown; a null or empty list
                                    // shows nothing.
                                    if(adList != null && adList.size()!=0) show(adList.get(0));
                                }

                                @Override
                                public final void onAdFetchFail(
                                        IAdDataErrorMsg errorMsg) {
                                }
                            }, false);
                } else {
                    ad = AdDelegate.getAdSdk().fetchAd("116170",
                            new IAdFetchListener() {
                                @Override
                                public final void onAdFetchSuccess(
                                        List<IAd> adList) {
                                    if(adList != null && adList.size()!=0) show(adList.get(0));
                                }

                                @Override
                                public final void onAdFetchFail(
                                        IAdDataErrorMsg errorMsg) {
                                }
                            }, false);

                }
                // Also shows whatever fetchAd returned; show ignores a null ad, so an empty return
                // is harmless.
                show(ad);
            }
        }
        // 上报通话结果页面访问
        reportPageShow();
    }

    private void loadCallInfo() {
    	context = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing keys fall back to "" and 0, which makes showResult finish. If there are
                // no extras at all, the fields keep their earlier values.
                phoneNumber = bundle.getString("extraphone", "");
                callType = bundle.getString("extracalltype", "");
                callTime = bundle.getLong("extracalltime", 0);
            }
        }

        CallerInfo callerInfo = blocker.com.alterel.security.callblock.controller.CallBlockHelper.lookupCallerInfo(
                AntiharassApplication.getContext(), phoneNumber);
        // With no usable name, callerName becomes "", so getDisplayName falls back to the number.
        if (CallerInfoUtils.isNameAvailable(callerInfo)) {
            callerName = callerInfo.displayName;
        } else {
            callerName = "";
        }
    }

    private void showResult() {
        // All three values are needed; a call time of exactly 0 counts as missing.
        if (TextUtils.isEmpty(callType) || TextUtils.isEmpty(phoneNumber)
                || callTime == 0) {
            finish();
            return;
        }

        switch (callType) {
        case "extratypeoutgoing":
        case "extratypeoffhook":
            applyTextStyle();
            titleText.setText(R.string.phone_result_call_time);

            // Formatting in GMT treats callTime as a length, not a clock time. For example,
            // 3725000 ms gives "01:02:05". Lengths of a day or more wrap around: 90000000 ms (25
            // hours) shows "01:00:00".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String timeresult = sdf.format(callTime);

            mainText.setText(timeresult);
            // For these types the large text is the call length, and the name or number goes into
            // the smaller time line.
            timeText.setText(getDisplayName());

            if (callType.equals("extratypeoffhook")) {
                iconView.setImageResource(R.drawable.ch);
            } else {
                iconView.setImageResource(R.drawable.ci);
            }
            break;
        case "extratypecancelled":
            applyTextStyle();
            mainText.setText(getDisplayName());
            titleText.setText(R.string.br);
            iconView.setImageResource(R.drawable.dy);
            Date date = new Date(callTime);
            // Here callTime is a point in time, shown as hours and minutes in the device's default
            // time zone.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            timeText.setText(format.format(date));
            break;
        }
    }

    private String getDisplayName() {
        if (TextUtils.isEmpty(callerName)) {
            return phoneNumber;
        }
        return callerName;
    }

    private void applyTextStyle() {
        switch (callType) {
        case "extratypeoffhook":
        case "extratypeoutgoing":
            // The call length uses a larger 32sp text.
            mainText.setTextColor(getResources().getColor(R.color.k));
            mainText.setTextSize(32f);
            break;
        case "extratypecancelled":
            mainText.setTextColor(getResources().getColor(R.color.j));
            // A cancelled call with no known name shows the raw number at 22sp, and a known name
            // at 26sp.
            if (TextUtils.isEmpty(callerName)) {
                mainText.setTextSize(22f);
            } else {
                mainText.setTextSize(26f);
            }
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes loadCallInfo's getIntent read the new call's extras
        // instead of the first ones.
        setIntent(intent);
        loadCallInfo();
        // Reported before showResult, so the view counts even when the new data is incomplete and
        // the screen closes. No new ad is fetched on this path.
        reportPageShow();
        showResult();
    }

    private static void reportPageShow() {
        // Type code 7 marks a page view; show sends code 6 for an ad display.
        StatsReporter.report((byte) 7,
                TimeUtils.toReportTime(System.currentTimeMillis()), 0, (byte) 0);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
        // Click codes 1 to 4 tell the buttons apart. Each case closes the screen even when there
        // is no number to act on.
        case R.id.bp:
            Intent dialIntent;
            ClickStatsReporter.report((byte) 1);
            if (!TextUtils.isEmpty(phoneNumber)) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                dialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNumber);
                dialIntent.setData(data);
                startActivity(dialIntent);
            }
            finish();
            break;
        case R.id.bq:
            ClickStatsReporter.report((byte) 2);
            if (!TextUtils.isEmpty(phoneNumber)) {
                // The smsto: scheme opens a message draft addressed to the number.
                Uri uri = Uri.parse("smsto:" + phoneNumber);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            finish();
            break;
        case R.id.bn:
            ClickStatsReporter.report((byte) 3);
            CallBlockHelper.launch(this);
            finish();
            break;
        case R.id.bm:
            ClickStatsReporter.report((byte) 4);
            finish();
            break;
        }
    }



    @Override
    protected void onDestroy() {
        if (receiver != null) {
            // Unregistering here balances the registerReceiver call in onCreate.
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back press is reported as code 5. The event still goes to super, so the default
            // back handling runs as well.
            ClickStatsReporter.report((byte) 5);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three gates must all pass: the cloud value must equal 1 (its default 0 means off), the
     * helper must report ads enabled, and the helper must not report ads blocked.
     */
    private static boolean shouldShowAd() {
        boolean ret = false;
        // cloud config
        boolean adSwitch = CloudConfig.getIntValue(
                "call_end_result",
                "ad_switch",
                0) == 1;
        ret = adSwitch;

        if (ret) {
            ret = AdSwitchHelper.isAdEnabled();
        }

        if (ret) {
            if (AdSwitchHelper.isAdBlocked()) {
                ret = false;
            }
        }
        return ret;
    }

    final void show(final IAd ad) {
    	// A main-looper Handler lets the view work below run on the UI thread, whichever thread
    	// calls show.
    	Handler mainHandler = new Handler(Looper.getMainLooper());
    	
    	mainHandler.post(new Runnable() {
    	    @Override
    	    public void run() {
		        // Covers an empty fetch and views that are not yet bound.
		        if (ad == null || adLayout == null || context == null) {
		            return;
		        }
		        ad.setShowType(22);
		        adView = AdDelegate.getAdSdk().createAdView(
		                PhoneResultActivity.this.context, ad, null, null);
		                
		        if (adView == null) {
		            return;
		        }
		      
		        View view = adView.getView();
		        if (view == null) {
		            return;
		        }
		        // The view is added, the listener set and the display recorded only when both ad
		        // containers were found in the layout.
		        if(adContainer != null && adBackground != null) {
				if (adContainer != null) {
					int heightDp = 158;
					// 158dp is turned into pixels for the current screen. At a density of 2.0 this
					// gives 316px, and the 10dp side margins become 20px.
					int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , heightDp , context.getResources().getDisplayMetrics());
					RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams
			                (RelativeLayout.LayoutParams.MATCH_PARENT, height);
			        int margin = DimenUtils.dpToPx(PhoneResultActivity.this, 10.0F);//dip
					containerParams.setMargins(margin, 0, margin, 0);
					// Pins the container to the top of its parent at full width, less the side
					// margins.
					containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					adContainer.setVisibility(View.VISIBLE);
					adContainer.setBackgroundResource(R.drawable.d9);
	    		        adContainer.setLayoutParams(containerParams);
				}
				
		        adLayout.setVisibility(View.VISIBLE);
		        adLayout.addView(view);
		        adView.setAdOperatorListener(new IAdOperatorListener() {
		        		@Override
				    	public void onAdOperator(int op , View view , IAd ad) {
				    		switch(op) {
				    			// Operation 0 reports click code 6 and closes the screen; other
				    			// operation codes are ignored.
				    			case 0 :
							        ClickStatsReporter.report((byte) 6);
							        finish();
				    				break;
				    		}
				    	}
		        	}); 
		        adView.show();
		        StatsReporter.report((byte) 6,
		                TimeUtils.toReportTime(System.currentTimeMillis()), 0, (byte) 0);
		        // Stores when the ad was shown and raises the stored count by one, starting from 0
		        // when no count is saved yet.
		        AntiharassPrefs.put(KEY_AD_BIG_SHOW_TIME,
		                TimeUtils.getCurrentTime());
		        AntiharassPrefs.put(KEY_AD_BIG_SHOW_COUNT,
		                AntiharassPrefs.getInt(KEY_AD_BIG_SHOW_COUNT, 0) + 1);
		        }
    	    }
    	});
    }
}
