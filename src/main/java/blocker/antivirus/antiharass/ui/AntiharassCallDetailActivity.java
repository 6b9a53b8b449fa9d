/*
 * Shows one call record from the launching intent and lets the user tag its number with a
 * category, block or unblock it, or add it to contacts, then writes the edited record back on
 * leaving. onCreate reads a TelFirewallViewBean and an optional CallLogViewPagerItemViewBean,
 * fills the header, status, category and block rows, and builds the category picker and a
 * custom-name input dialog. onClick dispatches by view id. The blocklist dialog updates callBean
 * and isBlocked. The add-contact path sets awaitingContactResult, so onResume starts a contact
 * lookup whose result reaches the Handler as message 0. The done button and back press both go
 * through finishWithResult, which saves the changes and returns the bean as the activity result.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.CustomDialog;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallFirewallManager;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;
import blocker.ks.cm.antivirus.antiharass.components.CallLogViewPagerItemViewBean;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;

import com.common.controls.dialog.DialogController;
import com.common.controls.dialog.DialogWrapper;
import com.cms.plugin.antiharass.R;

/**
 * One onClick serves the done, edit, category-name, add-contact and blocklist rows, switching on
 * the clicked view's id.
 */
public class AntiharassCallDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the TelFirewallViewBean, both read from the incoming intent and written to the
     * result intent, so the caller gets the edited bean back under the key it used.
     */
    public final static String EXTRA_CALL_LOG_ITEM = "extra_call_log_item";
    /**
     * Key for the original call-log item. When it is absent, callLogItem stays null and
     * finishWithResult skips saving a call-log entry.
     */
    public final static String EXTRA_CALL_LOG_ITEM_1 = "extra_call_log_item_1";
    /**
     * Working copy edited by this screen; every row reads from it and finishWithResult returns it.
     */
    TelFirewallViewBean callBean = null;
    // 原始的通话记录项。
    private CallLogViewPagerItemViewBean callLogItem = null;
    /**
     * Blocklist confirmation dialog, rebuilt on each click of the block row after the previous
     * one's buttons are cleared.
     */
    DialogController dialog = null;
    private CallDetailView detailView = null;
    TextView nameText = null;
    TextView numberText = null;
    private TextView labelText = null;
    private TextView headlineText = null;
    private TextView infoText = null;
    private TextView statusText = null;
    private TextView blockLabelText = null;
    private TextView blockActionText = null;
    TextView categoryLabel = null;
    TextView categoryValue = null;
    private TextView editButton = null;
    private View editDivider = null;
    private RelativeLayout addContactLayout = null;
    private RelativeLayout blockLayout = null;
    /**
     * Created at the end of onCreate and given callBean; it runs the contact lookup, blocking and
     * change reporting.
     */
    CallFirewallManager firewallManager = null;
    /**
     * Tab selection on this picker sets the user tag name and the userTagged flag on callBean.
     */
    FilterTabs categoryPicker = null;
    EditText inputEdit = null;
    private View confirmButton = null;
    TextView clearButton = null;
    TextView confirmLabel = null;
    /**
     * Dialog for typing a custom category name; built once in onCreate and opened by the
     * category-name row.
     */
    CustomDialog inputDialog = null;

    /**
     * Set when the add-contact screen is launched. onResume clears it before starting one lookup,
     * so each launch refreshes the header once.
     */
    private boolean awaitingContactResult = false;

    /**
     * Passed to blockCall when a number is added; it mirrors the toggle in the add dialog and is
     * reset to true whenever that dialog is built.
     */
    boolean blockNotifications = true;
    /**
     * Intercept state applied to callBean in finishWithResult; starts from the intent bean and
     * changes only when a dialog confirm runs.
     */
    boolean isBlocked = false;

    // 联系人查询结束后刷新标头
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The name comes from firewallManager.contactName, not from the message, so it
                    // must be filled before message 0 is sent.
                    String contactName = firewallManager.contactName;
                    String numberText = callBean.getNumber();
                    if (!TextUtils.isEmpty(contactName)) {
                        // Writing the name into callBean makes finishWithResult save it and return
                        // it to the caller.
                        callBean.setName(contactName);
                        nameText.setText(contactName);
                        AntiharassCallDetailActivity.this.numberText.setText(numberText);
                        AntiharassCallDetailActivity.this.numberText.setVisibility(View.VISIBLE);
                    } else {
                        // With no contact name, the number becomes the title and the second line
                        // is hidden so the number is not shown twice.
                        AntiharassCallDetailActivity.this.nameText.setText(numberText);
                        AntiharassCallDetailActivity.this.numberText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    static {
        AntiharassCallDetailActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l);
        setStatusBarColor(R.color.ce);

        final Intent i = getIntent();

        // 检查是否来自通话记录，是的话读出通话记录。
        if (i == null) {
            // Without an intent, a blank bean is used and callLogItem stays null.
            callBean = new TelFirewallViewBean();
        } else {
            callBean = i.getParcelableExtra(EXTRA_CALL_LOG_ITEM);
            new StringBuilder("initial caller is ").append(callBean);
            callLogItem = i.getParcelableExtra(EXTRA_CALL_LOG_ITEM_1);
            // Reset so that only a tag picked on this screen sends the number to addToCallBlock in
            // finishWithResult.
            callBean.setUserTagged(false);
            // Leaving without touching the blocklist keeps the incoming intercept state.
            isBlocked = callBean.isIntercepted();
        }

        nameText = findViewById(R.id.c3);
        numberText = findViewById(R.id.c4);
        labelText = findViewById(R.id.c5);
        headlineText = findViewById(R.id.c9);
        infoText = findViewById(R.id.c_);
        blockLabelText = findViewById(R.id.d5);
        blockActionText = findViewById(R.id.d6);
        statusText = findViewById(R.id.c8);
        blockLayout = findViewById(R.id.d4);
        blockLayout.setOnClickListener(this);
        addContactLayout = findViewById(R.id.d2);
        addContactLayout.setOnClickListener(this);
        detailView = findViewById(R.id.bz);
        detailView.setBackgroundColor(getResources().getColor(R.color.ce));

        findViewById(R.id.c1).setOnClickListener(this);
        findViewById(R.id.d1).setOnClickListener(this);

        categoryLabel = findViewById(R.id.cc);
        categoryValue = findViewById(R.id.cd);
        editButton = findViewById(R.id.cz);
        editButton.setOnClickListener(this);
        editDivider = findViewById(R.id.d0);

        final String numberStr = callBean.getNumber();
        final String name = callBean.getName();
        final String homePlace = callBean.getHome();
        //标头显示
        String displayNumber = numberStr;
        // Number type 1 replaces the digits in the header with a fixed string resource.
        if (callBean.getNumberType() == 1) {
            displayNumber = getResources().getString(R.string.ds);
        }
        numberText.setText(displayNumber);

        //名字显示
        if (!"".equals(name)) {
            nameText.setText(name);
        } else {
            // No name: the number becomes the title and the second line is hidden.
            nameText.setText(displayNumber);
            numberText.setVisibility(View.GONE);
        }

        //归属地显示
        if (!"".equals(homePlace)) {
            labelText.setText(homePlace);
        } else {
            labelText.setVisibility(View.GONE);
        }
        // The record tag picks the status and info layout when the call was not intercepted. Tags
        // 1, 2 and 3 each have their own status text; -1 and any other value show the
        // unknown-caller layout.
        int tag = callBean.getRecordTag();
        if (callBean.isIntercepted()){
            // Intercepted records show the call time and a fixed info string for any tag; the
            // status text is only recolored here, not set.
            headlineText.setText(callBean.getCallTime());
            statusText.setTextColor(getResources().getColor(R.color.bp));
            infoText.setText(getResources().getString(R.string.dx));
        }else {
            switch (tag) {
                case -1:
                    showUnknownCaller();
                    break;
                case 1:
                    statusText.setText(getResources().getString(R.string.nr));
                    statusText.setTextColor(getResources().getColor(R.color.bp));
                    showCountInfo(getResources().getString(R.string.dy));
                    break;
                case 2:
                    statusText.setText(getResources().getString(R.string.nz));
                    // A non-zero duration colors the status one way and zero colors it the other
                    // way.
                    boolean connected = callBean != null && callBean.getRecordDuring() != 0;
                    if(connected){
                        statusText.setTextColor(getResources().getColor(R.color.bp));
                    }else {
                        statusText.setTextColor(getResources().getColor(R.color.bf));
                    }

                    String format = getResources().getString(R.string.e1);
                    headlineText.setText(callBean.getCallTime());
                    int during = callBean.getRecordDuring();
                    // Zero duration shows a fixed string. Otherwise the duration is formatted as
                    // decimal text, so 42 fills the placeholder as "42".
                    if (during == 0) {
                        infoText.setText(R.string.e0);
                    } else {
                        format = String.format(format, String.valueOf(during));
                        infoText.setText(format);
                    }
                    break;
                case 3:
                    statusText.setText(getResources().getString(R.string.nt));
                    statusText.setTextColor(getResources().getColor(R.color.bf));
                    showCountInfo(getResources().getString(R.string.dz));
                    break;
                default:
                    showUnknownCaller();
                    break;
            }
        }

        if (callBean != null) {
            // The block row's text and colors follow the record's intercept state.
            updateBlockButtons(callBean.isIntercepted());
        }

        // Fills the category row from the bean before the picker and dialog exist.
        updateCategoryView();

        categoryPicker = new FilterTabs(findViewById(R.id.ca));
        categoryPicker.setTabListener(new TabSelectListener() {
            @Override
            public final void onTabSelected(int index, String title) {
                // Only a non-empty title updates the category row and marks the bean user-tagged.
                if (!TextUtils.isEmpty(title)) {
                    callBean.setUserTagged(true);
                    categoryLabel.setText(getResources().getString(R.string.eb));
                    categoryValue.setText(title);
                    categoryValue.setVisibility(View.VISIBLE);
                    categoryValue.setSelected(true);
                    // Titles are compared with string resources, so the check follows the current
                    // locale; three of the names get the highlight color.
                    if (title.equals(getResources().getString(R.string.e7)) || title.equals(getResources().getString(R.string.e5)) || title.equals(getResources().getString(R.string.e4))) {
                        categoryValue.setTextColor(getResources().getColor(R.color.bv));
                    } else {
                        categoryValue.setTextColor(getResources().getColor(R.color.h));
                    }
                }
                // Runs even for an empty title, which clears the tag name while leaving userTagged
                // as it was.
                callBean.setUserTagName(title);
                showEditControls();
            }
        });
        View editCategoryNameView = MiscUtils.inflateView(this, R.layout.z);
        confirmButton = editCategoryNameView.findViewById(R.id.ft);
        clearButton = editCategoryNameView.findViewById(R.id.fr);
        confirmLabel = editCategoryNameView.findViewById(R.id.fu);
        confirmLabel.setText(getResources().getString(R.string.bs));
        confirmLabel.setTextColor(getResources().getColor(R.color.a7));
        inputEdit = editCategoryNameView.findViewById(R.id.fq);
        inputEdit.setFocusableInTouchMode(true);
        // Focus is requested here and the dialog window below uses SOFT_INPUT_STATE_VISIBLE, so
        // the keyboard targets this field when the dialog opens.
        inputEdit.requestFocus();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // With text present, the clear button becomes visible and clickable and the
                // confirm label turns active. With empty text, the clear button is disabled and
                // recolored but not hidden.
                if (inputEdit.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearButton.setTextColor(getResources().getColor(R.color.bp));
                    clearButton.setClickable(true);
                    confirmLabel.setTextColor(getResources().getColor(R.color.a7));
                } else {
                    clearButton.setTextColor(getResources().getColor(R.color.bd));
                    clearButton.setClickable(false);
                    confirmLabel.setTextColor(getResources().getColor(R.color.bn));
                }
            }
        };
        inputEdit.addTextChangedListener(watcher);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                inputEdit.setText("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String categoryName = inputEdit.getText().toString();
                // Empty input keeps the previous tag name instead of clearing it.
                if (!TextUtils.isEmpty(categoryName)) {
                    callBean.setUserTagName(categoryName);
                }

                updateCategoryView();

                // When the tag equals one of six preset names, the tab is chosen by comparing
                // getDisplayNumber with those names in a fixed order, giving tabs 0 to 5. For
                // example, a display value equal to the e6 string selects tab 1.
                if (getResources().getString(R.string.e4).equals(callBean.getUserTagName()) ||
                        getResources().getString(R.string.e6).equals(callBean.getUserTagName()) ||
                        getResources().getString(R.string.e7).equals(callBean.getUserTagName()) ||
                        getResources().getString(R.string.e5).equals(callBean.getUserTagName()) ||
                        getResources().getString(R.string.e_).equals(callBean.getUserTagName()) ||
                        getResources().getString(R.string.e8).equals(callBean.getUserTagName())) {
                    if (!TextUtils.isEmpty(callBean.getUserTagName())) {
                        if (getResources().getString(R.string.e4).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(0);
                        } else if (getResources().getString(R.string.e6).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(1);
                        } else if (getResources().getString(R.string.e7).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(2);
                        } else if (getResources().getString(R.string.e5).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(3);
                        } else if (getResources().getString(R.string.e_).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(4);
                        } else if (getResources().getString(R.string.e8).equals(CallFirewallManager.getDisplayNumber(callBean))) {
                            categoryPicker.selectTab(5);
                        }
                    }
                } else {
                    // Any other name is mapped through getCategoryIndex, the same mapping
                    // finishWithResult uses for the mark type.
                    categoryPicker.selectTab(CallFirewallManager.getCategoryIndex(callBean.getUserTagName()));
                }

                // The dialog closes only on confirm or cancel; a typed name is applied before it
                // closes.
                showEditControls();
                inputDialog.dismiss();
            }
        });
        ((TextView) editCategoryNameView.findViewById(R.id.ex)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel leaves the tag name unchanged.
                inputDialog.dismiss();
            }
        });
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(inputEdit, 0);
        inputDialog = new CustomDialog(this, R.style.d, editCategoryNameView);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if (callBean == null) {
            editButton.setVisibility(View.GONE);
            editDivider.setVisibility(View.GONE);
        }

        // The edit controls start visible only when the bean already carries a tag name.
        if (!TextUtils.isEmpty(callBean.getUserTagName())) {
            showEditControls();
        } else {
            hideEditControls();
        }

        // Created after the views, so lookups started from onResume can update them.
        firewallManager = new CallFirewallManager(getApplicationContext());
        firewallManager.setBean(callBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per add-contact launch, because the flag is cleared before the lookup starts.
        if (callBean != null && awaitingContactResult) {
            awaitingContactResult = false;
            firewallManager.startLookup(handler, callBean.getNumber());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lookup is stopped on every pause and is not restarted unless a new add-contact
        // launch sets the flag again.
        firewallManager.stopLookup();
    }

    private void showUnknownCaller() {
        headlineText.setText(getResources().getString(R.string.e3));
        infoText.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the status view's space in the layout.
        statusText.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the call time as the headline and fills the format's placeholder with getRecordDuring
     * as decimal text, e.g. 3 becomes "3". Used for tags 1 and 3.
     */
    private void showCountInfo(String formatString) {
        headlineText.setText(callBean.getCallTime());
        formatString = String.format(formatString, callBean.getRecordDuring() + "");
        infoText.setText(formatString);
    }

    /**
     * 更改拦截按钮的状态。
     *
     * @param isIntercepted 是否拦截
     */
    private void updateBlockButtons(boolean isIntercepted) {
        // Called from onCreate and after each blocklist confirm; the two branches set fixed text
        // and color pairs.
        if (isIntercepted) {
            blockActionText.setText(R.string.ej);
            blockActionText.setTextColor(getResources().getColor(R.color.bf));
            blockLabelText.setTextColor(getResources().getColor(R.color.bf));
        } else {
            blockActionText.setText(R.string.dv);
            blockActionText.setTextColor(getResources().getColor(R.color.bn));
            blockLabelText.setTextColor(getResources().getColor(R.color.bp));
        }
    }

    /**
     * Steps run in this order: blocklist add for a user tag, intercept flag, call-log save, change
     * report, then the result intent and finish.
     */
    private void finishWithResult() {
        new StringBuilder("finishAndSendResult start ").append(callBean);
        // userTagged is set only by the picker's tab listener; a name typed in the dialog does not
        // set it by itself.
        if (callBean.isUserTagged()) {
            // 添加到黑名单
            CallFirewallManager.addToCallBlock(callBean);
        }
        // 更新拦截
        callBean.setIntercepted(isBlocked);

        // 更新通话记录
        if (callBean != null) {
            if (callLogItem != null) {
                // Starts from the original call-log item, passing zero for several numeric fields.
                // Name, tag, block state, mark type, number and location are then overwritten with
                // the edited bean's values.
                CallItemInfo calllogBean = new CallItemInfo(
                        callLogItem.number, callLogItem.name, callLogItem.subscriptionId,
                        callLogItem.markStr, callLogItem.location,
                        callLogItem.timeStamp, callLogItem.callType,
                        callLogItem.callTime, callLogItem.status, 0, callLogItem.isBlocked, 0,
                        callLogItem.tagType, 0);
                calllogBean.name = callBean.getName();
                calllogBean.markStr = callBean.getUserTagName();
                calllogBean.isBlocked = callBean.isIntercepted();
                // Mark type is derived from the tag name through getCategoryIndex, matching how
                // the picker maps names to tabs.
                calllogBean.markType = CallFirewallManager.getCategoryIndex(calllogBean.markStr);
                calllogBean.number = callBean.getNumber();
                calllogBean.location = callBean.getHome();
                CallLogDataStore.getInstance();
                CallLogDataStore.saveCall(calllogBean);
            }
        }

        firewallManager.reportChange(callBean);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CALL_LOG_ITEM, callBean);
        // The edited bean is returned under the same key it arrived with.
        setResult(RESULT_OK, intent);

        // Cleared so that no contact lookup starts while the activity is finishing.
        awaitingContactResult = false;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c1: // 完成
                finishWithResult();
                break;
            case R.id.cz: // 编辑
                // Edit clears the tag name and rebuilds the category row from name/home and the
                // tag count, then deselects every tab with -1 and hides the edit controls.
                if (callBean != null) {
                    callBean.setUserTagName("");
                    TelFirewallViewBean bean = callBean;
                    if (bean != null) {
                        String nameOrHome = CallFirewallManager.getNameOrHome(bean);
                        String tagCount = callBean.getTagCountText();
                        if (!TextUtils.isEmpty(nameOrHome)) {
                            if (!TextUtils.isEmpty(tagCount)) {
                                // For example, a tag count of "12" is shown as "12" followed by
                                // the suffix string resource.
                                categoryLabel.setText(tagCount + getResources().getString(R.string.di));
                            } else {
                                categoryLabel.setText(getResources().getString(R.string.ed));
                            }
                            categoryValue.setText(nameOrHome);
                            categoryValue.setVisibility(View.VISIBLE);
                            if (nameOrHome.equals(getResources().getString(R.string.e7)) || nameOrHome.equals(getResources().getString(R.string.e5))) {
                                categoryValue.setTextColor(getResources().getColor(R.color.d9));
                            } else {
                                categoryValue.setTextColor(getResources().getColor(R.color.h));
                            }
                        } else {
                            categoryLabel.setText(getResources().getString(R.string.ec));
                            categoryValue.setVisibility(View.GONE);
                        }
                        categoryValue.setSelected(true);
                    }

                    if (callBean != null) {
                        categoryPicker.selectTab(-1);
                    }
                }

                hideEditControls();
                TelFirewallStats.reportCommonClick((byte) 2);
                break;
            case R.id.d1: // 编辑联系人分类
                if (this.inputDialog != null) {
                    // Pre-fills the input with the display value when it is non-empty; otherwise
                    // the field keeps its last text.
                    if (!TextUtils.isEmpty(CallFirewallManager.getDisplayNumber(callBean))) {
                        this.inputEdit.setText(CallFirewallManager.getDisplayNumber(callBean));
                    }
                    this.inputDialog.show();
                }
                break;
            case R.id.d2: // 添加到手机通讯录
                // Opens the system contact-insert screen with the name and number pre-filled; the
                // flag makes onResume refresh the header on return.
                Intent i = new Intent(Intent.ACTION_INSERT);
                i.setData(ContactsContract.Contacts.CONTENT_URI);
                i.putExtra(ContactsContract.Intents.Insert.NAME, callBean.getName());
                i.putExtra(ContactsContract.Intents.Insert.PHONE, callBean.getNumber());
                MiscUtils.startActivitySafely(this, i);
                awaitingContactResult = true;
                break;
            case R.id.d4: // 黑名单开关
                if (this.dialog != null) {
                    this.dialog.clearButtons();
                }
                this.dialog = new DialogWrapper(this, 14);

                boolean isUnblock = false;
                // The dialog follows the state at the moment it opens. An intercepted number gets
                // an unblock confirm with no custom view; otherwise an add confirm with a
                // notification toggle that starts checked.
                if (callBean.isIntercepted()){
                    this.dialog.setWindowGravity(R.string.pd);
                    isUnblock = true;
                }else {
                    this.dialog.setWindowGravity(R.string.pa);
                    View cv = LayoutInflater.from(this).inflate(R.layout.cg, null);
                    this.dialog.setCustomView(cv);
                    final ToggleButton toggleButton = cv.findViewById(R.id.ol);
                    toggleButton.setChecked(true);
                    toggleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Updated on each toggle click; without a click, the reset value of
                            // true below is used.
                            blockNotifications = toggleButton.isChecked();
                        }
                    });
                }
                this.dialog.setThemeResource(R.string.oy);

                this.dialog.setHeightResource(4);
                this.dialog.setTopIconResource(R.string.ox);
                // Captured when the dialog is built, so the confirm acts on the state it showed
                // and not on later changes.
                final boolean finalIsUnblock = isUnblock;
                this.dialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.clearButtons();
                        // Unblocking updates the bean, the button, the manager and stats, shows a
                        // toast and clears isBlocked, which finishWithResult then saves.
                        if (finalIsUnblock){
                            //解除黑名单
                            callBean.setIntercepted(false);
                            AntiharassCallDetailActivity.this.updateBlockButtons(false);
                            firewallManager.blockCall(callBean, false, blockNotifications);
                            TelFirewallStats.reportBlacklist((byte) 2, callBean.getNumber(),
                                    (byte) 4);
                            Toast.makeText(AntiharassApplication.getContext(), AntiharassApplication.getContext().getText(R.string.dm), Toast.LENGTH_LONG).show();
                            AntiharassCallDetailActivity.this.updateBlockButtons(false);
                            isBlocked = false;
                        }else {
                            //加入黑名单
                            callBean.setIntercepted(true);
                            firewallManager.blockCall(callBean, true, blockNotifications);
                            TelFirewallStats.reportBlacklist((byte) 1, callBean.getNumber(),
                                    (byte) 4);
                            Toast.makeText(AntiharassApplication.getContext(), AntiharassApplication.getContext().getText(R.string.de), Toast.LENGTH_LONG).show();
                            isBlocked = true;
                            AntiharassCallDetailActivity.this.updateBlockButtons(true);
                            // Night mode setup starts only after a number is added to the
                            // blocklist.
                            NightModeHelper.start(AntiharassCallDetailActivity.this);
                        }
                    }
                });
                this.dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Other clicks only clear the dialog's buttons; no blocklist change is
                        // made.
                        dialog.clearButtons();
                    }
                });
                this.dialog.clearContent();
                // Reset after the dialog is built to match the toggle's initial checked state.
                blockNotifications = true;
                break;
        }
    }

    /**
     * The contact-insert screen is opened through startActivitySafely; its return is detected
     * through awaitingContactResult in onResume, not here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Saves and sets the result before default back handling; finishWithResult already calls
        // finish.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Priority is the user tag name, then the tag count with name/home, then name/home alone. When
     * the display value is empty, a placeholder label is shown and the value is hidden.
     */
    final void updateCategoryView() {
        if (!TextUtils.isEmpty(CallFirewallManager.getDisplayNumber(callBean)) && callBean != null) {
            String tagCount = callBean.getTagCountText();
            String nameOrHome;
            if (!TextUtils.isEmpty(callBean.getUserTagName())) {
                categoryLabel.setText(getResources().getString(R.string.eb));
                categoryValue.setText(callBean.getUserTagName());
                categoryValue.setSelected(true);
                nameOrHome = callBean.getUserTagName();
            } else if (!TextUtils.isEmpty(tagCount)) {
                categoryLabel.setText(tagCount + getResources().getString(R.string.di));
                categoryValue.setText(CallFirewallManager.getNameOrHome(callBean));
                nameOrHome = CallFirewallManager.getNameOrHome(callBean);
            } else {
                categoryLabel.setText(getResources().getString(R.string.ed));
                categoryValue.setText(CallFirewallManager.getNameOrHome(callBean));
                nameOrHome = CallFirewallManager.getNameOrHome(callBean);
            }
            categoryValue.setVisibility(View.VISIBLE);
            // Three preset names get the highlight color; every other value uses the normal color.
            if (nameOrHome.equals(getResources().getString(R.string.e7)) || nameOrHome.equals(getResources().getString(R.string.e5))
                    || nameOrHome.equals(getResources().getString(R.string.e4))) {
                categoryValue.setTextColor(getResources().getColor(R.color.bv));
            } else {
                categoryValue.setTextColor(getResources().getColor(R.color.h));
            }
        } else {
            categoryLabel.setText(getResources().getString(R.string.ec));
            categoryValue.setVisibility(View.GONE);
        }
    }

    private void hideEditControls() {
        // Hiding the edit button and its divider together keeps the row without a stray divider.
        editButton.setVisibility(View.GONE);
        editDivider.setVisibility(View.GONE);
    }

    final void showEditControls() {
        editButton.setVisibility(View.VISIBLE);
        editDivider.setVisibility(View.VISIBLE);
        // A stats click is reported on every call, including from onCreate when the bean already
        // has a tag and from each picker selection.
        TelFirewallStats.reportCommonClick((byte) 1);
    }
}
