/*
 * FragmentActivity that shows one of two accusation fragments in the R.id.de container, chosen
 * from the KEY_TO_LOAD_WHICH_FRAGMENT extra. getFragmentTag falls back to the splash tag when
 * there are no extras or no key. gotoAccusationContentPage starts it with the content tag, through
 * startActivity.
 */
package blocker.ks.cm.antivirus.hold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import blocker.ks.cm.antivirus.antifraud.accusation.AccusationIntroFragment;

import com.cms.plugin.antiharass.R;

/**
 * Hosts the accusation pages.
 *
 */

public class Hold5Activity extends FragmentActivity{
    /**
     * Holds the fragment created in onCreate for the container.
     */
    private Fragment fragment;

    /**
     * Has the same string value as the key in Hold1Activity, so a bundle built for either one uses
     * the same key.
     */
    public static final String KEY_TO_LOAD_WHICH_FRAGMENT = "TAG_TO_LOAD_WHICH_FRAGMENT";
    public static final String FRAGMENT_ACCUSATION_SPLASH_TAG = "fragment_accusation_splash_tag";
    public static final String FRAGMENT_ACCUSATION_CONTENT_TAG = "fragment_accusation_content_tag";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.n);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The splash tag, including the default when no extras are present, gives
        // AccusationIntroFragment; the content tag gives AccusationFragment.
        if(getFragmentTag().equals(FRAGMENT_ACCUSATION_SPLASH_TAG)){
            fragment = new AccusationIntroFragment();
        }
        else if(getFragmentTag().equals(FRAGMENT_ACCUSATION_CONTENT_TAG)){
            // show new fragment
            fragment = new blocker.ks.cm.antivirus.antifraud.accusation.AccusationFragment();
        }

        // replace removes whatever fragment is already in the container. On recreation, the
        // fragment restored by super.onCreate is swapped for a new instance.
        transaction.replace(R.id.de, fragment);
        transaction.commit();
    }

    private String getFragmentTag(){
        

        // An intent started without extras shows the intro page.
        if(getIntent().getExtras() == null){
            return FRAGMENT_ACCUSATION_SPLASH_TAG;
        }
        else{
            return getIntent().getExtras().getString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ACCUSATION_SPLASH_TAG);
        }
    }

    public static void gotoAccusationContentPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ACCUSATION_CONTENT_TAG);
        startActivity(context, bundle);
    }
    
    /**
     * Copies the bundle's extras into an explicit intent for this activity.
     */
    public static void startActivity(Activity context, Bundle bundle) {
        final Intent intent = new Intent(context, Hold5Activity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
