/*
 * Shows whether the do-not-disturb main switch is on and offers a button to turn it on. refresh
 * binds the status text and the button, and updateState reads DndManager and renders the result.
 * When the switch is on, the text shows h0 and the button is hidden; when it is off, the text
 * shows gz and the button is shown. Clicking the button posts a stats report to a background
 * thread and then asks the host API to enable do-not-disturb.
 */
package blocker.ks.cm.antivirus.dnd.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.panel.BaseCard;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.cms.plugin.antiharass.R;
import com.common.device.BackgroundThread;

/**
 * 名称: 免打扰
 */
public final class DndStatusCard extends BaseCard {

    /**
     * Idle is only the starting value; updateState always replaces it with on or off before
     * rendering.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 2;
    private TextView actionButton;
    private TextView statusText;
    private int state = STATE_IDLE;

    public DndStatusCard(Activity activity, ViewGroup parent, Handler handler,
            PanelCallback panelCallback) {
        super(activity, parent, handler, panelCallback);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.bk;
    }

    @Override
    public final void refresh() {
        actionButton = (TextView) findView(R.id.k4);
        statusText = (TextView) findView(R.id.k2);
        actionButton.setOnClickListener(this);
    }

    @Override
    public final void onDetach() {
        updateState();
    }

    public final void updateState() {
        if (DndManager.isDndMainEnabled()) {
            state = STATE_ON;
        } else {
            state = STATE_OFF;
        }
        // No idle case is needed, since state was set to on or off just above.
        switch (state) {
            case STATE_ON:
                showState(true);
                break;
            case STATE_OFF:
                showState(false);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.k4:
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // 打点: 在主面板点击“启用免打扰”按钮
                        byte err = (byte)1;
                        // Action 2 marks this button click. The entry source is read when the task
                        // runs on the background thread, not at click time.
                        byte enterFrom = (byte)DndManager.getDndEnterFrom();
                        byte action = (byte)2;
                        TelFirewallStats.reportBlockDisturbMainPage(err, enterFrom, action);
                    }
                });
                // Called right after posting, so the report is queued first but may run after
                // enabling has started.
                AntiharassHostApi.enableDnd();
                break;
            default:
                break;
        }
    }

    private void showState(boolean enabled) {
        statusText.setText(enabled ? R.string.h0 : R.string.gz);
        actionButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
