/*
 * Stand-in for the UI server engine, which this repository doesn't hold: one service, chosen by the
 * request's serviceId parameter.
 */
package com.cyvonia.dna.ui.engine;

public interface Service {

	/** The serviceId this service answers; null for the default service. */
	String getId();

	void service(UIChannel channel) throws Exception;
}
