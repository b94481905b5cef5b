/*
 * Creates threads that set their own Android thread priority as the first step of run, before the
 * task starts, so the priority applies to the new thread and not to the caller. The factory
 * instance names its threads with a prefix, its name and a counter, and applies its priority
 * unchanged. The static helpers build one-off named threads and clamp the priority.
 */
package com.android.utils;

import com.unity3d.player.StringFog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPriorityFactory implements ThreadFactory {
	/**
	 * Equal to Android's THREAD_PRIORITY_BACKGROUND value of 10.
	 */
	public final static int THREAD_PRIORITY_DEFAULT = 10;
	private final AtomicInteger mNumber = new AtomicInteger();
	private final String mName;
	private int mPriority;

	public ThreadPriorityFactory(String name) {
		mName = name;
		mPriority = THREAD_PRIORITY_DEFAULT;
	}

	public ThreadPriorityFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		// The counter starts at 0 and is shared by all threads of this factory, so a factory named
		// "io" gives suffixes "io-0", "io-1", and so on.
		return new Thread(r, StringFog.decrypt(new byte[]{}, new byte[]{}) + mName + "-" + mNumber.getAndIncrement()) {
			@Override
			public void run() {
				// Unlike the static helpers, this path applies mPriority without clamping it.
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
	}

	public static Thread newThread(final String name, Runnable r) {
		return newThread(name, THREAD_PRIORITY_DEFAULT, r);
	}

	public static Thread newThread(final String name, final int priority, Runnable r) {
		return new Thread(r, StringFog.decrypt(new byte[]{}, new byte[]{}) + name) {
			@Override
			public void run() {
				int level = priority;
				// In Android, larger numbers mean lower priority: with LOWEST at 19 and FOREGROUND
				// at -2, a request of 25 becomes 19 and -8 becomes -2.
				if (level > android.os.Process.THREAD_PRIORITY_LOWEST) {
					level = android.os.Process.THREAD_PRIORITY_LOWEST;
				} else if (level < android.os.Process.THREAD_PRIORITY_FOREGROUND) {
					level = android.os.Process.THREAD_PRIORITY_FOREGROUND;
				}
				android.os.Process.setThreadPriority(level);
				super.run();
			}
		};
	}
}
