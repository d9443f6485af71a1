/*
 * Public string fields with no behavior; version starts as "0", the others null.
 */
package unnamed;

public final class ProfileData {
	public String user;
	public String host;
	public String path;
	public String port;
	public String version = "0";
	public String token;
}
