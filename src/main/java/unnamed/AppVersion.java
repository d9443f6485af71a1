/*
 * Filled by the sign-in reply with the current version, the possible version and the update
 * address.
 */
package unnamed;

public final class AppVersion {
	public String currentVersion;
	public String possibleVersion;
	public String updateUrl;
}
