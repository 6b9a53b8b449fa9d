/*
 * Shows the AnalyzeResult stored in the fragment arguments under "key_identify_result_bean": a
 * title colored by risk, a status icon chosen by risk level, a description, the content with an
 * optional location, and a row that opens a fraud article. isUnidentified (null result, identify
 * type 0 or risk level 0) switches to the neutral icon, hides the arrow and turns the feedback
 * button into a link to the accusation page instead of a toast. onAttach must run before
 * onCreateView, because colors and strings are read through the stored activity. Clicks open the
 * article, return to the input page, or send feedback, each reporting a stats event with page byte
 * 2.
 */
package blocker.ks.cm.antivirus.fraudidentify.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.hold.Hold5Activity;

import com.cms.plugin.antiharass.R;
import blocker.ks.cm.antivirus.security.StatusBarTinter;

public final class FraudResultFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView headerText;
    private TextView numberText;
    private TextView detailText;
    private TextView descriptionText;
    private TextView extraText;
    private TextView feedbackButton;
    /**
     * Read once from the arguments in onCreateView; the helper methods and click handlers all read
     * from it.
     */
    private AnalyzeResult result;
    private Hold1Activity activity;
    private RelativeLayout reportLayout;
    private ImageView arrowIcon;
    private View divider;
    private IconFontTextView statusIcon;

    public FraudResultFragment() {
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Starts as VISIBLE and becomes GONE at the description check further down.
        int visibility = View.VISIBLE;
        rootView = inflater.inflate(R.layout.c5, container, false);
        result = getArguments().getParcelable("key_identify_result_bean");
        AntiharassLogger.logInfo("Identify", "mResult = " + result);
        // Tints the status bar through the activity stored by onAttach.
        StatusBarTinter.tint(activity, getResources().getColor(R.color.ce));
        rootView.findViewById(R.id.mr);
        ((LinearLayout) rootView.findViewById(R.id.gu)).setOnClickListener(this);
        headerText = (TextView) rootView.findViewById(R.id.gv);
        headerText.setText(R.string.pt);
        rootView.findViewById(R.id.om).setVisibility(View.GONE);
        divider = rootView.findViewById(R.id.on);
        divider.setVisibility(View.GONE);
        numberText = (TextView) rootView.findViewById(R.id.mx);
        numberText.setTextColor(activity.getResources().getColor(getResultColor()));
        // An empty title falls back to a fixed string.
        numberText.setText(TextUtils.isEmpty(result.getTitle()) ? getString(R.string.pw) : result.getTitle());
        statusIcon = (IconFontTextView) rootView.findViewById(R.id.mw);
        // Background picked by risk level; unknown levels fall back to the neutral one
        statusIcon.setBackgroundResource(isUnidentified() ? R.drawable.c9 : (result.getRiskLevel() != 0) ? (result.getRiskLevel() != 1 ? (result.getRiskLevel() != 2 ? (result.getRiskLevel() != 3 ? R.drawable.c9 : R.drawable.c7) : R.drawable.c8) : R.drawable.c6) : R.drawable.c9);
        // Unidentified results and an icon id of 0 use a fixed string; otherwise the result's own
        // id is used as a string resource. For example, identify type 1 with risk level 2 gets
        // background c8 and the result's icon text.
        statusIcon.setText(isUnidentified() ? R.string.nl : result.getIconResId() == 0 ? R.string.nl : result.getIconResId());
        arrowIcon = (ImageView) rootView.findViewById(R.id.mv);
        arrowIcon.setVisibility(isUnidentified() ? View.GONE : View.VISIBLE);
        reportLayout = (RelativeLayout) rootView.findViewById(R.id.mz);
        reportLayout.setOnClickListener(this);
        // Shown only when both a description and a fraud URL exist.
        reportLayout.setVisibility(hasExtraInfo() ? View.VISIBLE : View.GONE);
        extraText = (TextView) rootView.findViewById(R.id.n0);
        extraText.setText(result.getDesc());
        detailText = (TextView) rootView.findViewById(R.id.my);
        detailText.setTextColor(activity.getResources().getColor(getResultColor()));
        detailText.setText(result.getDesc());
        TextView textView = detailText;
        // The detail text therefore shows only when the description is non-empty and the fraud URL
        // is empty; with both set, the description appears in the report row instead.
        if (TextUtils.isEmpty(result.getDesc()) ? true : hasExtraInfo()) {
            visibility = View.GONE;
        }
        textView.setVisibility(visibility);
        descriptionText = (TextView) rootView.findViewById(R.id.n5);
        descriptionText.setText(result.getContent());
        // The location is appended after five spaces only if it is non-empty, is not the literal
        // text "null", and has location code 1.
        if (!TextUtils.isEmpty(result.getLocation())
                && !result.getLocation().equals("null")
                && result.getLocationCode() == 1) {
            descriptionText.append("     " + result.getLocation());
        }

        feedbackButton = (TextView) rootView.findViewById(R.id.n6);
        // setFlags replaces every paint flag, so anti-aliasing must be turned back on after it.
        feedbackButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Turns anti-aliasing back on, because setFlags above replaced every paint flag.
        feedbackButton.getPaint().setAntiAlias(true);
        feedbackButton.setText(isUnidentified() ? R.string.pv : R.string.pu);
        feedbackButton.setOnClickListener(this);
        // The reported label is string lr when unidentified. When the title equals string l8, it
        // gets a fixed prefix for identify type 2 or 3 and no prefix for other types, so type 3
        // yields the second prefix plus l8. Any other title is reported unchanged.
        TelFirewallStats.reportIdentifyFraudPage(
        		1,
        		(byte) 2,
        		result.getContent(),
        		isUnidentified() ? activity.getString(R.string.lr)
        				: activity.getString(R.string.l8).equals(result.getTitle())
        				? (
                        	result.getIdentifyType() == 2
                        	? "电话" + activity.getString(R.string.l8)
                        	: (
                        	    result.getIdentifyType() == 3
                        	    ? "网址" + activity.getString(R.string.l8)
                        	    : activity.getString(R.string.l8)
                            )
                        ) : result.getTitle()
        	);
        return rootView;
    }

    /**
     * True only when both the description and the fraud URL are non-empty.
     */
    private boolean hasExtraInfo() {
        return !TextUtils.isEmpty(result.getDesc())
                && !TextUtils.isEmpty(result.getFraudUrl());
    }

    /**
     * A null result counts as unidentified, so callers that check this first do not read from a
     * null result.
     */
    private boolean isUnidentified() {
        return result == null || result.getIdentifyType() == 0
                || result.getRiskLevel() == 0;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        this.activity = (Hold1Activity) activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.mz:
                // Opens the article for the result's fraud URL through the host API with fixed
                // arguments, then reports event 303.
                AntiharassHostApi.pullArticleDefault(8,
                        result.getFraudUrl(),
                        "", 11, activity, "骗局揭秘");
                TelFirewallStats.reportIdentifyFraudPage(303, (byte) 2, "", "");
                break;
            case R.id.gu:
                Hold1Activity.gotoFraudIdentifyPage(activity);
                break;
            case R.id.n6:
                // Unidentified results go to the accusation page (event 302); identified ones only
                // show a toast and report event 301 with the content.
                if (isUnidentified()) {
                    Hold5Activity.gotoAccusationContentPage(activity);
                    TelFirewallStats.reportIdentifyFraudPage(302, (byte) 2, "", "");
                } else {
                    Toast.makeText(activity, "反馈成功", Toast.LENGTH_LONG).show();
                    TelFirewallStats.reportIdentifyFraudPage(301, (byte) 2, result.getContent(), "");
                }
                break;
        }
    }

    private int getResultColor() {
        // Risk level 1 selects b6 and every other case, including a null result, selects b5.
        return result != null && result.getRiskLevel() == 1 ? R.color.b6 : R.color.b5;
    }
}
