/*
 * Lets the user add a number to the block list or edit an existing entry. onCreate fills the two
 * fields from the "phone" and "name" extras and switches to edit mode when a phone is given. The
 * save branch of onClick normalises the typed number and stores it as a rule through
 * SmsBlockUtils. In edit mode the entry built from the original extras is first removed from
 * BlacklistStore. Both paths mark NightModeHelper pending, send a report and close the screen.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.base.BlocklistReport;
import blocker.com.alterel.security.callblock.base.FeatureReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;

import com.cms.plugin.antiharass.R;

import java.util.regex.Pattern;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only to remove the original entry when editing; new rules are added through
     * SmsBlockUtils instead.
     */
    private BlacklistStore blockStore;
    EditText phoneField;
    EditText nameField;
    /**
     * Kept exactly as received from the launching intent, even if the user changes the fields,
     * because edit mode uses them to identify the entry to remove.
     */
    private String initialPhone;
    private String initialName;
    View nameUnderline;
    View phoneUnderline;
    /**
     * True only when the intent supplied a non-empty phone; it decides whether save removes an old
     * entry first.
     */
    private boolean editMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.ck);
        setStatusBarColor(R.color.ce);
        this.blockStore = new BlacklistStore(this);
        Intent intent = getIntent();
        // Without an intent both initial values stay null, so the screen opens in add mode.
        if (intent != null) {
            this.initialPhone = intent.getStringExtra("phone");
            this.initialName = intent.getStringExtra("name");
        }
        View titleBar = findViewById(R.id.oo);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ce));
        ((LinearLayout) findViewById(R.id.gu)).setOnClickListener(this);
        TextView titleLabel = findViewById(R.id.gv);
        this.phoneField = findViewById(R.id.op);
        this.nameField = findViewById(R.id.nr);
        this.nameUnderline = findViewById(R.id.or);
        this.phoneUnderline = findViewById(R.id.oq);
        TextView saveButton = findViewById(R.id.ot);
        if (!TextUtils.isEmpty(this.initialPhone)) {
            titleLabel.setText(R.string.ov);
            this.editMode = true;
            this.phoneField.setText(this.initialPhone);
            this.nameField.setText(this.initialName);
        } else {
            titleLabel.setText(R.string.ou);
        }
        this.phoneField.requestFocus();
        this.phoneField.setFocusable(true);
        this.phoneField.setFocusableInTouchMode(true);
        // The keyboard is requested 500 ms after creation, through a Handler bound to the main
        // thread, rather than directly in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                InputMethodManager imm = (InputMethodManager) EditActivity.this.phoneField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(EditActivity.this.phoneField, 0);
            }
        }, 500L);
        saveButton.setOnClickListener(this);
        // The starting underline colours match the phone field holding focus: bh marks the focused
        // field and bg the other. The focus listeners below keep this in step as focus moves.
        this.phoneUnderline.setBackgroundColor(getResources().getColor(R.color.bh));
        this.nameUnderline.setBackgroundColor(getResources().getColor(R.color.bg));
        this.phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == EditActivity.this.phoneField.getId()) {
                    if (hasFocus) {
                        EditActivity.this.phoneUnderline.setBackgroundColor(v.getResources().getColor(R.color.bh));
                    } else {
                        EditActivity.this.phoneUnderline.setBackgroundColor(v.getResources().getColor(R.color.bg));
                    }
                }
            }
        });
        this.nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == EditActivity.this.nameField.getId()) {
                    if (hasFocus) {
                        EditActivity.this.nameUnderline.setBackgroundColor(v.getResources().getColor(R.color.bh));
                    } else {
                        EditActivity.this.nameUnderline.setBackgroundColor(v.getResources().getColor(R.color.bg));
                    }
                }
            }
        });
        CallRecordReporter.saveCallRecord(new FeatureReport((byte) 1, (byte) 1, -1), false);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gu:
                finish();
                return;
            case R.id.ot:
                String phone = this.phoneField.getText().toString();
                String name = this.nameField.getText().toString();
                String digitsOnly = null;
                // digitsOnly stays null for empty input; otherwise it holds the helper's result. A
                // leading '+' in the raw text is put back in front of it, so "+12 34" is stored as
                // "+" followed by the helper's result for that string.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(digitsOnly = AntiharassHelper.digitsOnly(phone))) {
                    if (Pattern.compile("^\\+\\d+").matcher(phone).find() || phone.startsWith("+")) {
                        digitsOnly = "+" + digitsOnly;
                    }
                }
                // A null or empty result shows an error toast and leaves the screen open for
                // correction. This covers blank input and text the helper reduces to nothing.
                if (TextUtils.isEmpty(digitsOnly)) {
                    showToast(getResources().getString(R.string.oq));
                    return;
                }
                CallInfo callInfo = new CallInfo();
                callInfo.markText = name;
                callInfo.phoneNumber = digitsOnly;
                // The removed entry is built from the original extras, not from the normalised new
                // number, and it is removed before the new rule is added.
                if (this.editMode) {
                    CallInfo oldInfo = new CallInfo();
                    oldInfo.phoneNumber = this.initialPhone;
                    oldInfo.markText = this.initialName;
                    this.blockStore.remove(oldInfo);
                    SmsBlockUtils.addRuleToStore(callInfo);
                    NightModeHelper.setPending(true);
                    showToast(getResources().getString(R.string.ol));
                } else {
                    // Only new entries are reported to TelFirewallStats; edits skip this report.
                    TelFirewallStats.reportBlacklist((byte) 1, callInfo.phoneNumber, (byte) 1);
                    SmsBlockUtils.addRuleToStore(callInfo);
                    NightModeHelper.setPending(true);
                    showToast(getResources().getString(R.string.oa));
                }
                // Runs for both add and edit when a rule store is set, always with the normalised
                // number.
                if (SmsSessionState.obtain().getResult() != null) {
                    SmsSessionState.obtain().getResult().isSuspicious(callInfo.phoneNumber);
                }
                // The boolean in the report records whether a name was entered.
                CallRecordReporter.saveCallRecord(new BlocklistReport((byte) 3, digitsOnly, !TextUtils.isEmpty(name)), false);
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * Closes the screen when the returned intent carries "type" 0, or no "type" extra at all since
     * the default is 0. A null intent leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int type;
        if (data != null && (type = data.getIntExtra("type", 0)) == 0) {
            finish();
        }
    }
}
