/*
 * STAND-IN, not Microsoft's service: answers the two Microsoft Translator endpoints that
 * com.memetix:microsoft-translator-java-api calls, so that Sumatrana's online translation runs here.
 *   https://datamarket.accesscontrol.windows.net/v2/OAuth2-13  (127.0.0.1:443) gives a token to any
 *       client whose client_id and client_secret are not empty, else 400;
 *   http://api.microsofttranslator.com/V2/Ajax.svc/Translate   (127.0.0.1:80) takes only a token it gave
 *       (401 otherwise) and translates word by word between en and id from its own short word list,
 *       keeping the words it doesn't know; the answer is a JSON string.
 * The JVM is pointed here by -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore=stubs/translator.jks
 * (self-signed, for both host names, made with keytool; password changeit).
 */
package translator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MicrosoftTranslatorStandIn {
    private static final String[][] EN_ID = {
            {"good", "selamat"}, {"morning", "pagi"}, {"afternoon", "sore"}, {"night", "malam"},
            {"my", "saya"}, {"friend", "teman"}};

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpsServer tokenServer;
    private HttpServer translateServer;

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream("stubs/translator.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        tokenServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tokenServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tokenServer.createContext("/v2/OAuth2-13", this::token);
        tokenServer.start();

        translateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        translateServer.createContext("/V2/Ajax.svc/Translate", this::translate);
        translateServer.start();
    }

    public void stop() {
        tokenServer.stop(0);
        translateServer.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Any non-empty client_id and client_secret get a token here, whereas the real service
        // checks them against a registered client.
        if (form.getOrDefault("client_id", "").isEmpty() || form.getOrDefault("client_secret", "").isEmpty()) {
            answer(exchange, 400, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens stay valid until the process ends and never expire here, even though the answer
        // says 600 seconds; the real service rejects expired tokens.
        tokens.add(token);
        answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":\"600\"}");
    }

    private void translate(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            answer(exchange, 401, "\"unauthorized\"");
            return;
        }
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        int from = "id".equals(query.get("from")) ? 1 : 0;
        Map<String, String> words = new HashMap<>();
        for (String[] pair : EN_ID) {
            words.put(pair[from], pair[1 - from]);
        }
        StringBuilder translated = new StringBuilder();
        // Translates word by word from the six-pair list and keeps unknown words, where the real
        // service translates the whole text.
        for (String word : query.getOrDefault("text", "").split(" ")) {
            translated.append(translated.length() == 0 ? "" : " ").append(words.getOrDefault(word.toLowerCase(), word));
        }
        answer(exchange, 200, "\"" + translated.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : (form == null ? "" : form).split("&")) {
            String[] nameValue = field.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
