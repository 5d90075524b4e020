// Stand-in for Google Cloud Vision's images:annotate, the server behind the cloud analysis (the
// app's setting iat_vision_server holds its root address). It takes the JSON the real client sends
// and hands each base64 image to Debian's tesseract ("tesseract in.png stdout tsv"); the answer
// holds fullTextAnnotation.text, pages[0].property.detectedLanguages[0].languageCode ("en":
// tesseract reads with its English model) and a textAnnotation with a boundingPoly per word.
package servers;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.DetectedLanguage;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.TextProperty;
import com.google.api.services.vision.v1.model.Vertex;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class VisionServer {

    // Serves on 127.0.0.1 at a free port; returns the root address for the setting.
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/images:annotate", VisionServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Neither an API key nor an auth header is checked, so every well-formed request to this path
     * is answered.
     */
    static void handle(HttpExchange exchange) throws IOException {
        JsonFactory json = GsonFactory.getDefaultInstance();
        // The client gzips what it sends.
        InputStream body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
        BatchAnnotateImagesRequest batch = json.fromInputStream(body, BatchAnnotateImagesRequest.class);
        List<AnnotateImageResponse> responses = new ArrayList<>();
        // Each request's features and image context are ignored: every image gets text detection,
        // and only inline content is read.
        for (AnnotateImageRequest request : batch.getRequests()) {
            responses.add(annotate(request.getImage().decodeContent()));
        }
        byte[] answer = json.toByteArray(new BatchAnnotateImagesResponse().setResponses(responses));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static AnnotateImageResponse annotate(byte[] image) throws IOException {
        File file = File.createTempFile("vision", ".png");
        String tsv;
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            file.delete();
        }
        // Words (level 5 rows) in tesseract's order: a new line where block, paragraph or line change.
        StringBuilder text = new StringBuilder();
        String line = null;
        List<EntityAnnotation> words = new ArrayList<>();
        for (String row : tsv.split("\n")) {
            String[] cols = row.split("\t", -1);
            if (cols.length < 12 || !cols[0].equals("5") || cols[11].trim().isEmpty()) {
                continue;
            }
            String key = cols[2] + "/" + cols[3] + "/" + cols[4];
            if (line != null) {
                text.append(key.equals(line) ? " " : "\n");
            }
            line = key;
            text.append(cols[11].trim());
            int x = Integer.parseInt(cols[6]), y = Integer.parseInt(cols[7]);
            int right = x + Integer.parseInt(cols[8]), bottom = y + Integer.parseInt(cols[9]);
            // Only word entries go here; Cloud Vision puts one entry for the whole text first,
            // with its locale and the box around it.
            words.add(new EntityAnnotation().setDescription(cols[11].trim()).setBoundingPoly(new BoundingPoly().setVertices(Arrays.asList(
                    new Vertex().setX(x).setY(y), new Vertex().setX(right).setY(y),
                    new Vertex().setX(right).setY(bottom), new Vertex().setX(x).setY(bottom)))));
        }
        if (text.length() == 0) {
            return new AnnotateImageResponse();
        }
        TextProperty property = new TextProperty().setDetectedLanguages(Collections.singletonList(new DetectedLanguage().setLanguageCode("en")));
        // The page carries only the language, whereas Cloud Vision's pages also hold size, blocks,
        // paragraphs, words and symbols.
        return new AnnotateImageResponse().setTextAnnotations(words).setFullTextAnnotation(new TextAnnotation()
                .setText(text + "\n").setPages(Collections.singletonList(new Page().setProperty(property))));
    }
}
