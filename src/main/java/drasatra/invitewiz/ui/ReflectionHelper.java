/*
 * Holds a static method, target and check time that reset clears under the class lock. isSupported
 * returns false in every case, and initialize does nothing.
 */
package drasatra.invitewiz.ui;

import java.lang.reflect.Method;

public class ReflectionHelper {
    final static private String TAG = ReflectionHelper.class.getSimpleName();
    
    private static Method method = null;
    private static Object target = null;
    private static long lastChecked = 0;
    
    public static void initialize() {
    }
    
    public static synchronized void reset() {
        method = null;
        target = null;
        lastChecked = 0;
    }
    
    public static synchronized boolean isSupported() {
        return false;
    }
}
