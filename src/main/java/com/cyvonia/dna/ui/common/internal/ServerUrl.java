package com.cyvonia.dna.ui.common.internal;

/**
 * Paths and query prefixes of the UI server's desktop services, relative to http://host:port.
 */
public class ServerUrl {

	public static String getBaseServerUrl() {
		return "/dnaui/desktop?";
	}

	public static String getServiceUrlPrefix() {
		return getBaseServerUrl() + "serviceId=";
	}

	public static String getImageServiceUrlPrefix() {
		return getServiceUrlPrefix() + "image&imageId=";
	}
}
