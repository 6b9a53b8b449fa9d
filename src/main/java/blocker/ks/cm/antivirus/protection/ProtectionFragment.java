/*
 * Screen that shows the protection score. onCreateView fills two slot counters with the level
 * score and the total score, colours the header by level, binds the card manager and starts a
 * score calculation on the worker. The fragment listens for scores from onAttach onward. When the
 * engine reports completion, onScoreFinished moves to the main thread and either animates the
 * level toward the total or shows the final safe state, then refreshes the cards. Later resumes
 * recalculate the score. Pausing while the Activity finishes clears the cards, reports stats,
 * unregisters the listener and saves the score table.
 */
package blocker.ks.cm.antivirus.protection;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.protection.card.ProtectAbilityCardManager;
import blocker.ks.cm.antivirus.protection.util.LayoutUtil;
import blocker.ks.cm.antivirus.protection.score.ScoreListener;
import blocker.ks.cm.antivirus.view.ColorsChangeBgLayout;
import blocker.ks.cm.antivirus.view.DataListener;
import blocker.ks.cm.antivirus.view.SlotView;

import com.cms.plugin.antiharass.R;
import blocker.ks.cm.antivirus.security.StatusBarTinter;

/**
 * 所谓护身符界面
 * 
 */
public final class ProtectionFragment extends Fragment implements View.OnClickListener, ScoreListener {

	/**
	 * Set in onAttach by a cast, so the fragment must be hosted by that Activity type or onAttach
	 * throws ClassCastException.
	 */
	Hold1Activity holdActivity;

	/**
	 * Card manager created in onCreateView; it also becomes the score manager's visibility
	 * listener.
	 */
	ProtectAbilityCardManager presenter;

	// 总分或同步动画分数显示区域
	ColorsChangeBgLayout bgLayout;
	// 头部
	private TextView titleView;
	private View optionalView;
	// 同步总分过程中显示的menu分数和header return分数
	SlotView leftScoreSlot;
	SlotView rightScoreSlot;
	// 同步后显示的在顶部
	SlotView safeScoreSlot;
	// 同步完成显示的“您很安全”
	FrameLayout safeContainer;
	// 同步完成显示的什么级别的安全区域分数段是什么样的
	TextView safeLabel;
	// 同步的时候的级别
	TextView leftLabel;
	// 同步的时候的总分文字
	private TextView rightLabel;
	// 头部
	private View headerView;
	// 最外层
	private View rootView;

	/**
	 * Tells the resume right after creation apart from later ones, because onCreateView has
	 * already started a calculation.
	 */
	private boolean firstResume = true;
	/**
	 * Handler on the main looper, so score callbacks can reach the views on the main thread
	 * whatever thread delivers them.
	 */
	private Handler mainHandler;

	public ProtectionFragment() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.cy, container, false);
		ProtectionPrefs.markFirstEnterPage();
		headerView = rootView.findViewById(R.id.mr);
		headerView.setBackgroundColor(getResources().getColor(R.color.ce));
		((LinearLayout) rootView.findViewById(R.id.gu)).setOnClickListener(this);
		titleView = (TextView) rootView.findViewById(R.id.gv);
		titleView.setText(R.string.q1);
		rootView.findViewById(R.id.om).setVisibility(View.GONE);
		optionalView = rootView.findViewById(R.id.on);
		optionalView.setVisibility(View.GONE);
		presenter = new ProtectAbilityCardManager();
		bgLayout = (ColorsChangeBgLayout) rootView.findViewById(R.id.q3);
		leftScoreSlot = ((SlotView) rootView.findViewById(R.id.q5));
		rightScoreSlot = ((SlotView) rootView.findViewById(R.id.q7));
		rightLabel = ((TextView) rootView.findViewById(R.id.q8));
		leftLabel = ((TextView) rootView.findViewById(R.id.q6));
		safeContainer = ((FrameLayout) rootView.findViewById(R.id.qf));
		safeContainer.setVisibility(View.GONE);
		safeLabel = ((TextView) rootView.findViewById(R.id.qh));
		safeScoreSlot = ((SlotView) rootView.findViewById(R.id.qg));

		// 界面先根据传入的level初始化，刚进程的时候是同步中，所以肯定走的是分数分段
		final int levelScore = ProtectiveAbilityManager.getInstance().getLevelScore();
		final int totalScore = ProtectiveAbilityManager.getInstance().getTotalScore();
		leftScoreSlot.setTargetValue(levelScore).setWhiteText().startAnimation();
		leftLabel.setText(getScoreLabel(levelScore, true));

		rightScoreSlot.setTargetValue(totalScore).setWhiteText().startAnimation();
		rightLabel.setText(getScoreLabel(totalScore, false));

		applyLevel(levelScore, false);
		if (presenter != null) {
			presenter.bindViews(holdActivity, (ViewGroup) rootView);
		}
		ProtectiveAbilityManager.getInstance().setListener(presenter);
		// 算分这时候肯定是第一次跳进该界面，计算分数
		ProtectiveAbilityManager.getInstance().calculateScore(0);
		
		// Reports entry with the current level score as the first score argument; onPause reports
		// exit with it as the second.
		TelFirewallStats.reportProtectAbility(ProtectiveAbilityManager.getInstance().getLevelScore(), 0, (byte) 1, (byte) 1);
		return rootView;
	}

	/**
	 * The label depends on the LayoutUtil.getColumnCount bucket. Buckets 2 and 3 have their own
	 * strings, and any other bucket gets rd for the left slot or rc for the right. holdActivity
	 * must already be set, which means after onAttach.
	 */
	final String getScoreLabel(int score, boolean isSlot1) {
		String label = "";
		switch (LayoutUtil.getColumnCount(score)) {
		default:
			label = isSlot1 ? holdActivity.getResources().getString(R.string.rd) : holdActivity.getResources()
					.getString(R.string.rc);
			break;
		case 2:
			label = holdActivity.getResources().getString(R.string.re);
			break;
		case 3:
			label = holdActivity.getResources().getString(R.string.rf);
			break;
		}
		return label;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		holdActivity = (Hold1Activity) activity;
		// Registered on attach and removed on detach, or earlier in onPause when the Activity is finishing.
		ProtectiveAbilityManager.getInstance().addScoreListener(this);
	}

	@Override
	public final void onScoreFinished(int score) {
		// Posting keeps view updates on the main thread. The score argument is ignored, because
		// showScoreResult reads fresh values.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showScoreResult();
				if (presenter != null) {
					presenter.refreshCards();
				}
			}
		});
	}

	private void showScoreResult() {
		final int levelScore = ProtectiveAbilityManager.getInstance().getLevelScore();
		final int targetScore = ProtectiveAbilityManager.getInstance().getTotalScore();
		// Points are missed exactly when level < total, since the total is the level plus the
		// missed score. For example, level 60 and total 85 animates the left slot over 25 * 2000 /
		// 170 = 294 ms.
		if (levelScore < targetScore) {
			// 有遗漏分数，展示左右两个分数的同步动画
			leftScoreSlot.setTargetValueAnimated(levelScore, true)
					.setAnimatorDuration(Math.abs(targetScore - levelScore) * 2000L / 170L).startAnimation();
			leftLabel.setText(getScoreLabel(levelScore, true));
			rightScoreSlot.setTargetValueAnimated(targetScore, false).startAnimation();
			applyLevel(levelScore, true);
		} else {
			// With nothing missed, the sync background is hidden and its animation cancelled. The
			// safe container then shows the total, and the header takes the safe start colour.
			bgLayout.setVisibility(View.GONE);
			safeScoreSlot.setTargetValueAnimated(targetScore, false).setWhiteText().startAnimation();
			safeLabel.setText(getScoreLabel(targetScore, false));
			// 没有遗漏分数，直接展示最终
			bgLayout.cancelAnimation();
			setHeaderColor(holdActivity.getResources()
					.getColor(com.common.controls.color.R.color.cms_common_safe_start_color));
			safeContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		ProtectiveAbilityManager.getInstance().removeScoreListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The first resume only refreshes the cards because onCreateView already started scoring.
		// Later resumes recalculate, and the results reach the UI through onScoreFinished.
		if (firstResume) {
			firstResume = false;
			// 第一次进入时刷新卡片
			if (presenter != null)
				presenter.refreshCards();
		} else {
			// 再次进入时重新计算分数
			ProtectiveAbilityManager.getInstance().calculateScore(0);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Cleanup runs only when the Activity is finishing, not on ordinary pauses. stopScoring
		// saves the score table.
		if (holdActivity.isFinishing()) {
			if (presenter != null) {
				presenter.clearCards();
			}
			TelFirewallStats.reportProtectAbility(0, ProtectiveAbilityManager.getInstance().getLevelScore(),
					(byte) 1, (byte) 0);
			ProtectiveAbilityManager.getInstance().removeScoreListener(this);
			ProtectiveAbilityManager.getInstance().stopScoring();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.clearCards();
		}
	}

	@Override
	public final void onClick(View v) {
		// Only the header area R.id.gu, which onCreateView wires to this listener, closes the
		// Activity.
		switch (v.getId()) {
		case R.id.gu:
			holdActivity.finish();
			break;
		}
	}

	/**
	 * 根据不同的安全区域设置不同的背景颜色
	 * 
	 * @param scoreLevel
	 *            分数，据此得出安全区域
	 * @param isResync
	 *            是否以动画切换背景，反之则静止
	 */
	final void applyLevel(int scoreLevel, boolean isResync) {
		// The score's bucket picks the primary colour. With isResync the background animates and
		// the header follows each colour step, falling back to the primary colour on reset.
		// Without it, both are set at once.
		final int safeLevel = LayoutUtil.getColumnCount(scoreLevel);
		final int color = ColorsChangeBgLayout.getPrimaryColor(safeLevel);
		if (isResync)
			bgLayout.setLevel(
					safeLevel,
					new DataListener() {
						@Override
						public void onDataChanged(int[] data) {
							setHeaderColor(data[0]);
						}

						@Override
						public void onDataReset() {
							setHeaderColor(color);
						}
					});
		else {
			setHeaderColor(color);
			bgLayout.setModel(safeLevel);
		}
	}

	/**
	 * Keeps the status bar tint matched to the header colour.
	 */
	final void setHeaderColor(int color) {
		this.headerView.setBackgroundColor(color);
		StatusBarTinter.tint(this.holdActivity, color);
	}
}
