package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.CallSession;
import blocker.com.alterel.security.callblock.interfaces.ICallBlocker;

/** Phone state model. */
public interface IPhoneState {
   /**
    * handle the entry. 
    * 
    * @param number The reference of the reported phone number in string.
    */
   public void handleCall(ICallBlocker callBlocker, String number, 
         CallSession callSession);
   
   /** Return the phone state of this frame.*/
   public PhoneState getPhoneState();

   /** Returns whether the phone state frame is a outgoing phone frame. */
   public boolean isOutgoing();
   
   /**
    * Returns the session cached by handleCall; null if handleCall has not yet stored one.
    */
   public CallSession getCallSession(ICallBlocker callBlocker);
}
