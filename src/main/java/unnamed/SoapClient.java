/*
 * Sends SOAP requests to serviceAddress over HTTP or HTTPS, choosing the scheme once per client by
 * probing the service in the constructor. postSoapRequest posts UTF-8 XML, reads the reply into
 * the shared static lastResponse and reports reply and request sizes to ApiClient.addTraffic.
 * sendSoapRequest posts the same way but reads no body. downloadImage fetches an image from any
 * URL. Failures reach callers as plain Exception carrying only a message string.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class SoapClient {
	/**
	 * Body of the latest postSoapRequest reply, shared by every client; empty before the first.
	 */
	public static String lastResponse = "";
	// Host and path of the web service; set it before constructing a client.
	public static String serviceAddress = "services.w1.ru/10/";
	private boolean useHttps = false;

	public SoapClient() {
		// Plain HTTP is taken only where the service answers over it and not over HTTPS; where it
		// answers over neither, as in a network error, HTTPS is kept.
		useHttps = checkAvailable("https://") || !checkAvailable("http://");
	}

	// Probes the service over the scheme given: true if it answers.
	private static boolean checkAvailable(String scheme) {
		HttpConnection hc = null;
		boolean available = false;
		try {
			hc = (HttpConnection) Connector.open(scheme + serviceAddress, Connector.READ_WRITE, true);
			hc.setRequestMethod(HttpConnection.GET);
			// getResponseCode sends the request and waits; any status counts as available, only an
			// exception counts as not.
			hc.getResponseCode();
			available = true;
		} catch (Exception e) {
			System.out.println("IOException = " + e.getMessage());
			available = false;
		} finally {
			try {
				if (hc != null) {
					hc.close();
				}
			} catch (Exception e) {
			}
		}
		return available;
	}

	/**
	 * xml must not be null, since its length is read in the finally block; path is appended
	 * directly to serviceAddress.
	 */
	public final void postSoapRequest(String xml, String soapAction, String path)
			throws Exception {

		HttpConnection hc = null;
		OutputStreamWriter writer = null;
		InputStreamReader in = null;

		StringBuffer response = new StringBuffer();
		int responseCode = 0;

		try {
			if (useHttps) {
				hc = (HttpConnection) Connector.open("https://" + serviceAddress + path
						, Connector.READ_WRITE, true);
			} else {
				hc = (HttpConnection) Connector.open("http://" + serviceAddress + path
						, Connector.READ_WRITE, true);
			}

			hc.setRequestMethod(HttpConnection.POST);
			hc.setRequestProperty("Content-Type", "text/xml; charset=utf-8 ");
			hc.setRequestProperty("SOAPAction", soapAction);
			writer = new OutputStreamWriter(hc.openOutputStream(), "UTF-8");
			writer.write(xml);
			writer.close();

			responseCode = hc.getResponseCode();
			in = new InputStreamReader(hc.openInputStream(), "UTF-8");

			int ch;
			// getLength returns -1 when the reply has no known length, and then reading runs to
			// end of stream; otherwise the loop is bounded by that length and still stops early at
			// end of stream.
			int length = (int) hc.getLength();
			if (length != -1) {
				for (int index = 0; index <= length; index++) {
					ch = in.read();
					if (ch == -1) {
						break;
					}
					response.append((char) ch);

				}
			} else {
				while ((ch = in.read()) != -1) {
					response.append((char) ch);
				}
			}

		} catch (Exception e) {

			// Every failure, not only IO ones, is rewrapped, so callers see just a message.
			throw new Exception("Ошибка соединения с сервером W1 " + e.getMessage());
		} finally {
			// The response and the traffic are recorded even when the request failed.
			lastResponse = response.toString();
			System.out.println("Response " + lastResponse);

			try {
				// An exception thrown from this finally block replaces whatever the try block
				// threw.
				ApiClient.addTraffic(lastResponse.length(), xml.length());
			} catch (Exception e) {
				throw new Exception("postViaHttpConnection traffic " +
						e.getMessage());
			}
			// The connection is closed before its stream, so that the socket is released, not
			// kept for another request.
			if (hc != null) {
				hc.close();
			}
			if (in != null) {
				in.close();
			}
			// Statuses 100, 200 and 500 pass, SOAP faults arriving with 500; any other code,
			// including the 0 left when no status arrived, ends here.
			if ((responseCode != 100) & (responseCode
					!= HttpConnection.HTTP_OK) & (responseCode
					!= HttpConnection.HTTP_INTERNAL_ERROR)) {
				throw new Exception(
						"Ошибка соединения! Проверьте доступность GPRS-интернет.");

			}
		}

	}

	/**
	 * The URL is used as given, ignoring useHttps and serviceAddress; the body must decode as an
	 * image.
	 */
	public static Image downloadImage(String url) throws Exception {
		HttpConnection hc = null;
		InputStream is = null;
		try {
			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.GET);
			hc.getResponseCode();
			is = hc.openInputStream();
			return Image.createImage(is);
		} catch (Exception e) {
			throw new Exception("Ошибка соединения с сервером W1 " +
					e.getMessage());
		} finally {
			if (hc != null) {
				hc.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Posts like postSoapRequest, but neither reads nor checks the reply, nor updates lastResponse
	 * or traffic.
	 */
	public final void sendSoapRequest(String xml, String soapAction,
			String path) throws Exception {
		HttpConnection hc = null;
		OutputStreamWriter writer = null;
		try {

			if (useHttps) {
				hc = (HttpConnection) Connector.open("https://" + serviceAddress + path
						, Connector.READ_WRITE, true);
			} else {
				hc = (HttpConnection) Connector.open("http://" + serviceAddress + path
						, Connector.READ_WRITE, true);
			}
			hc.setRequestMethod(HttpConnection.POST);
			hc.setRequestProperty("Content-Type", "text/xml; charset=utf-8 ");
			hc.setRequestProperty("SOAPAction", soapAction);
			writer = new OutputStreamWriter(hc.openOutputStream(), "UTF-8");
			writer.write(xml);
			// The writer is flushed, not closed, before the response code is read; it is closed in
			// finally, where close errors are ignored.
			writer.flush();
			hc.getResponseCode();

		} catch (Exception ee) {
			throw new Exception("Ошибка соединения с сервером W1 " + ee.getMessage());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (hc != null) {
					hc.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
