// Stand-in for the online log service: takes reports with the given Basic credentials (200, else
// 401) and keeps each as a file in FOLDER and a line of output. Run: java stubs/LogServer.java PORT USER:PASSWORD FOLDER
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class LogServer {
    public static void main(String[] args) throws Exception {
        String expected = "Basic " + Base64.getEncoder().encodeToString(args[1].getBytes());
        Path folder = Files.createDirectories(Path.of(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/sdkservice/api/log/reportsdkonlinelog", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean allowed = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            if (allowed) {
                Path report = Files.write(Files.createTempFile(folder, "report-", ".log"), body);
                System.out.println(report + ": " + new String(body).trim().replace("\n", " | "));
            }
            exchange.sendResponseHeaders(allowed ? 200 : 401, -1);
            exchange.close();
        });
        server.start();
    }
}
