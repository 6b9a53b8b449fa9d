package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import blocker.ks.cm.antivirus.family.FamilyBaseActivity;

import com.cms.plugin.antiharass.R;

/**
 * Hosts family screens in one layout. Callers pass one of the FRAGMENT_TAG_* values as the
 * "fragment_tag" int extra.
 */
public class FragmentContainerActivity extends FamilyBaseActivity {
   public static final int FRAGMENT_TAG_INVITE_LIST = 0;
   public static final int FRAGMENT_TAG_SELECT_ROLE = 1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.j);
      this.getSupportFragmentManager();
      this.setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);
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
