package blocker.ks.cm.antivirus.hold.pages;

import android.content.Intent;

/**
 * The interface for hold pages of different features
 * 
 */
public interface HoldPage {

    /**
     * For initializing views and other objects when this page's container Activity is initializing the 
     * corresponding Fragment
     */
    void init();
    
    /**
     * For operating views or other objects when initializing this page's container Activity
     * 
     * @param intent Intent object for processing Intent to set up Fragment arguments
     */
    void handleIntent(Intent intent);

    /**
     * For cleaning resources at the time the page's container Activity is being destroyed
     */
    void release();

    /**
     * Report back key has been pressed and check if the back pressed event get handled by this page.
     * 
     * @return {@code true} if the back key has been eaten by the page, otherwise false
     */
    boolean handleBackPressed();
}
