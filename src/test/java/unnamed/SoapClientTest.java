/*
 * Runs SoapClient against a local JDK HttpServer. The server records each request's method, path,
 * SOAPAction header and body in a queue and answers with a fixed SOAP reply, a PNG, or 404 for
 * paths ending in "missing". The static serviceAddress points at this server, and closesConnection
 * swaps it for a raw socket for the duration of one call. A MicroEmulator J2SE device is installed
 * so that lcdui Image objects can be made. The queue, the address and ApiClient's counters are
 * static and shared, so tests clear the queue and compare counter deltas.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

class SoapClientTest {
    /**
     * The Cyrillic text makes the UTF-8 byte count larger than the character count. Content-Length
     * uses bytes, while the traffic counters are checked against characters.
     */
    private static final String REPLY = "<soap:Envelope><soap:Body><PingResponse>Привет</PingResponse></soap:Body></soap:Envelope>";
    /**
     * Each entry holds four strings: method, path, SOAPAction header and body.
     */
    private static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    private static HttpServer server;
    /**
     * The bytes of a 7 by 3 PNG, served for any path ending in ".png".
     */
    private static byte[] png;

    @BeforeAll
    static void start() throws Exception {
        // The HTTPS probe reaches this plain HTTP server; closing a request not read within a
        // second makes it fail fast.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), "png", image);
        png = image.toByteArray();

        // Port 0 asks for any free port, which is then read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read in full before the response, and the try closes the request stream.
            try (InputStream in = exchange.getRequestBody()) {
                String path = exchange.getRequestURI().getPath();
                requests.add(new String[] {exchange.getRequestMethod(), path,
                        exchange.getRequestHeaders().getFirst("SOAPAction"), new String(in.readAllBytes(), StandardCharsets.UTF_8)});
                byte[] body = path.endsWith(".png") ? png : REPLY.getBytes(StandardCharsets.UTF_8);
                // A 404 still carries the SOAP reply as its body.
                exchange.sendResponseHeaders(path.endsWith("missing") ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The address has no scheme. The client builds each URL as address plus page, so
        // service.asmx is requested at "/10/service.asmx".
        SoapClient.serviceAddress = "127.0.0.1:" + server.getAddress().getPort() + "/10/";

        // What MicroEmulator's Headless runner sets up: a J2SE device, which Image needs.
        EmulatorContext context = new EmulatorContext() {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            public DisplayComponent getDisplayComponent() { return new NoUiDisplayComponent(); }
            public InputMethod getDeviceInputMethod() { return new J2SEInputMethod(); }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return new J2SEFontManager(); }
            // The device gets no resources, and platform requests are refused.
            public InputStream getResourceAsStream(String name) { return null; }
            public boolean platformRequest(String url) { return false; }
        };
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        // Image creation looks up this globally set device.
        DeviceFactory.setDevice(device);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static String[] nextRequest() throws InterruptedException {
        // Waits up to ten seconds; null means no request arrived, and the test fails with that
        // message.
        String[] request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request, "no request reached the server");
        return request;
    }

    /**
     * Lets the lambdas throw checked exceptions, which Runnable cannot.
     */
    interface Call {
        void run() throws Exception;
    }

    // Answers one request ending in </Ping> on a plain socket, keeping the connection alive, and
    // tells whether the client closes it within two seconds.
    private static boolean closesConnection(Call call) throws Exception {
        // The saved address is restored in finally, so later tests reach the HttpServer again even
        // if the call throws.
        String address = SoapClient.serviceAddress;
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            FutureTask<Boolean> served = new FutureTask<>(() -> {
                try (Socket socket = listener.accept()) {
                    InputStream in = socket.getInputStream();
                    StringBuilder request = new StringBuilder();
                    // Bytes are taken as chars. The Cyrillic body is garbled, but the ASCII end
                    // marker still matches, so the request body must end in "</Ping>".
                    for (int ch; !request.toString().endsWith("</Ping>") && (ch = in.read()) != -1;) {
                        request.append((char) ch);
                    }
                    // HTTP/1.1 with Content-Length and no Connection header leaves the connection
                    // open unless the client closes it.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + REPLY.getBytes(StandardCharsets.UTF_8).length
                            + "\r\n\r\n" + REPLY).getBytes(StandardCharsets.UTF_8));
                    // -1 within two seconds means the client closed the socket. A timeout means it
                    // kept the socket open, so the result is false.
                    socket.setSoTimeout(2000);
                    try {
                        return in.read() == -1;
                    } catch (SocketTimeoutException e) {
                        return false;
                    }
                }
            });
            // The socket side runs on its own thread because call.run blocks until it has the
            // reply.
            new Thread(served).start();
            SoapClient.serviceAddress = "127.0.0.1:" + listener.getLocalPort() + "/10/";
            try {
                call.run();
            } finally {
                SoapClient.serviceAddress = address;
            }
            // If the socket thread does not finish within ten seconds, a TimeoutException fails
            // the test.
            return served.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void postFallsBackToHttpAndKeepsTheReplyAndTraffic() throws Exception {
        SoapClient client = new SoapClient();
        requests.clear();
        // The counters are static and hold totals from earlier tests, so only the increase is
        // checked.
        int received = ApiClient.charsReceived;
        int sent = ApiClient.charsSent;
        String xml = "<Ping>Запрос</Ping>";
        client.postSoapRequest(xml, "http://tempurl.org/Ping", "service.asmx");

        String[] request = nextRequest();
        assertEquals("POST", request[0]);
        assertEquals("/10/service.asmx", request[1]);
        assertEquals("http://tempurl.org/Ping", request[2]);
        assertEquals(xml, request[3]);
        assertEquals(REPLY, SoapClient.lastResponse);
        // The reply adds REPLY.length() characters. The request adds 19 for "<Ping>Запрос</Ping>"
        // (6 + 6 + 7 characters), though its UTF-8 form is 25 bytes.
        assertEquals(received + REPLY.length(), ApiClient.charsReceived);
        assertEquals(sent + xml.length(), ApiClient.charsSent);

        // The 404 from the "missing" page becomes an exception with a fixed connection-error
        // message.
        Exception failed = assertThrows(Exception.class, () -> client.postSoapRequest(xml, "http://tempurl.org/Ping", "missing"));
        assertEquals("Ошибка соединения! Проверьте доступность GPRS-интернет.", failed.getMessage());
        // The failed request still added its 19 characters, so sent is now 38 above the start.
        assertEquals(sent + 2 * xml.length(), ApiClient.charsSent);

        // After reading a reply, the client closes the kept-alive connection.
        assertTrue(closesConnection(() -> client.postSoapRequest(xml, "http://tempurl.org/Ping", "service.asmx")));

        // A client made while the service can't be reached at all keeps HTTPS: nothing goes out in plain HTTP.
        String address = SoapClient.serviceAddress;
        // Opening and closing a ServerSocket frees a port that nothing listens on while the client
        // is constructed.
        try (ServerSocket closed = new ServerSocket(0)) {
            SoapClient.serviceAddress = "127.0.0.1:" + closed.getLocalPort() + "/10/";
        }
        SoapClient unreached = new SoapClient();
        // The reachable address is restored before the post, yet the post still fails. This shows
        // the scheme is chosen when the client is constructed, not on each request.
        SoapClient.serviceAddress = address;
        requests.clear();
        assertThrows(Exception.class, () -> unreached.postSoapRequest(xml, "http://tempurl.org/Ping", "service.asmx"));
        assertTrue(requests.isEmpty());
    }

    @Test
    void sendDeliversTheRequest() throws Exception {
        SoapClient client = new SoapClient();
        requests.clear();
        // Only what reached the server is checked; no reply content is asserted for a send.
        client.sendSoapRequest("<Log>sent</Log>", "http://tempurl.org/Log", "log.asmx");
        String[] request = nextRequest();
        assertEquals("/10/log.asmx", request[1]);
        assertEquals("http://tempurl.org/Log", request[2]);
        assertEquals("<Log>sent</Log>", request[3]);

        assertTrue(closesConnection(() -> client.sendSoapRequest("<Ping>sent</Ping>", "http://tempurl.org/Ping", "log.asmx")));
    }

    @Test
    void downloadsAnImage() throws Exception {
        // A full URL with a scheme is used here, not the service address. The 7 by 3 size matches
        // the PNG made in start.
        Image image = SoapClient.downloadImage("http://127.0.0.1:" + server.getAddress().getPort() + "/captcha.png");
        assertEquals(7, image.getWidth());
        assertEquals(3, image.getHeight());
    }
}
