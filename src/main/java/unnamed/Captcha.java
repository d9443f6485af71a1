/*
 * Holds a captcha's id and its image address, which SoapClient.downloadImage fetches.
 */
package unnamed;

public final class Captcha {
	public String captchaId;
	public String imageUrl;
}
