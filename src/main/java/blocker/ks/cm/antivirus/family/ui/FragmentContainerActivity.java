package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.family.FamilyBaseActivity;
import blocker.ks.cm.antivirus.family.guide.GuidePageController;
import blocker.ks.cm.antivirus.family.main.FamilyManager;

import com.cms.plugin.antiharass.R;

/**
 * Hosts family screens in one layout. Callers pass one of the FRAGMENT_TAG_* values as the
 * "fragment_tag" int extra.
 */
public class FragmentContainerActivity extends FamilyBaseActivity {
   public static final int FRAGMENT_TAG_INVITE_LIST = 0;
   public static final int FRAGMENT_TAG_SELECT_ROLE = 1;

   /**
    * Holds the guide view while FRAGMENT_TAG_SELECT_ROLE is shown.
    */
   private GuidePageController guideController;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.j);
      this.getSupportFragmentManager();
      this.setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);
      int fragmentTag = getIntent().getIntExtra("fragment_tag", FRAGMENT_TAG_SELECT_ROLE);
      if (fragmentTag == FRAGMENT_TAG_INVITE_LIST) {
         // The invite list is the family guard page; role -1 makes it look up the current role.
         FamilyManager.openGuardActivity(this, -1, "", (byte) 0);
         finish();
      } else {
         // Role selection: invite a family member (guardian) or enter an invite code (member).
         guideController = new GuidePageController();
         ViewGroup container = findViewById(R.id.family_fragment_container);
         container.addView(guideController.createView(this, -1));
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (guideController != null) {
         guideController.onResume();
      }
   }

   @Override
   protected void onDestroy() {
      if (guideController != null) {
         guideController.onDestroy();
      }
      super.onDestroy();
   }

   /**
    * Same as the three-argument form with the flag set to false.
    */
   public static void startActivity(Context context, int fragmentTag) {
      startActivity(context, fragmentTag, false);
   }

   // The flag is not used when building the intent.
   public static void startActivity(Context context, int fragmentTag, boolean flag) {
      Intent intent = new Intent(context, FragmentContainerActivity.class);
      intent.putExtra("fragment_tag", fragmentTag);
      context.startActivity(intent);
   }
}
