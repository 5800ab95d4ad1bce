/*
 * Stand-in for the UI server engine, which this repository doesn't hold: the registration of one kind
 * of client (app type and UI type), its services and the way it reports errors to the client.
 */
package com.cyvonia.dna.ui.engine;

public interface ClientDescriptor {

	String getAppType();

	String getUIType();

	/** The service that answers every request whose service id no service of getServices() has. */
	UIService getDefaultService();

	Service[] getServices();

	/** Writes the failure of a request to the client. */
	void processExcpetion(UIChannel channel, Throwable throwable);
}
