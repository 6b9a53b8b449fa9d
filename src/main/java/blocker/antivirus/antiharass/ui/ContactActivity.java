/*
 * Lists phone numbers from the device contacts so the user can pick some to add to the block list.
 * onCreate reads contact phones through ContactLookup, drops numbers that match an allow-list
 * rule, and shows the rest in BlockListAdapter2. When there is at least one row, a letter bar plus
 * a floating letter window let the user jump to the first contact with a given sort letter.
 * Tapping the title reports the selected entries and passes them to BlackListAddThread. onDestroy
 * removes the floating window that setupLetterBar added.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.config.CallRules;
import blocker.com.alterel.security.callblock.lookup.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.adapter.BlockListAdapter2;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlackListAddThread;
import blocker.ks.cm.antivirus.antiharass.blacklist.DialogHandler;
import blocker.ks.cm.antivirus.antiharass.blacklist.MessageSender;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.antiharass.smsblock.ContactLookup;
import blocker.ks.cm.antivirus.antiharass.smsblock.SmsBlockUtils;
import blocker.ks.cm.antivirus.common.util.SortLetterHelper;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 从联系人添加拉黑界面
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

    private BlockListAdapter2 contactAdapter;
    ListView listView;
    private TextView emptyView;
    private MessageSender deleteManager;
    private DialogHandler deleteCallback;
    /**
     * Copies of the contact rows that passed the whitelist filter. Their order defines the
     * positions that letterIndex jumps to.
     */
    private List<CallInfo> contacts = null;
    TextView titleView = null;
    private List<CallerInfo2> whitelist;
    /**
     * Set once the letter bar is set up. It gates showing the overlay and removing it from the
     * WindowManager in onDestroy.
     */
    private boolean overlayAdded = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.co);
        setStatusBarColor(R.color.ce);

        // 查询联系人
        List<CallInfo> list = null;
        ContactLookup lookup = ContactLookup.getInstance();
        // Every phone row becomes one CallInfo with a digits-only number; a number shared by
        // several contacts appears once per row.
        Cursor cursor = lookup.queryContactPhones(this);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                list = new ArrayList<CallInfo>();
                int idx;
                String markText;
                String num;
                while (cursor.moveToNext()) {
                    idx = cursor.getColumnIndex(Phone.DATA1);
                    num = cursor.getString(idx);
                    idx = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    markText = cursor.getString(idx);
                    CallInfo info = new CallInfo();
                    info.phoneNumber = AntiharassHelper.digitsOnly(num);
                    info.markText = markText;
                    list.add(info);
                }

                // Closed early and nulled so the finally block closes it only if reading threw.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Loaded before the filter below, because isWhitelisted reads it.
        whitelist = CallRules.queryRules(AntiharassApplication.getContext());
        contacts = new ArrayList<CallInfo>();
        if (list != null) {
            Iterator<CallInfo> it = list.iterator();
            while (it.hasNext()) {
                CallInfo data = it.next();
                if (data != null) {
                    boolean isInWgiteList =
                            isWhitelisted(data != null ? data.phoneNumber : null);
                    if (!isInWgiteList) {
                        // Each surviving entry is copied into a new CallInfo, so the adapter works
                        // on objects separate from list.
                        CallInfo callInfo = new CallInfo();
                        callInfo.selected = data.selected;
                        callInfo.timestamp = data.timestamp;
                        callInfo.phoneNumber = data.phoneNumber;
                        callInfo.markText = data.markText;
                        callInfo.updateTime = data.updateTime;
                        contacts.add(callInfo);
                    }
                }

            }
        }

        deleteCallback = new DialogHandler(this);
        deleteManager = new MessageSender(deleteCallback);
        findViewById(R.id.oo).setBackgroundColor(getResources().getColor(R.color.ce));
        LinearLayout backLayout = findViewById(R.id.gu);
        backLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.gv)).setText(getResources().getString(R.string.oi));
        listView = findViewById(R.id.p5);
        //设置默认无障碍选择
        ViewUtil.applyListViewAccessibilityDelegate(listView);
        emptyView = findViewById(R.id.p4);

        // Inflated here but attached to the window only in setupLetterBar; it stays hidden until a
        // letter is touched.
        final LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = (TextView) inflater.inflate(R.layout.cp, null);
        overlayView.setVisibility(View.GONE);
        titleView = findViewById(R.id.p1);
        titleView.setText(getString(R.string.of));
        titleView.setOnClickListener(this);
        if (contacts != null) {
            contactAdapter = new BlockListAdapter2(this, contacts, letterTouchListener);
            // With rows, the letter bar and overlay are set up and the list is shown. With none,
            // the empty state shows and the letter bar p6 is hidden.
            if (contactAdapter.getCount() != 0) {
                setupLetterBar();
                overlayAdded = true;
                titleView.setVisibility(View.VISIBLE);
                findViewById(R.id.os).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.p3).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(contactAdapter);

            } else {
                emptyView.setVisibility(View.VISIBLE);
                findViewById(R.id.p3).setVisibility(View.VISIBLE);
                findViewById(R.id.os).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                findViewById(R.id.p6).setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            findViewById(R.id.p3).setVisibility(View.VISIBLE);
            findViewById(R.id.os).setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Every "+" is removed and the result must exactly equal a rule's number, the same rule as the
     * call-log screen. An empty number or an empty or null rule list means not whitelisted.
     */
    private boolean isWhitelisted(String number) {
        if (whitelist != null && whitelist.size() > 0) {
            if (!TextUtils.isEmpty(number)) {
                number = number.replace("+", "");
                for (CallerInfo2 info : whitelist) {
                    if (number.equals(info.number)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    Handler indexHandler;
    ContactOverlayHider contactIndexer;
    private LetterSortedBar letterBar;
    /**
     * Sort letter mapped to the first contacts index that has it.
     */
    HashMap<String, Integer> letterIndex;
    /**
     * Sort letter for each contacts index, parallel to contacts.
     */
    String[] sections;
    TextView overlayView;

    /**
     * Builds letterIndex from each contact's name, or its number when the name is empty, through
     * SortLetterHelper.getSortLetter. If the letters came out A, B, B, D, letterIndex would be
     * {A=0, B=1, D=3} and sections [A, B, B, D]. It then adds the overlay as a window and hooks
     * the letter bar to ContactLetterListener.
     */
    private void setupLetterBar() {
        indexHandler = new Handler();
        contactIndexer = new ContactOverlayHider();
        letterIndex = new HashMap<String, Integer>();
        String letter = null;
        if (contacts != null && contacts.size() != 0) {
            sections = new String[contacts.size()];
            int index = 0;
            for (CallInfo info : contacts) {
                String strName = TextUtils.isEmpty(info.markText) ? info.phoneNumber : info.markText;
                letter = String.valueOf(SortLetterHelper.getSortLetter(strName));
                if (!letterIndex.containsKey(letter)) {
                    letterIndex.put(letter, index);
                }

                sections[index] = letter;
                index++;
            }
        }

        // floating letter indicator shown while the letter bar is touched
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the letter bar. An exception
        // from addView is swallowed and setup continues.
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.addView(overlayView, lp);
        } catch (Exception e) {
        }
        letterBar = findViewById(R.id.p6);
        letterBar.setOnTouchingLetterChangedListener(new ContactLetterListener());
    }

    /**
     * Posted with a delay to hide the floating letter once touching stops.
     */
    class ContactOverlayHider implements Runnable {

        public void run() {
            if (overlayAdded && overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    class ContactLetterListener implements LetterSelectionListener {

        /**
         * Shows the touched letter and jumps the list to letterIndex's position for it; a letter
         * with no contact leaves the list where it is. It then restarts the 1500 ms hide timer.
         * removeCallbacks drops any pending hide, so touching B one second after A keeps the
         * overlay up until 1.5 s after B.
         */
        public void onLetterChanged(String s) {
            if (overlayAdded) {
                overlayView.setText(s);
                overlayView.setVisibility(View.VISIBLE);
                Integer position = letterIndex.get(s);
                if (position != null) {
                    listView.setSelection(position);
                }
                indexHandler.removeCallbacks(contactIndexer);
                indexHandler.postDelayed(contactIndexer, 1500);
            }
        }
    }

    /**
     * The header back layout cancels with type 1; the title confirms. Unlike the call-log screen,
     * the adapter's own CallInfo objects are passed on, with stats source byte 6 and true as
     * BlackListAddThread's third argument.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gu:
                finishWithResult(1);
                finish();
                break;
            case R.id.p1:
                if (contactAdapter != null) {
                    List<CallInfo> list = new ArrayList<CallInfo>();
                    Iterator<CallInfo> it = contactAdapter.getItems().iterator();
                    while (it.hasNext()) {
                        CallInfo info = it.next();
                        if (info.selected) {
                            TelFirewallStats
                                    .reportBlacklist((byte) 1, info.phoneNumber, (byte) 6);
                            list.add(info);
                        }
                    }

                    // With nothing selected, only a toast appears and the screen stays open.
                    if (list.size() == 0) {
                        SmsBlockUtils.showToast(this, getResources()
                                .getString(R.string.os), true);
                    } else {
                        deleteManager.sendShow();
                        finishWithResult(0);
                        new BlackListAddThread(deleteManager, list, true).start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back sets result type 1 and finishes, then still falls through to the default key
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(1);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to BlockListAdapter2. For what==1, a non-zero arg1 is formatted into R.string.oe, and
     * zero restores R.string.of in the title.
     */
    private Handler letterTouchListener = new Handler() {

        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 != 0) {
                        titleView.setText(getString(R.string.oe, msg.arg1));
                    } else {
                        titleView.setText(getString(R.string.of));
                    }
                    break;
            }
        }

    };

    /**
     * The overlay was added straight to the WindowManager rather than to the content view, so it
     * is hidden and removed here before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (overlayAdded && overlayView != null) {
            overlayView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(overlayView);
        }

        super.onDestroy();
    }

    /**
     * Only sets the result; callers call finish themselves. The caller tells cancel (1) from added
     * (0) by the "type" extra, since the code is RESULT_OK either way.
     */
    private void finishWithResult(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        this.setResult(Activity.RESULT_OK, intent);
    }
}
