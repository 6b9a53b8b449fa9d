/*
 * Lists inbox SMS records from SmsRuleStore so the user can check some and report them. The
 * checked state lives in each SmsRecord's selected flag, and the adapter's change callback and
 * uncheckAll both recount it into the report button label. Confirming the report dialog starts an
 * animation and a worker thread. The worker updates the checked records and the rule set, sends
 * reports, and posts onDone to the main looper, which stops the animation and finishes the
 * activity. The UI and the worker share rubbishSmsList and its flags.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.config.SmsRuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.util2.ThreadUtils;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageDetailReport;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.adapter.BlockedRecordAdapter;
import blocker.ks.cm.antivirus.antiharass.blacklist.BlacklistStore;
import blocker.ks.cm.antivirus.antiharass.blacklist.NumberStore;
import blocker.ks.cm.antivirus.antiharass.callinfo.CallInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.ContactLookup;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;
import blocker.ks.cm.antivirus.view.KsToggleButton;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportRubbishSmsActivity extends BaseActivity implements View.OnClickListener
{
  ImageView animationView;
  private Button clearButton;
  private BlockedRecordAdapter adapter;
  private Button reportButton;
  private View rootView;
  private View emptyView;
  Handler handler;
  List<SmsRecord> rubbishSmsList;
  private TextView settingsLink;
  
  protected ListView mListView;
  
  protected void onCreate(Bundle savedInstanceState)
  {
	super.onCreate(savedInstanceState);
	// Bound to the main looper so the worker thread can post the animation stop and onDone back to
	// the UI.
	this.handler = new Handler(getMainLooper());
	setContentView(R.layout.a4);
	setStatusBarColor(R.color.ce);
	this.rootView = findViewById(R.id.ec);
	this.rootView.setBackgroundColor(getResources().getColor(R.color.ce));
	((LinearLayout)findViewById(R.id.gu)).setOnClickListener(this);
	((TextView)findViewById(R.id.gv)).setText(R.string.cs);
	
	
	settingsLink = ((TextView)findViewById(R.id.om));
	settingsLink.setVisibility(View.VISIBLE);
	settingsLink.setOnClickListener(this);
	
	this.clearButton = ((Button)findViewById(R.id.gl));
	this.clearButton.setOnClickListener(this);
	this.reportButton = ((Button)findViewById(R.id.gm));
	// Starts at zero checked records; updateReportCount later rewrites this label with the live
	// count.
	this.reportButton.setText(getString(R.string.cg, new Object[] { Integer.valueOf(0) }));
	this.reportButton.setOnClickListener(this);
	this.mListView = ((ListView)findViewById(R.id.gj));
	this.emptyView = findViewById(R.id.gk);
	this.animationView = ((ImageView)findViewById(R.id.gn));
	this.rubbishSmsList = new ArrayList();
	this.rubbishSmsList = SmsRuleStore.collectInboxSms(AntiharassApplication.getContext());
	// A null or empty result shows the empty view and disables both buttons, so taps do not reach
	// the handlers that iterate rubbishSmsList.
	if ((this.rubbishSmsList != null) && (this.rubbishSmsList.size() > 0))
	{
	  this.adapter = new BlockedRecordAdapter(AntiharassApplication.getContext(), this.rubbishSmsList);
	  // Handed to the adapter; each call recounts the checked records into the report label.
	  ActionCallback listener = new ActionCallback()
	  {
		public final void onAction()
		{
		  updateReportCount();
		}
	  };
	  this.adapter.setOnChangeListener(listener);
	  this.mListView.setAdapter(this.adapter);
	  this.mListView.setVisibility(View.VISIBLE);
	  this.emptyView.setVisibility(View.GONE);
	  if (this.clearButton != null) {
		this.clearButton.setEnabled(true);
	  }
	  if (this.reportButton != null) {
		this.reportButton.setEnabled(true);
	  }
	}
	else
	{
	  this.mListView.setVisibility(View.GONE);
	  this.emptyView.setVisibility(View.VISIBLE);
	  if (this.clearButton != null) {
		this.clearButton.setEnabled(false);
	  }
	  if (this.reportButton != null) {
		this.reportButton.setEnabled(false);
	  }
	}
  }
  
  public void onClick(View v)
  {
	switch (v.getId())
	{
	case R.id.gl: 
	  uncheckAll();
	  break;
	case R.id.gm: 
	  // filterChecked returns null rather than an empty list, so with nothing checked this button
	  // does nothing.
	  final ArrayList selectedRecords = filterChecked(this.rubbishSmsList);
	  if ((selectedRecords != null) && (!selectedRecords.isEmpty()))
	  {
		final DialogWrapper dialog = new DialogWrapper(this, 14);
		View view = LayoutInflater.from(this).inflate(R.layout.a8, null);
		final KsToggleButton toggleButton = (KsToggleButton)view.findViewById(R.id.gy);
		// The toggle's state when the user confirms picks the stats value (1 when checked, 2
		// otherwise) and is passed to the worker as blacklistSenders.
		toggleButton.setChecked(true);
		dialog.addCustomView(view, new LinearLayout.LayoutParams(-1, -2));
		dialog.setWindowGravity(R.string.pc);
		dialog.setThemeResource(R.string.oy);
		dialog.setHeightResource(4);
		dialog.setTopIconResource(R.string.ox);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.setPositiveButtonListener(new View.OnClickListener()
		{
		  public final void onClick(View clickedView)
		  {
			dialog.clearButtons();
			Toast.makeText(AntiharassApplication.getContext(), R.string.de, Toast.LENGTH_LONG).show();
			if (toggleButton.isChecked()) {
			  TelFirewallStats.reportDialog((byte)1, (byte)2, 1);
			}else TelFirewallStats.reportDialog((byte)1, (byte)2, 2);
			if ((handler != null) && (animationView != null)) {
			  // Posting from the UI thread queues the animation start behind the current click
			  // handling.
			  handler.post(new Runnable()
			  {
				public final void run()
				{
				  final Animation anim = AnimationUtils.loadAnimation(ReportRubbishSmsActivity.this, R.anim.f);
				  anim.setInterpolator(new LinearInterpolator());
				  animationView.setVisibility(View.VISIBLE);
				  animationView.startAnimation(anim);
				}
			  });
			}
			NightModeHelper.setPending(true);
			// onDone posts the animation stop as a further message and then calls finish, so the
			// stop runs after finish has been requested.
			ThreadUtils.startNamedThread(new ReportSelectedRubbishSmsThread(toggleButton.isChecked(), new Runnable()
			{
			  public final void run()
			  {
				if ((handler != null) && (animationView != null)) {
				  handler.post(new Runnable()
				  {
					public final void run()
					{
					  animationView.clearAnimation();
					  animationView.setVisibility(View.GONE);
					}
				  });
				}
				// Runs on the main thread, and only when the worker posts onDone, which needs a
				// non-null handler.
				finish();
			  }
			}), "ReportSelectedRubbishSmsThread");
		  }
		});
		// The other button only clears the dialog's buttons, and no report is made.
		dialog.setOnClickListener(new View.OnClickListener()
		{
		  public final void onClick(View clickedView)
		  {
			dialog.clearButtons();
		  }
		});
		dialog.clearContent();
		// Logged once when the dialog is shown, before the user makes any choice.
		TelFirewallStats.reportDialog((byte)1, (byte)1, 0);
	  }
	  break;
	case R.id.gu: 
	  finish();
	  break;
	case R.id.om:
		DeviceUtils.startActivitySafely(ReportRubbishSmsActivity.this, new Intent(ReportRubbishSmsActivity.this, AntiharassSettingActivity.class));
		break;
	}
  }
  
  /**
   * Keeps the input order and returns null, not an empty list, when nothing is checked. For three
   * records with only the second checked, it returns a one-element list holding that record.
   * records must be non-null.
   */
  static ArrayList<SmsRecord> filterChecked(List<SmsRecord> records)
  {
	ArrayList selectedRecords = new ArrayList();
	Iterator iterator = records.iterator();
	while (iterator.hasNext())
	{
	  SmsRecord record = (SmsRecord)iterator.next();
	  if (record.selected) {
		selectedRecords.add(record);
	  }
	}
	if (selectedRecords.size() == 0) {
	  selectedRecords = null;
	}
	return selectedRecords;
  }
  
  private void uncheckAll()
  {
	// Clears every flag in place, then notifies the adapter so the rows redraw, and recounts,
	// which sets the label to zero.
	Iterator iterator = this.rubbishSmsList.iterator();
	while (iterator.hasNext())
	{
	  SmsRecord record = (SmsRecord)iterator.next();
	  record.selected = false;
	}
	if (this.adapter != null) {
	  this.adapter.notifyDataSetChanged();
	}
	updateReportCount();
  }
  
  final void updateReportCount()
  {
	Button button = this.reportButton;
	Object[] formatArgs = new Object[1];
	int selectedCount = 0;
	// Counts on each call rather than keeping a running total: two checked out of five gives
	// formatArgs [2].
	Iterator iterator = this.rubbishSmsList.iterator();
	while (iterator.hasNext())
	{
	  SmsRecord record = (SmsRecord)iterator.next();
	  if (record.selected) {
		selectedCount++;
	  }
	}
	formatArgs[0] = Integer.valueOf(selectedCount);
	button.setText(getString(R.string.cg, formatArgs));
  }
  
  final class ReportSelectedRubbishSmsThread implements Runnable
  {
	  /**
	   * Copied from the toggle when the thread is built, so later toggle changes have no effect on
	   * this run.
	   */
	  private boolean blacklistSenders;
	  private Runnable onDone;
	  
	  ReportSelectedRubbishSmsThread(boolean blacklistSenders, Runnable onDone) {
		this.blacklistSenders = blacklistSenders;
		this.onDone = onDone;
	  }
	  public final void run()
	  {
		ArrayList selectedRecords = ReportRubbishSmsActivity.filterChecked(ReportRubbishSmsActivity.this.rubbishSmsList);
		if (selectedRecords != null)
		{
		  SmsRecord record;
		  // The update clause runs after each body, so every checked record ends with status 2 and
		  // markType 1 before restoreRules receives the list.
		  for (Iterator iterator = selectedRecords.iterator(); iterator.hasNext(); record.markType = 1) {
			record = (SmsRecord)iterator.next();
			record.status = 2;
		  }
		  SmsRuleStore.restoreRules(AntiharassApplication.getContext(), selectedRecords, 2);
		}
		// Rule changes run once per distinct number, while reports run once per record. Two
		// checked messages from one number give one removal and at most one blacklist entry, but
		// two reportBlacklist and two MessageDetailReport calls.
		ArrayList<String> nonDupAddresses = new ArrayList<String>();
		RuleStore rules = SmsSessionState.obtain().getResult();
		// With no result, no rule updates or reports are sent, but onDone is still posted.
		if (rules != null)
		{
		  List<SmsRecord> reportedSmsRecords = ReportRubbishSmsActivity.filterChecked(rubbishSmsList);
		  if (reportedSmsRecords != null)
		  {
			Iterator iterator = reportedSmsRecords.iterator();
			while (iterator.hasNext()) {
			  SmsRecord record = (SmsRecord)iterator.next();
			  String mobileNumber = record.number;
			  if (!nonDupAddresses.contains(mobileNumber))
			  {
				nonDupAddresses.add(mobileNumber);
				// Looked up only for the first record of each number, and used only in the
				// blacklist entry.
				String contactName = ContactLookup.getInstance().lookupContactName(ReportRubbishSmsActivity.this, mobileNumber);
				
				// Each null part of the rule result is skipped on its own, so removal and
				// blacklisting do not depend on each other.
				NumberStore blocklist = rules.getRuleSet();
				if (blocklist != null) {
				  CallInfo callInfo = new CallInfo(mobileNumber);
				  blocklist.removeBlockedNumber(callInfo);
				}
				
				if (blacklistSenders)
				{
				  BlacklistStore blacklist = rules.getSettings();
				  if (blacklist != null) {
					blacklist.add(new CallInfo(mobileNumber, contactName, "1"));
				  }
				}
			  }
			  
			  TelFirewallStats.reportBlacklist((byte)1, null, (byte)9);
			  MessageDetailReport.send(mobileNumber, record.content, 
					  (byte)4, 
					  (byte)2, 
					  (byte)0);
			}
		  }
		  nonDupAddresses.clear();
		}
		if ((ReportRubbishSmsActivity.this.handler != null) && (onDone != null))
		{
		  ReportRubbishSmsActivity.this.handler.post(onDone);
		}
	  }
  }
}
