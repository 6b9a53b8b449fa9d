/*
 * Hosts a settings page chosen by the auto_intercept_page_from extra. The value 1 builds an
 * InterceptSettingsPage, sets the layout and initialises the page, which then gets the pause and
 * destroy callbacks. With any other or missing value no page is built and no content is set.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cms.plugin.antiharass.R;

public class AutoInterceptCallSettingActivity extends Activity {
    public static final int PAGE_FROM_INTERCEPT_ANTIHARASS_CALL = 1;
    public static final String PAGE_FROM_KEY = "auto_intercept_page_from";
    private ActivityPage pageController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, which matches no case.
        switch (getIntent().getIntExtra(PAGE_FROM_KEY, -1)) {
            case PAGE_FROM_INTERCEPT_ANTIHARASS_CALL:
                if (this.pageController == null) {
                    this.pageController = new InterceptSettingsPage(this);
                    break;
                }
                break;
        }
        if (this.pageController != null) {
            setContentView(R.layout.a3);
            this.pageController.initialize();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.pageController != null) {
            this.pageController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.pageController != null) {
            this.pageController.onDestroy();
        }
        super.onDestroy();
    }
}
