/*
 * Declares what a call-handling listener takes and exposes. It receives a CallSession, CallerInfo
 * events with int codes, and raw numbers with optional names. It reports a state, blocking and
 * allowed flags and the current phone number. TextSink, PreferenceStore and FlagSource
 * collaborators are passed in through setters and read through getters, next to a StringNotifier
 * getter.
 */
package blocker.com.alterel.security.callblock.listener;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.CallerInfo;

public abstract interface CallHandler
{
	  public abstract void handleSession(CallSession params);
	  
	  public abstract void handleCallerInfo(CallerInfo params,int LINE);
	  
	  public abstract void handleCallerAction(CallerInfo params,int LINE,int LINEIN);
	  
	  /**
	   * Takes the same CallerInfo and two int codes as handleCallerAction, plus a boolean.
	   */
	  public abstract void handleCallerResult(CallerInfo params, boolean threeParam,int LINE,int LINEIN);
	  
	  public abstract void setTextSink(TextSink params);
	  
	  public abstract void setPreferenceStore(PreferenceStore params);
	  
	  public abstract void setFlagSource(FlagSource source);

	  public abstract void handleNumber(String phoneNumber);

	  public abstract void handleNumberAndName(String number, String name);

	  public abstract void markCaller(CallerInfo params,int LINE,int LINEIN);

	  public abstract int getState();

	  public abstract void recordCallerAction(CallerInfo params,int LINE,int LINEIN);

	  public abstract StringNotifier getNotifier();
	  
	  public abstract TextSink getTextSink();
	  
	  public abstract FlagSource getFlagSource();
	  
	  public abstract void reset();
	  
	  public abstract PreferenceStore getPreferenceStore();
	  
	  public abstract boolean isBlocking();

	  public abstract boolean isAllowed();

	  public abstract String getPhoneNumber();
	  
}
