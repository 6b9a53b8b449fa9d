/*
 * Collects text to check by typing, pasting from the clipboard or launching a barcode scanner
 * activity, then sends it to FraudIdentifier and, when the callback returns, hides the loading
 * overlay and passes the AnalyzeResult to Hold1Activity's result page. onAttach stores the host as
 * a Hold1Activity, and onResume and onClick use it for system services, resources and toasts.
 * onResume caches the clipboard text and a flag that a later paste click reads. The overlay is
 * looked up and the analyzer created only on first use, and the analyzer is released in onDestroy.
 * Each user action reports a stats event with page byte 1.
 */
package blocker.ks.cm.antivirus.fraudidentify.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.NetworkUtils;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;
import blocker.ks.cm.antivirus.fraudidentify.FraudIdentifier;
import blocker.ks.cm.antivirus.fraudidentify.ResultCallback;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.hold.Hold1Activity;

import com.cms.plugin.antiharass.R;

public final class FraudInputFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout inputLayout;
    private TextView closeButton;
    private TextView identifyButton;
    private EditText numberInput;
    private LinearLayout pasteLayout;
    private IconFontTextView pasteIcon;
    private LinearLayout scanLayout;
    /**
     * Written only by onResume and resetClipboardState; clipboardText is read only while this flag
     * is true, so its stale value after a reset is never pasted.
     */
    private boolean hasClipboardText;
    private String clipboardText;
    private ClipboardManager clipboardManager;
    /**
     * Set in onAttach, so every use in onResume and onClick depends on the fragment being attached
     * first.
     */
    Hold1Activity activity;
    /**
     * Stays null until the first identify tap or callback runs initLoadingLayout.
     */
    FrameLayout loadingLayout;
    private FraudIdentifier analyzer;

    public FraudInputFragment() {
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.c4, container, false);
        inputLayout = (RelativeLayout) findView(R.id.mj);
        closeButton = (TextView) findView(R.id.dt);
        identifyButton = (TextView) findView(R.id.mo);
        numberInput = (EditText) findView(R.id.ml);
        pasteLayout = (LinearLayout) findView(R.id.mm);
        pasteIcon = (IconFontTextView) findView(R.id.mn);
        scanLayout = (LinearLayout) findView(R.id.mp);
        // Every listener is this fragment, so onClick dispatches on the clicked view's id.
        pasteLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        identifyButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        numberInput.setOnClickListener(this);
        // Reports the page-shown event, code 1 with empty content and label.
        TelFirewallStats.reportIdentifyFraudPage(1, (byte) 1, "", "");
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Highlight the paste icon only when the clipboard holds non-empty text
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            resetClipboardState();
        } else {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                resetClipboardState();
            } else {
                ClipData.Item item = clipData.getItemAt(0);
                if (item == null) {
                    resetClipboardState();
                } else {
                    CharSequence clipText = item.getText();
                    if (clipText == null) {
                        resetClipboardState();
                    } else {
                        // Cached here so the paste click can fill the input without querying the
                        // clipboard again.
                        clipboardText = clipText.toString();
                        if (TextUtils.isEmpty(clipboardText)) {
                            resetClipboardState();
                        } else {
                            pasteIcon.setTextColor(activity.getResources().getColor(R.color.az));
                            hasClipboardText = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recolors the paste icon and clears the flag, so a later paste tap only reports event 204 and
     * leaves the input unchanged.
     */
    private void resetClipboardState() {
        pasteIcon.setTextColor(activity.getResources().getColor(R.color.b1));
        hasClipboardText = false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        this.activity = (Hold1Activity) activity;
    }

    /**
     * Works only after onCreateView has inflated rootView.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.mj:
                // Tapping the input area's background hides the soft keyboard, using this view's
                // window token.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.dt:
                getActivity().finish();
                break;
            case R.id.mo:
                final String number = numberInput.getText().toString();
                // Network is checked before emptiness, so with no network and an empty field the
                // user sees the network toast and event 205 is reported with an empty number.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.kz, Toast.LENGTH_SHORT).show();
                    TelFirewallStats.reportIdentifyFraudPage(205, (byte) 1, number, "");
                } else if (TextUtils.isEmpty(number)) {
                    Toast.makeText(activity, R.string.ky, Toast.LENGTH_SHORT).show();
                    TelFirewallStats.reportIdentifyFraudPage(206, (byte) 1, number, "");
                } else {
                    // The overlay is shown before identify is called, so it covers the screen
                    // until the callback hides it.
                    if (loadingLayout == null) {
                        initLoadingLayout();
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                    if (analyzer == null) {
                        analyzer = new FraudIdentifier();
                    }
                    // The callback hides the overlay and opens the result page with whatever
                    // result it receives.
                    analyzer.identify(number, new ResultCallback() {
                        @Override
                        public final void onAnalyzed(AnalyzeResult result) {
                            if (loadingLayout == null) {
                                initLoadingLayout();
                            }
                            loadingLayout.setVisibility(View.GONE);
                            Hold1Activity.gotoFraudIdentifyResultPage(activity, result);
                        }
                    });
                    // Event 201 is reported right after the request is started, before any result
                    // arrives.
                    TelFirewallStats.reportIdentifyFraudPage(201, (byte) 1, number, "");
                }
                break;
            case R.id.ml:
                TelFirewallStats.reportIdentifyFraudPage(203, (byte) 1, "", "");
                break;
            case R.id.mm:
                if (hasClipboardText) {
                    // Pasting replaces the whole field instead of inserting at the cursor.
                    numberInput.setText(clipboardText);
                }
                TelFirewallStats.reportIdentifyFraudPage(204, (byte) 1, "", "");
                break;
            case R.id.mp:
                // The scanner activity is resolved by name at runtime
                try {
                    // If the class cannot be found, the stack trace is printed and no screen
                    // opens, but event 202 below is still reported.
                    Class<?> captureActivityClass = Class.forName("ks.cm.antivirus.insurance.barcode.CaptureActivity");
                    Intent captureIntent = new Intent(activity, captureActivityClass);
                    captureIntent.putExtra("key_source", 3);
                    startActivity(captureIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                TelFirewallStats.reportIdentifyFraudPage(202, (byte) 1, "", "");
                break;
        }
    }

    final void initLoadingLayout() {
        loadingLayout = (FrameLayout) findView(R.id.mq);
        // The overlay's id has no case in onClick, so taps on it are consumed without action and
        // do not reach the views beneath.
        loadingLayout.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The analyzer exists only if identify was tapped at least once, hence the null check.
        if (analyzer != null)
            analyzer.release();
    }
}
