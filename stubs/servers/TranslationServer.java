// Stand-in for the translation service that MiscHelpers.translateText calls (the app's setting
// iat_translation_server holds its address). Protocol: POST <address>?to=<language> with the text
// as a UTF-8 body; 200 answers the translation, 400 an error message. Debian's apertium
// translates: "es" with eng-spa, "en" with spa-eng; other languages are refused.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class TranslationServer {

    // Serves on 127.0.0.1 at a free port; returns the address for the setting.
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/translate", TranslationServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate";
    }

    static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String to = query == null ? "" : query.replaceFirst("^to=", "");
        String mode = to.equals("es") ? "eng-spa" : to.equals("en") ? "spa-eng" : null;
        byte[] text = exchange.getRequestBody().readAllBytes();
        int code = 400;
        byte[] answer = ("No translation into \"" + to + "\"").getBytes(StandardCharsets.UTF_8);
        if (mode != null) {
            // -u: no marks on unknown words
            Process process = new ProcessBuilder("apertium", "-u", mode).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(text);
            }
            answer = process.getInputStream().readAllBytes();
            try {
                code = process.waitFor() == 0 ? 200 : 500;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
