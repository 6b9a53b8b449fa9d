/*
 * Shows a two-page ViewPager with a NumberBlackListFragment2 at index 0 and a WhiteListFragment at
 * index 1, plus two tab buttons and an indicator image that slides to follow the chosen page. Tab
 * clicks, page swipes and the "key_select_pos" intent extra all go through selectTab. selectTab
 * marks the chosen button, slides the indicator, shows or hides the BlockAddPanel menu and moves
 * the pager. indicatorOffset records where the last animation left the indicator, so the next
 * animation starts from that point.
 */
package blocker.antivirus.antiharass.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.adapter.MainPagerAdapter;
import blocker.ks.cm.antivirus.antiharass.components.BlockAddPanel;
import blocker.ks.cm.antivirus.common.ui.TypefacedButton;
import blocker.ks.cm.antivirus.hold.NumberBlackListFragment2;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.List;

public class SmsWhiteListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These tab indices are also the ViewPager page positions, so they must match the order in
     * which the fragments are added in onCreate.
     */
    public static final int BLACK_LIST_TAB = 0;
    public static final int WHITE_LIST_TAB = 1;
    private TypefacedButton blackListTab, whiteListTab;
    private TextView titleText;
    private ImageView tabIndicator;
    private BlockAddPanel indicatorController;
    /**
     * Left x position in pixels the indicator was last animated to. It is the start of the next
     * TranslateAnimation and stays 0 until the first move.
     */
    private int indicatorOffset = 0;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        setStatusBarColor(R.color.ce);
        titleText = findViewById(R.id.dt);
        titleText.setOnClickListener(this);
        titleText.setText(R.string.ff);
        viewPager = findViewById(R.id.gr);

        blackListTab = findViewById(R.id.go);
        blackListTab.setOnClickListener(this);
        whiteListTab = findViewById(R.id.gp);
        whiteListTab.setOnClickListener(this);
        tabIndicator = findViewById(R.id.gq);
        indicatorController = new BlockAddPanel(this);

        // Order matters: the black list must be index 0 and the white list index 1, matching
        // BLACK_LIST_TAB and WHITE_LIST_TAB.
        final List<Fragment> listFragment = new ArrayList<>(2);
        final NumberBlackListFragment2 blackListFragment = new NumberBlackListFragment2();
        final WhiteListFragment whiteListFragment = new WhiteListFragment();
        listFragment.add(blackListFragment);
        listFragment.add(whiteListFragment);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), listFragment);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                selectTab(position);
                // onTabSelected is called only when the pager reports a page change. The
                // black-list fragment gets no matching callback.
                if (position == WHITE_LIST_TAB) {
                    whiteListFragment.onTabSelected();
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Falls back to the black list when the extra is absent. A value other than 0 or 1 skips
        // the tab styling but is still passed to setCurrentItem.
        int selectedTab = getIntent().getIntExtra("key_select_pos", BLACK_LIST_TAB);
        selectTab(selectedTab);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt:
                finish();
                break;
            case R.id.go:
                selectTab(BLACK_LIST_TAB);
                break;
            case R.id.gp:
                selectTab(WHITE_LIST_TAB);
                break;
        }
    }

    private void selectTab(int position) {
        if (position == BLACK_LIST_TAB) {
            moveIndicatorTo(blackListTab);
            blackListTab.setSelected(true);
            whiteListTab.setSelected(false);
            indicatorController.setMenuVisibility(View.VISIBLE);
        } else if (position == WHITE_LIST_TAB) {
            moveIndicatorTo(whiteListTab);
            whiteListTab.setSelected(true);
            blackListTab.setSelected(false);
            indicatorController.setMenuVisibility(View.GONE);
        }
        viewPager.setCurrentItem(position);
    }

    private void moveIndicatorTo(final View targetView) {
        int targetOffset = targetView.getLeft();
        // Before the first layout pass, getLeft returns 0. The black tab can really sit at 0, so
        // only the white tab is retried. For example, when opened with extra 1, onCreate reads 0
        // here, so the left edge is read again from a runnable posted to the view's queue, once
        // layout has had a chance to run.
        if (targetOffset == 0 && targetView == whiteListTab) {
            // The tab may not be laid out yet; read its position again later
            whiteListTab.post(new Runnable() {
                @Override
                public void run() {
                    int targetOffset2 = targetView.getLeft();
                    animateIndicator(targetView, targetOffset2);
                }
            });
        } else {
            animateIndicator(targetView, targetOffset);
        }

    }

    final void animateIndicator(final View targetView, final int targetOffset) {
        // Moves only along x, for example from 0 to 360 px over 200 ms. The animation does not
        // move the view's layout position, so setFillAfter keeps it drawn at the end point and the
        // start comes from the tracked offset.
        final TranslateAnimation translateAnimation = new TranslateAnimation(indicatorOffset, targetOffset, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);

        tabIndicator.startAnimation(translateAnimation);
        // Saved so that the next animation starts where this one ends.
        indicatorOffset = targetView.getLeft();
    }

    @Override
    public void onBackPressed() {
        // While the panel reports its block-add view as showing, the back press is consumed and
        // the activity stays open.
        if (indicatorController != null && indicatorController.isBlockAddShowing()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens this screen on a given tab. selectTab should be BLACK_LIST_TAB or WHITE_LIST_TAB.
     */
    public static void startActivity(Context context, int selectTab) {
        Intent i = new Intent();
        i.putExtra("key_select_pos", selectTab);
        i.setClass(context, SmsWhiteListActivity.class);
        context.startActivity(i);

    }

}
