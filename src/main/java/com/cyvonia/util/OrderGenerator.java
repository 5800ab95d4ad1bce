/*
 * Builds each token from the current time and an atomic counter, both written in base 36, so
 * tokens stay distinct even across threads.
 */
package com.cyvonia.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique order tokens (used in temporary file names): the time in milliseconds and a counter, so
 * two calls never give the same token within a process.
 */
public class OrderGenerator {
	private static final AtomicLong counter = new AtomicLong();

	private OrderGenerator() {
	}

	public static String newOrder() {
		return Long.toString(System.currentTimeMillis(), 36) + Long.toString(counter.incrementAndGet(), 36);
	}
}
