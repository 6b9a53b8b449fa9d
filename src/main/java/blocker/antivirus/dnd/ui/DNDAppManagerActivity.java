/*
 * Displays a caller-supplied list of resolved apps on two fragment pages in a ViewPager with two
 * tab labels and a sliding indicator. The static launcher stores the list in a class-wide field
 * under a lock and sends only the list type in the intent. onCreate copies that field under the
 * same lock and hands the copy to both pages, which differ only in their page number, 1 or 2. Tab
 * clicks and page selection both end in updateTabColors, which makes the current page's tab white.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.cms.plugin.antiharass.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given apps in a two-page list.
 * <p>
 * The ResolveInfo list is handed over through a static field (resolvedApps).
 */
public class DNDAppManagerActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Written by the launcher and read in onCreate under the class lock. It stays set afterwards,
    * so each later creation copies the same list until the launcher replaces it.
    */
   private static List<ResolveInfo> resolvedApps = null;

   private ViewPager viewPager;
   private TextView tabFirst, tabSecond;
   View indicatorView;
   /**
    * Stays null when no list was ever handed over, and that null goes to both pages.
    */
   private List<ResolveInfo> selectedApps = null;
   /**
    * Comes from the "type" extra, default 1. A value of 1 picks the first title string and byte 11
    * in onStart; any other value picks the alternatives.
    */
   private int listType;
   private DNDPagerAdapter pagerAdapter;
   
  
    /**
     * Starts this activity with the given app list and list type.
     *
     * @param context context to start activity from
     * @param appList list of resolved apps to display
     * @param type    list type passed on to the pages
     */
    public static void startAvtivity(Context context, List<ResolveInfo> appList, int type) {
       Intent intent = new Intent(context, DNDAppManagerActivity.class);
       synchronized (DNDAppManagerActivity.class) {
           resolvedApps = appList;
       }
       intent.putExtra("type", type);
       context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.bc);
       setStatusBarColor(R.color.r);
       
       listType = getIntent().getIntExtra("type", 1); 
       viewPager = findViewById(R.id.jb);
       tabFirst = findViewById(R.id.j9);
       tabSecond = findViewById(R.id.j_);
        
       indicatorView = findViewById(R.id.ja);
       TextView titleTextView = findViewById(R.id.dt);
       boolean isGame = listType == 1;
       titleTextView.setText(isGame ? R.string.gk : R.string.gp);
       titleTextView.setOnClickListener(this);
        
       // indicator takes half of the screen width
       int screenW = getWindowManager().getDefaultDisplay().getWidth();
       // For a 1080 px display the indicator is 540 px, one page's share of the two.
       indicatorView.getLayoutParams().width = screenW / 2;
            
       synchronized (DNDAppManagerActivity.class) {
           if (resolvedApps != null) {
               // Because this is a copy, later structural changes to the caller's list do not
               // reach the pages.
               selectedApps = new ArrayList<ResolveInfo>(resolvedApps);
           }
       }
       pagerAdapter = new DNDPagerAdapter(getSupportFragmentManager());
       pagerAdapter.addFragment(DndAppListFragment.newInstance(listType, 1, selectedApps));
       pagerAdapter.addFragment(DndAppListFragment.newInstance(listType, 2, selectedApps));
        
       viewPager.setAdapter(pagerAdapter);
       // The page-change listener is attached only below, so the tab colors are set directly here.
       viewPager.setCurrentItem(1);
       updateTabColors();

       tabFirst.setOnClickListener(this);
       tabSecond.setOnClickListener(this);
       viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // The offset is position times indicator width plus half the swiped pixels: position
              // 0 swiped 400 px with a 540 px indicator gives 200.
              ViewPropertyAnimator.animate(indicatorView)
                    .translationX(position * indicatorView.getWidth() + positionOffsetPixels / 2)
                    .setDuration(0);
           }

           @Override
           public void onPageSelected(int position) {
              updateTabColors();
           }

           @Override
           public void onPageScrollStateChanged(int state) {
           }
       });

    }
    
    @Override
    protected void onStart() {
       super.onStart();
       if (listType == 1) {
          AntiharassHostApi.sendByteAndString((byte) 11, "");
       } else {
          AntiharassHostApi.sendByteAndString((byte) 21, "");
       }
    }
    
    /**
     * Page 0 maps to tabFirst and page 1 to tabSecond; the other tab gets the light blue shade.
     */
    final void updateTabColors() {
       int current = viewPager.getCurrentItem();
    	tabFirst.setTextColor(current == 0 ? 0xFFFFFFFF : Color.parseColor("#b4e5fa"));
  		tabSecond.setTextColor(current == 1 ? 0xFFFFFFFF : Color.parseColor("#b4e5fa"));  
    }

    @Override
	public void onClick(View view) {
    	switch(view.getId())
    	{
    	   case R.id.dt:
    		   finish();
    		   break;
    	   case R.id.j9:
    		   viewPager.setCurrentItem(0);
    		   updateTabColors();
    		   break;
    	   case R.id.j_:	
    		   viewPager.setCurrentItem(1);
    		   updateTabColors();
    		   break; 
    	    default:
    	    	break;
    	}
    }
}
