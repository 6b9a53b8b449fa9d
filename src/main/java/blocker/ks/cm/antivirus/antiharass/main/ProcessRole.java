/*
 * Records from a process name whether it is the main process (no colon) or the DefendService one.
 * Flags are only ever set, never cleared.
 */
package blocker.ks.cm.antivirus.antiharass.main;

public final class ProcessRole {
    private static boolean mainProcessFlag = false;
    private static boolean defendServiceFlag = false;
    
    public static void detectProcess(String procName) {
        Thread.currentThread();
        
        // A name such as app:worker sets neither flag.
        if(!procName.contains(":")) {
            mainProcessFlag = true;
        } else if(procName.contains(":DefendService")) {
            defendServiceFlag = true;
        }
    }
    
    public static boolean isMainProcess() {
        return mainProcessFlag;
    }
    
    public static boolean isDefendServiceProcess() {
        return defendServiceFlag;
    }
    
    
}
