package zenbetix.binyamin;

import android.os.Process;

public class ExitHandler {

    /**
     * Ends the app by killing its own process.
     */
    public static void exit() {
        // Kills the process outright, so no onPause, onStop or onDestroy runs.
        Process.killProcess(Process.myPid());
    }
}
