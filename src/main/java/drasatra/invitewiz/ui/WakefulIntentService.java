/*
 * Base IntentService that keeps the CPU awake from the moment work starts until processIntent
 * returns. All subclasses share one static, reference-counted partial wake lock.
 * startWakefulService acquires it before starting the service. onStartCommand acquires it only if
 * it is not held, and onHandleIntent releases it in a finally block. processIntent runs on the
 * IntentService worker thread.
 */
package drasatra.invitewiz.ui;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Base class for services that will be handling wakelocks.
 */
public abstract class WakefulIntentService extends IntentService
{
	/**
	 * WakeLock.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Get the wakelock, creating it if necessary.
	 * 
	 * @param c
	 *            context.
	 * @return wakelock.
	 */
	private synchronized static PowerManager.WakeLock getWakeLock(Context c)
	{
		if (wakeLock == null)
		{
			PowerManager mgr = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WIS");
			// With reference counting, each acquire needs its own release, and the lock stays held
			// while any count remains.
			wakeLock.setReferenceCounted(true);
		}

		return wakeLock;
	}

	/**
	 * Release wakelock.
	 * 
	 * @param c
	 *            context.
	 */
	private synchronized static void releaseWakeLock(Context c)
	{
		PowerManager.WakeLock wakeLock = getWakeLock(c);
		// Guarding with isHeld avoids releasing a lock whose count is already zero, which would
		// throw.
		if (wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	/**
	 * Start the service and acquire wakelock.
	 * 
	 * @param c
	 *            context.
	 * @param i
	 *            intent.
	 */
	public static void startWakefulService(Context c, Intent i)
	{
		// Acquired before startService, so the device cannot sleep between this call and
		// onStartCommand.
		getWakeLock(c).acquire();
		c.startService(i);
	}

	/**
	 * Constructor
	 * 
	 * @param n
	 *            service name.
	 */
	public WakefulIntentService(String n)
	{
		super(n);
	}

	@Override
	public int onStartCommand(Intent i, int f, int s)
	{
		// Acquires only when nothing holds the lock, so a start without startWakefulService, such
		// as a redelivery, still gets one.
		if (!getWakeLock(this).isHeld())
		{
			getWakeLock(this).acquire();
		}

		super.onStartCommand(i, f, s);
		// START_REDELIVER_INTENT asks the system to restart the service and redeliver the intent
		// if the process dies before handling finishes.
		return (START_REDELIVER_INTENT);
	}

	@Override
	protected final void onHandleIntent(Intent i)
	{
		try
		{
			processIntent(i);
		}
		finally
		{
			// The release runs in finally, so it happens even when processIntent throws.
			releaseWakeLock(this);
		}
	}

	/**
	 * Implement intent handler here.
	 * 
	 * @param i
	 *            intent.
	 */
	protected abstract void processIntent(Intent i);
}
