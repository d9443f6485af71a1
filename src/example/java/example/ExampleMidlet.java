/*
 * Signs in, reads balances and fetches a captcha on a worker thread, printing each result.
 * startApp may replace the static service address, makes this MIDlet the BackgroundTask's action
 * and ends the MIDlet once the task returns. execute makes three calls in order, and the balance
 * call needs the session key from the first. call wraps each method in a SOAP envelope and returns
 * the text SoapClient keeps in its static lastResponse.
 */
package example;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.AppVersion;
import unnamed.BackgroundTask;
import unnamed.Captcha;
import unnamed.NameTriple;
import unnamed.SoapClient;
import unnamed.SoapResponseParser;
import unnamed.UserCredentials;

// A short example: in a background task it signs in, reads the balances and downloads a captcha
// image from the service at the address that the system property service.address gives.
public final class ExampleMidlet extends MIDlet implements Action {
	/**
	 * Created in execute, so call works only after execute has begun.
	 */
	private SoapClient client;
	private SoapResponseParser parser = new SoapResponseParser();

	protected void startApp() {
		String address = System.getProperty("service.address");
		// With no property set, SoapClient keeps the address it already holds.
		if (address != null) {
			SoapClient.serviceAddress = address;
		}
		final BackgroundTask task = new BackgroundTask();
		task.setAction(this);
		// The task runs on its own thread. notifyDestroyed follows run whether or not the action
		// failed, so the MIDlet ends in both cases.
		new Thread() {
			public void run() {
				task.run();
				if (task.hasError()) {
					System.out.println("Error: " + task.getErrorMessage());
				}
				notifyDestroyed();
			}
		}.start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The body goes inside an element named after the method in the service namespace. The
	 * SOAPAction is that namespace plus the method name, and the page is service.asmx.
	 * lastResponse is static, so it holds this call's reply only while no other request runs at
	 * the same time.
	 */
	private String call(String method, String body) throws Exception {
		client.postSoapRequest("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + " xmlns=\"http://tempurl.org\">" + body + "</" + method + ">"
				+ "</soap:Body></soap:Envelope>", "http://tempurl.org/" + method, "service.asmx");
		return SoapClient.lastResponse;
	}

	public void execute() throws Exception {
		client = new SoapClient();

		UserCredentials credentials = new UserCredentials();
		AppVersion version = new AppVersion();
		String sessionKey = parser.parseSessionTicket(call("GetSessionTicket",
				"<Login>demo</Login><Password>secret</Password>"), credentials, version);
		System.out.println("Session key: " + sessionKey + ", user id: " + credentials.userId);
		System.out.println("Version: " + version.currentVersion + ", possible: "
				+ version.possibleVersion + ", update: " + version.updateUrl);

		Vector balances = parser.parseUserBalances(call("GetUserBalance",
				"<SessionKey>" + sessionKey + "</SessionKey>"));
		for (Enumeration e = balances.elements(); e.hasMoreElements();) {
			NameTriple balance = (NameTriple) e.nextElement();
			System.out.println("Balance: currency " + balance.login + ", amount " + balance.password
					+ ", overdraft " + balance.url);
		}

		Captcha captcha = new Captcha();
		parser.parseCaptcha(call("GetCaptcha", ""), captcha);
		// downloadImage is static and takes the full image address from the captcha reply, not the
		// client's service address.
		Image image = SoapClient.downloadImage(captcha.imageUrl);
		System.out.println("Captcha " + captcha.captchaId + ": " + image.getWidth() + "x"
				+ image.getHeight());
	}
}
