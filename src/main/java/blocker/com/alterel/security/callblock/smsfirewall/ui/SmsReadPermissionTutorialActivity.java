/*
 * A short-lived screen that tells the user which permission to grant, chosen by an integer extra.
 * Its wording changes when OppoCheck.isOppo() or VivoCheck.isVivoOs25Or26() returns true. It
 * closes itself without animation, either 5 seconds after each resume or when the close view is
 * tapped.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;
import com.common.rom.OppoCheck;
import com.common.rom.VivoCheck;

public class SmsReadPermissionTutorialActivity extends Activity {
    /**
     * Intent extra key; the expected values are READ_SMS, READ_CONTACT and READ_CALLHISTORY.
     */
    public static final String PERMISSION_FLAG = "permission_flag";
    public static final int READ_SMS = 1;
    public static final int READ_CONTACT = 2;
    public static final int READ_CALLHISTORY = 3;

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler();

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fv) {
                finish();
                // Passing zero for both animations after finish() suppresses the exit transition.
                overridePendingTransition(0, 0);
            }
        }
    };

    private Runnable autoFinishTask = new Runnable() {
        @Override
        public void run() {
            finish();
            overridePendingTransition(0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);

        String permissionName = "";
        // A missing or unknown flag (default -1) leaves permissionName empty, so the text views
        // below keep their layout defaults.
        int permissionFlag = getIntent().getIntExtra(PERMISSION_FLAG, -1);
        switch (permissionFlag) {
            case READ_SMS:
                permissionName = getResources().getString(R.string.f2);
                break;
            case READ_CONTACT:
                permissionName = getResources().getString(R.string.f1);
                break;
            case READ_CALLHISTORY:
                permissionName = getResources().getString(R.string.f0);
                break;
        }

        String message;
        boolean specialSidehole = OppoCheck.isOppo() || VivoCheck.isVivoOs25Or26();
        if (specialSidehole) {
            // permissionName fills the placeholder of whichever string resource is chosen.
            message = getResources().getString(R.string.f4, permissionName);
        } else {
            message = getResources().getString(R.string.f3, permissionName);
        }

        // Both the message and the permission name must be non-empty before either view is
        // updated.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(permissionName)) {
            TextView textView = findViewById(R.id.fw);
            textView.setText(message);

            TextView permissionView = findViewById(R.id.fx);
            permissionView.setText(permissionName);
        }

        // The close listener is attached 100 ms after creation, so taps in that first interval do
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.fv).setOnClickListener(closeListener);
            }
        }, 100L);
    }

    protected void onResume() {
        super.onResume();
        // Removing the task before posting it restarts the timer rather than stacking it; for
        // example, resumes at 0 s and 3 s finish the activity at 8 s.
        handler.removeCallbacks(autoFinishTask);
        handler.postDelayed(autoFinishTask, 5 * 1000L);
    }
}
