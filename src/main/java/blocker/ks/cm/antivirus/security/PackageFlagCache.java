/*
 * Classifies packages by system status and caches the results in a concurrent map keyed by package
 * name. getFlags returns 1 for a system app, 2 for an updated system app, 4 for any other found
 * app, and 8 when the name is empty or the lookup fails. It caches only 1, 2 and 4, so failed
 * names are queried again each time. A receiver registered in the constructor keeps the map
 * current: an added package is queried again and stored, and a removed one is dropped. The single
 * instance is built when the class loads.
 */
package blocker.ks.cm.antivirus.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.PackageInfoCache;

import java.util.concurrent.ConcurrentHashMap;

public final class PackageFlagCache {
    private final static int UNKNOWN_APP = 8;

    /**
     * Built at class load, which needs the application context. A failure here reaches callers as
     * ExceptionInInitializerError, which PackageChecker catches.
     */
    private static PackageFlagCache instance = new PackageFlagCache(); 

    ConcurrentHashMap<String, Integer>  flagCache = new ConcurrentHashMap<String, Integer>();    
    private final Context                       appContext;
    private final PackageChangeReceiver MyPackageChangeReceiver = new PackageChangeReceiver();
    
    public PackageFlagCache() {
        appContext = AntiharassApplication.getContext().getApplicationContext();

        IntentFilter filter = new IntentFilter();
        try{
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED); 
            filter.addAction(Intent.ACTION_PACKAGE_ADDED); 
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package"); 
            appContext.registerReceiver(MyPackageChangeReceiver, filter);
        }catch (IllegalArgumentException e) {
        }catch (SecurityException e1) {
            e1.printStackTrace();
        }
    }

    public synchronized static PackageFlagCache getInstance() {
        return instance;
    }

    static int queryFlags(String pkg) {
        int result = 8;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                final PackageInfo packageInfo = PackageInfoCache.getInstance().getPackageInfo(pkg);
                final int appflag = packageInfo.applicationInfo.flags;
                // The test for both bits must come first. Otherwise an updated system app would
                // match the FLAG_SYSTEM-only branch and get 1 instead of 2.
                if ((appflag & ApplicationInfo.FLAG_SYSTEM )!=0 && (appflag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0) 
                    result = 2;
                else if ((appflag & ApplicationInfo.FLAG_SYSTEM )!=0) 
                    result = 1;
                else 
                    result = 4;        
            }catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
            }
        }
        
        // Stays 8 when the name is empty or any lookup step throws, such as NameNotFoundException
        // or a null package info.
        return result;
    }

    public final int getFlags(String pkg) {
        int result = UNKNOWN_APP;
        if (flagCache==null) {
            flagCache = new ConcurrentHashMap<String, Integer>();    
        }
        
        if (TextUtils.isEmpty(pkg)) 
            return result;
        
        // A cached value is returned without a fresh lookup; only the receiver replaces or drops
        // it.
        Integer cached = flagCache.get(pkg);
        if (cached != null) {
            result = cached;
        } else {
            result = queryFlags(pkg);
            // 8 is never stored, so a package that cannot be looked up is queried again on every
            // call.
            if (result == 4) {
                flagCache.put(pkg, 4);
            }
            if (result == 2) {
                    flagCache.put(pkg, 2);
            }
            if (result == 1) {
                    flagCache.put(pkg, 1);
            }
        }

        return result;
    }

    private class PackageChangeReceiver extends BroadcastReceiver{
        public PackageChangeReceiver(){
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
            String pkgName = intent.getDataString();
            // getDataString gives "package:name", so the prefix is stripped, and broadcasts about
            // this app itself are ignored.
            if(pkgName != null && pkgName.contains("package:")){
                pkgName = pkgName.replace("package:", "");
                if (pkgName.trim().equals(ctx.getPackageName())) {
                    return;
                }
            }
            // An added package replaces any stale entry with a fresh query, and unlike getFlags
            // this path stores 8 as well.
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (flagCache.containsKey(pkgName)) {
                    flagCache.remove(pkgName);
                }
                flagCache.put(pkgName, queryFlags(pkgName));
            }
            else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Dropping the entry makes a later getFlags call query the package again.
                flagCache.remove(pkgName);                
            }
            } catch (Exception e) {
                // Any failure here, such as a null action, is logged and otherwise ignored.
                e.printStackTrace();
            }
        }       
    }
}
