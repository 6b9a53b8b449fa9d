/*
 * Shows one guarded family member's intercept history: a bind summary, a record count and a
 * newest-first list. Extras from the launching intent set the ids, nickname, bind time and source.
 * Each onResume asks the family service for history and merges its two result callbacks into the
 * shared records list. Results reach the views only through posts to the main-thread handler,
 * which onDestroy clears and nulls so late callbacks are dropped. Tapping the name closes the
 * screen, and the confirm button opens an unbind dialog that leads to the invite screen on
 * success.
 */
package blocker.ks.cm.antivirus.family.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.family.listener.ActionCallback;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.SessionListener;
import blocker.ks.cm.antivirus.family.listener.StatusListener;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.IntentChecker;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailInfoActivity extends BaseActivity implements View.OnClickListener {
	public static final String INTERCEPT_COUNT = "INTERCEPT_COUNT";
	public static final String GUARD_OPENID = "GUARD_OPENID";
	public static final String FAMILY_USER_ID = "FAMILY_USER_ID";
	public static final String FAMILY_NICK_NAME = "FAMILY_NICK_NAME";
	public static final String SOURCE_FROM = "SOURCE_FROM";
	public static final String BIND_TIME = "BIND_TIME";

	/**
	 * Count shown in the count view. It starts from the intent extra and is replaced when history
	 * arrives, either by the merged list size or by the local total.
	 */
	int interceptCount;
	private String guardOpenId = "";
	private String familyUserId;
	private String familyNickName;
	private byte sourceFrom = 0;
	long bindTime;

	TextView nameView;

	private RecordListAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private TextView summaryView;
	private TextView countView;
	private FamilyService guardClient;
	/**
	 * Shared with the adapter: onCreate passes this same list, sorted in place, to
	 * RecordListAdapter, so clearing or refilling it changes what the adapter holds.
	 */
	List<InterceptMessage> records = new ArrayList<InterceptMessage>();
	/**
	 * Posts results from service callbacks onto the main thread; onDestroy sets it to null and
	 * onResume recreates it when missing.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	InterceptHistoryList serviceData;
	InterceptHistoryList localData;
	/**
	 * Track which of the two history callbacks have answered since the last onResume, so that the
	 * second one can merge with the first.
	 */
	boolean hasLocalData = false;
	boolean hasServiceData = false;

	/**
	 * guardClient must be assigned before loadIntent, which may call it for the user id or the
	 * bind time. The views must exist before updateCounts and setEmptyState, which read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentChecker.hasSecurityExtra(getIntent());

		setContentView(R.layout.g);
		setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);

		guardClient = blocker.ks.cm.antivirus.family.callback.FamilyManager.getInstance(this);
		loadIntent(getIntent());
		AntiharassHostApi.setHostFlag(8020);

		RelativeLayout root = findViewById(R.id.ao);
		root.setBackgroundResource(R.drawable.aj);

		nameView = findViewById(R.id.dt);
		nameView.setText(familyLabel(familyNickName));
		nameView.setOnClickListener(this);

		TextView confirmView = findViewById(R.id.hy);
		confirmView.setText(R.string.kh);
		confirmView.setVisibility(View.VISIBLE);
		confirmView.setOnClickListener(this);

		summaryView = findViewById(R.id.aq);
		countView = findViewById(R.id.ar);

		updateCounts(bindTime, records.size());

		listView = findViewById(R.id.as);
		adapter = new RecordListAdapter(this, sortByTime(records));
		listView.setAdapter(adapter);

		emptyView = findViewById(R.id.at);

		setEmptyState(records.isEmpty());

		TelFirewallStats.reportFamilyProtection((byte) 4, sourceFrom);
	}

	/**
	 * Reuses the open screen for a new family member by re-reading the extras and emptying the
	 * shown records, so the prior member's list is not kept. With zero records the count view is
	 * hidden and the empty view shown until onResume loads new history.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IntentChecker.hasSecurityExtra(intent);
		loadIntent(intent);
		AntiharassHostApi.setHostFlag(8020);
		records.clear();
		nameView.setText(familyLabel(familyNickName));
		updateCounts(bindTime, records.size());
		setEmptyState(records.isEmpty());
	}

	/**
	 * Missing extras fall back to 0 for the count, the source and the bind time.
	 */
	private void loadIntent(Intent intent) {
		interceptCount = intent.getIntExtra(INTERCEPT_COUNT, 0);
		guardOpenId = intent.getStringExtra(GUARD_OPENID);
		// A missing or empty guard id falls back to the family client's own user id.
		if (TextUtils.isEmpty(guardOpenId)) {
			guardOpenId = guardClient.getUserId();
		}
		familyUserId = intent.getStringExtra(FAMILY_USER_ID);
		familyNickName = intent.getStringExtra(FAMILY_NICK_NAME);
		sourceFrom = intent.getByteExtra(SOURCE_FROM, (byte) 0);
		bindTime = intent.getLongExtra(BIND_TIME, 0L);
		// An unknown bind time is fetched from the service
		if (bindTime == -1L) {
			guardClient.requestPhoneBind(guardOpenId, familyUserId,
					new SessionListener() {

						@Override
						public void onBound(final FamilyInfo info) {
							if (AntiharassLogger.isInfoLogEnabled()) {
								AntiharassLogger.logInfo("Family", "拦截记录页家人详细信息: " + info.toString());
							}
							// bindTime is assigned on the callback thread and the UI update is
							// posted; a null handler means the activity is destroyed, so nothing
							// is posted.
							bindTime = info.getBindTime();
							final Handler h = handler;
							if (h == null) {
								return;
							}
							h.post(new Runnable() {
								@Override
								public void run() {
									nameView.setText(familyLabel(info
											.getFamilyNickname()));
									// Passes interceptCount rather than records.size(), so the
									// shown count reflects the last stored count.
									updateCounts(bindTime, interceptCount);
								}
							});
						}

						@Override
						public void onResult(int code, String msg) {
							if (AntiharassLogger.isInfoLogEnabled()) {
								AntiharassLogger.logInfo("Family", "拦截记录页请求时间错误: code: " + code + " msg: " + msg);
							}
						}
					});
		}
		AntiharassLogger.logInfo("Family",
				"启动拦截记录页: mInterceptCount: " + interceptCount + " mBindTime: " + bindTime + " mGuardOpenId: " + guardOpenId
				+ " mFamilyUserId: " + familyUserId + " mFamilyNickName: " + familyNickName + " mSourceFrom: " + sourceFrom);
	}

	/**
	 * Returns the label with the name formatted in, or the generic label when the name is null or
	 * empty.
	 */
	private String familyLabel(String name) {
		if (!TextUtils.isEmpty(name)) {
			return getResources().getString(R.string.j8, name);
		}
		return getResources().getString(R.string.m1);
	}

	/**
	 * The summary is parsed as HTML, so the resource may carry markup. A recordCount of 0 hides
	 * the count view, while 5 shows the count string filled with 5.
	 */
	final void updateCounts(long bindTime, int recordCount) {
		String summary = getResources().getString(R.string.j5, FamilyManager.getBoundDays(bindTime));
		summaryView.setText(Html.fromHtml(summary));

		if (recordCount == 0) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setVisibility(View.VISIBLE);
			String count = getResources().getString(R.string.j7, recordCount);
			countView.setText(Html.fromHtml(count));
		}
	}

	/**
	 * A null or empty list is ignored, so records already shown stay in place. Otherwise the copy
	 * into records and the view refresh are posted, so the adapter's backing list only changes on
	 * the main thread.
	 */
	private void showRecords(final List<InterceptMessage> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				records.clear();
				records.addAll(list);
				updateCounts(bindTime, interceptCount);
				setEmptyState(records.isEmpty());
			}
		});
	}

	/**
	 * Only the non-empty branch refreshes the adapter, sorting records in place before handing it
	 * over. An empty state just hides the list.
	 */
	private void setEmptyState(boolean empty) {
		if (empty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter.updateRecords(sortByTime(records));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Reset so that results from an earlier resume are not merged with this request's answers.
		hasServiceData = false;
		hasLocalData = false;
		// onSuccess delivers local history and onFailure delivers service history, in either
		// order; whichever answers second merges both.
		guardClient.requestQuickBind(guardOpenId, familyUserId, new ActionCallback() {
			@Override
			public void onSuccess(InterceptHistoryList result) {
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Family", "拦截记录页本地数据: " + result.toString());
				}
				hasLocalData = true;
				localData = result;
				// hasLocalData was just set, so this test holds whenever the handler is still
				// alive.
				if (handler != null && (hasLocalData || hasServiceData)) {
					// With both sources present, local and then service messages are joined and
					// the count becomes the joined size; for example, 3 local plus 2 service gives
					// 5.
					if (hasServiceData && serviceData != null) {
						final List<InterceptMessage> list = new ArrayList<InterceptMessage>();
						list.addAll(localData.getMessages());
						list.addAll(serviceData.getMessages());
						interceptCount = list.size();
						showRecords(list);
					} else {
						if (hasLocalData && localData != null) {
							// With only local data so far, the count comes from its total rather
							// than from the size of its message list.
							interceptCount = localData.getTotalNum();
							showRecords(localData.getMessages());
						}
					}
				}
			}

			@Override
			public void onResult(int code, String resultMsg) {
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Family", "拦截记录页服务出错: code: " + code + " resultMsg: " + resultMsg);
				}
			}

			@Override
			public void onFailure(InterceptHistoryList result) {
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Family", "拦截记录页服务数据: " + result.toString());
				}
				hasServiceData = true;
				serviceData = result;
				if (handler != null && (hasLocalData || hasServiceData)) {
					if (hasServiceData && serviceData != null) {
						final List<InterceptMessage> list = new ArrayList<InterceptMessage>();
						// Local messages go first, but only if that callback has already answered;
						// otherwise the service list is shown alone.
						if (hasLocalData && localData != null) {
							list.addAll(localData.getMessages());
						}
						list.addAll(serviceData.getMessages());
						interceptCount = list.size();
						showRecords(list);
					} else {
						if (hasLocalData && localData != null) {
							interceptCount = localData.getTotalNum();
							showRecords(localData.getMessages());
						}
					}
				}
			}
		});
		AntiharassLogger.logInfo("Family", "拦截记录页请求参数: 守护者ID: " + guardOpenId + " 被守护ID: " + familyUserId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending posts and nulls the handler, which the callbacks check before posting.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dt:
			finish();
			break;
		case R.id.hy:
			TelFirewallStats.reportFamilyProtection((byte) 6, (byte) 0);
			FamilyManager manager = new FamilyManager(this);
			manager.showConfirmDialog(guardOpenId, familyUserId, new StatusListener() {
				@Override
				public void onStatus(int status) {
					if (AntiharassLogger.isInfoLogEnabled()) {
						AntiharassLogger.logInfo("Family", "守护者解绑关系成功 status: " + status);
					}
					// Opens the invite screen after the unbind succeeds.
					FamilyManager.openInviteActivity(DetailInfoActivity.this, "", 0x01, -1, (byte) 10);
				}

				@Override
				public void onStatus(int code, String msg) {
					if (AntiharassLogger.isInfoLogEnabled()) {
						AntiharassLogger.logInfo("Family", "守护者解绑关系失败 code: " + code + " msg: " + msg);
					}
					// Uses a local copy so that the null check and the post use the same
					// reference, even if onDestroy nulls the field in between.
					final Handler h = handler;
					if (h == null) {
						return;
					}
					h.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DetailInfoActivity.this, R.string.kl, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Sorts the given list in place, newest first, and returns that same list. For stamps 100 and
	 * 200 the diff is -100, so compare returns 1 and 200 is placed before 100. Returning -1, 0 or
	 * 1 avoids casting the long difference to int.
	 */
	private static List<InterceptMessage> sortByTime(List<InterceptMessage> messages) {
		Collections.sort(messages, new Comparator<InterceptMessage>() {
			@Override
			public int compare(InterceptMessage lhs, InterceptMessage rhs) {
				long diff = lhs.getMsgTimeStamp() - rhs.getMsgTimeStamp();
				if (diff < 0)
					return 1;
				else if (diff > 0)
					return -1;
				return 0;
			}
		});
		return messages;
	}
}
