/*
 * Static checks that decide which anti-harassment features may run, based on the host's version,
 * the host's state and the device. getHostInfo asks the host through
 * AntiharassCommander.invokeHost and turns any Throwable into null. Every version check goes
 * through it and answers false when no host info comes back. The access checks use the host's
 * answer while the host is ready or connected, and otherwise ask local checkers with the
 * application context.
 */
package blocker.ks.cm.antivirus.antiharass.smsblock;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.android.internal.telephony.ITelephony;
import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.alterel.security_cn.cluster.base.HostInfo;
import com.common.rom.MiuiCheck;
import com.common.rom.VivoCheck;

public final class AntiharassHelper {
	/**
	 * Keeps only ASCII digits, and null or empty input gives null; e.g. "+1 (555) 010-2000"
	 * becomes "15550102000".
	 */
	public static String digitsOnly(String extract) {
		return TextUtils.isEmpty(extract) ? null : extract.replaceAll("[^0-9]", "");
	}

	 /**
	  * Probes two slot services: "phone.0" and "phone.1" when MiuiCheck.isMiuiV6 holds, else
	  * "phone1" and "phone2". A name is kept, and enabled set, only when both its binder and its
	  * ITelephony proxy exist. A failing probe is printed and the next slot is still tried.
	  */
	 public static PhoneSlotInfo getPhoneSlots()
	  {
	    PhoneSlotInfo slotInfo = new PhoneSlotInfo();
	    for (int i = 1; i < 3; i++) {
		  try {
	    	  String str = MiuiCheck.isMiuiV6() ? "phone." + String.valueOf(i - 1): "phone" + String.valueOf(i);
	    	  IBinder iBinder = ServiceManager.getService(str);
	    	  if (iBinder != null) {
	    		  ITelephony telephony = ITelephony.Stub.asInterface(iBinder);
	    		  if (telephony != null) {
	    			  slotInfo.enabled = true;
	    			  slotInfo.phoneNames.add(str);
	    		  }
	    	  }
	      }  catch (Exception e) {
	    	  e.printStackTrace();
	      }
	    }
	    String phoneInfo = SystemProperties.get("ro.product.model", "unknown");
	    // Only the three listed models and MiuiV6 devices can keep enabled; any other device is
	    // forced to false here. Of the three models, only the first also appends the plain "phone"
	    // name.
	    if ((0 == "GT-N7102".compareTo(phoneInfo)) || (0 == "GT-N7108".compareTo(phoneInfo)) || (0 == "GT-N719".compareTo(phoneInfo)))
	    {
	      if (0 == "GT-N7102".compareTo(phoneInfo)) {
	    	  slotInfo.phoneNames.add("phone");
	      }
	    }
	    else if (MiuiCheck.isMiuiV6()) {
	    	slotInfo.phoneNames.add("phone");
	    } else {
	    	slotInfo.enabled = false;
	    }
	    // With no slot found, or on a device forced off above, the list becomes just "phone"; the
	    // first model with both slots found keeps ["phone1", "phone2", "phone"].
	    if ( ! (slotInfo.enabled) ) {
	    	slotInfo.phoneNames.clear();
	    	slotInfo.phoneNames.add("phone");
	    }
	    return slotInfo;
	  }

	  public static boolean isBlockingAllowed() {
	   	// True only when the host flag is off and the host is enabled.
	   	return !AntiharassHostApi.isHostFlagOn() && AntiharassHostApi.isHostEnabled();
	   }
	  
		/**
		 * Same threshold as isHostVersionAtLeast40151000, but it also logs the version code when
		 * info logging is on.
		 */
		public static boolean isFraudVersionSupported() {
			HostInfo mHostInfo = getHostInfo();
			if (mHostInfo != null) {
				int versionCode = mHostInfo.getVersionCode();
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Fraud", "版本号：" + versionCode);
				}
				if (versionCode >= 40151000)
					return true;
			}
			return false;
		}
		
	public static boolean isHostVersionAtLeast21061000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 21061000)
			return true;
		return false;

	}

	public static boolean isHostVersionAtLeast30250000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 30250000)
			return true;
		return false;
	}

	public static boolean isHostVersionAtLeast30330000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 30330000)
			return true;
		return false;
	}

	public static boolean isHostVersionAtLeast40030000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 40030000)
			return true;
		return false;
	}

	public static boolean isHostVersionAtLeast40151000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 40151000)
			return true;
		return false;
	}

	public static boolean isHostVersionAtLeast40191000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 40191000)
			return true;
		return false;
	}

	public static boolean isHostVersionAtLeast40231000() {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() >= 40231000)
			return true;
		return false;
	}

	/**
	 * Not the negation of isHostVersionAtLeast40191000: both return false when host info is
	 * unavailable.
	 */
	public static boolean isHostVersionBelow40191000 () {
		HostInfo mHostInfo = getHostInfo();
		if (mHostInfo != null && mHostInfo.getVersionCode() < 40191000)
			return true;
		return false;
	}

		/**
		 * The cast runs inside the try, so a throwing call or a result that is not a HostInfo both
		 * yield null.
		 */
		public static HostInfo getHostInfo(){
			HostInfo mHostInfo = null;
			try {
			 mHostInfo = (HostInfo) AntiharassCommander.invokeHost(1048577, new Object[0]);
			}catch (Throwable e) {
				
			}
			return mHostInfo;
		}

		public static boolean isSmsFirewallUnsupported() {
			// Also true when host info is unavailable, since the version check then returns false.
			return SdkVersion.isPreJellyBeanMr2() || !isHostVersionAtLeast40030000();
		}
		
	  public static void sendDeleteRubbishBroadcast(Context context)
	   {
	    // Implicit broadcast with only the action set and no extras.
	    Intent intent = new Intent();
	    intent.setAction("com.recive.smsfirewall.delete.rubbish");
	    context.sendBroadcast(intent);
	   }
	
		public static boolean isSmsAuthRequired() {
			// isHostConnectedFor is not called when the host is not ready, which already makes
			// this true on MiuiV8 or later.
			return MiuiCheck.isMiuiV8OrLater()
					&& !( AntiharassHostApi.isHostReady() && AntiharassHostApi
							.isHostConnectedFor(17));
		}
		
		public static boolean shouldPromptSmsMode() {
			// True for hosts below 40191000 or with no host info; newer hosts defer to
			// isHostFeatureOn.
			return !isHostVersionAtLeast40191000() || AntiharassHostApi.isHostFeatureOn();
		}

		public static boolean isPhoneFeatureEnabled() {
			return isHostVersionAtLeast40191000() && AntiharassHostApi.isHostFeatureOnByDefault();
		}

		public static boolean hasContactsAccess() {
			// The host's answer while the host is ready, else the local contacts check; the inbox
			// check below follows the same pattern.
			return AntiharassHostApi.isHostReady() ? AntiharassHostApi.isHostConnectedFor(21) : SmsAccessChecker.hasContacts(AntiharassApplication.getContext());
		}

		public static boolean hasInboxAccess() {
			return AntiharassHostApi.isHostReady() ? AntiharassHostApi.isHostConnectedFor(14) : SmsAccessChecker.hasInboxSms(AntiharassApplication.getContext());
		}


		/**
		 * Same host-first fallback for the call log, as the permission score reads it.
		 */
		public static boolean isCallPermissionGranted() {
			// Unlike the two checks above, this one branches on isHostConnected rather than
			// isHostReady.
			return AntiharassHostApi.isHostConnected() ? AntiharassHostApi.isHostConnectedFor(11) : CallerLookup2.hasCallLog(AntiharassApplication.getContext());
		}

		/**
		 * FuntouchOS with the vivo security app (com.iqoo.secure) at a 3.x or 4.x version, whatever
		 * the number of digits of its version code: the devices whose call rule the permission score
		 * counts as a stability item.
		 */
		public static boolean isVivoCallRuleSupported() {
			boolean isVivo = false;
			if (VivoCheck.isFuntouchOs()) {
				// Accept com.iqoo.secure version codes from 3xx to 4xx, whatever their number of digits
				int secureVersion = VivoCheck.getPackageVersionCode(AntiharassApplication.getContext(), "com.iqoo.secure");
				// The digit count picks a branch, and the code must start with 3 or 4. 412345
				// passes the first branch and 5123 fails the third. Codes of a million or more
				// fail the first upper bound, and codes under 100 match no branch, so both give
				// false.
				if (secureVersion >= 100000) {
					if (300000 <= secureVersion && secureVersion < 500000) {
						isVivo = true;
					}
				} else if (secureVersion >= 10000) {
					if (30000 <= secureVersion && secureVersion < 50000) {
						isVivo = true;
					}
				} else if (secureVersion >= 1000) {
					if (3000 <= secureVersion && secureVersion < 5000) {
						isVivo = true;
					}
				} else if (secureVersion >= 100) {
					if (300 <= secureVersion && secureVersion < 500) {
						isVivo = true;
					}
				}
			}
			return isVivo;
		}

		/**
		 * The stability item of the score: the host allows the plug-in its call-log rule on vivo.
		 */
		public static boolean isStabilityOptionEnabled() {
			return AntiharassHostApi.isCallLogAllowed();
		}

}
