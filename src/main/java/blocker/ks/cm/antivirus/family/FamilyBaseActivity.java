/*
 * Base activity that registers itself with ActivityStack when created and unregisters when
 * destroyed, so FamilyController.startFamily can close every open family screen.
 */
package blocker.ks.cm.antivirus.family;

import android.os.Bundle;

import blocker.antivirus.antiharass.ui.BaseActivity;

/**
 * 家长保护功能Activity基类
 */

public class FamilyBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
