/*
 * Stand-in for the Estimote beacon SDK's Region (not served by any registry here): a beacon region
 * by identifier, proximity UUID, major and minor; null means any value.
 */
package com.estimote.sdk;

public class Region {

	final String identifier;
	private final String proximityUUID;
	private final Integer major;
	private final Integer minor;

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		this.identifier = identifier;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
	}

	public Integer getMajor() {
		return major;
	}

	public Integer getMinor() {
		return minor;
	}
}
