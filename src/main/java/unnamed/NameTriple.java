/*
 * Groups login, password and url strings, set together by the constructor and public afterwards.
 */
package unnamed;

public final class NameTriple {
	public String login;
	public String password;
	public String url;

	public NameTriple(String login, String password, String url) {
		this.password = password;
		this.login = login;
		this.url = url;
	}
}
