/*
 * Creates the TagManager behind getInstance on first use and runs its init, loading default tags
 * before returning it.
 */
package blocker.com.alterel.security.callblock.data;

import android.util.Singleton;

final class TagManagerSingleton extends Singleton{

    @Override
    protected Object create(){
        return createManager();
    }

    protected TagManager createManager(){
        TagManager tagManager = new TagManager();
        tagManager.init();
        return tagManager;
    }
}
