// A plain stand-in for the payment web service, which can't be had here: it is not that service.
// Started as `java stubs/ServiceStub.java PORT DIR`, it answers each POST with status 200 and the
// file in DIR named after the last segment of the SOAPAction header (http://tempurl.org/GetCaptcha
// gives GetCaptcha.xml), each GET with the file in DIR named after the last segment of the path,
// and 404 where there is no such file. It prints each request's method, SOAPAction and body.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ServiceStub {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File dir = new File(args[1]);
        // The client first probes HTTPS on this same port; a request not read within a second is
        // closed, so that probe fails fast and the client falls back to HTTP.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("stand-in service on 127.0.0.1:" + port + ", replies from " + dir);
    }

    private static void answer(HttpExchange exchange, File dir) throws java.io.IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " SOAPAction: " + action + "\n" + new String(body, StandardCharsets.UTF_8));
        String name;
        if (exchange.getRequestMethod().equals("POST")) {
            name = (action == null ? "" : lastSegment(action.replace("\"", ""))) + ".xml";
        } else {
            name = lastSegment(exchange.getRequestURI().getPath());
        }
        File file = new File(dir, name);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] reply = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }

    private static String lastSegment(String s) {
        return s.substring(s.lastIndexOf('/') + 1);
    }
}
