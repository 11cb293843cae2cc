/*
 * The stand-in server's sign-in pages (see StandInServer): the pages the library opens in its web
 * frames for a platform sign-in. Apple and Twitter themselves can't be had; these pages are the
 * game's own pages around them, and for Apple the page stands in for Apple's sign-in too.
 *
 *   GET  /siwa              Sign in with Apple (string setting SIWAWebURL, frame 125): a form
 *                           asking for the Apple ID, and Cancel.
 *   POST /siwa              "apple_id": signs that Apple user in and answers the page that logs
 *                           {"code": <authorization code>} on the console, as the game's page does
 *                           after Apple's redirect (AppleSignInChromeClient reads the console);
 *                           an empty Apple ID logs {"error": "invalid_request"}.
 *   GET  /siwa?error=...    the page that logs {"error": ...} (Cancel gives user_cancelled_authorize).
 *   GET  /twitter/callback  where Twitter sends the browser back (Twitter_Callback_URL, frame 126)
 *                           with oauth_token and oauth_verifier; TwitterCallbackWebViewClient reads
 *                           the URL, the page only says so.
 *
 * Apple's authorization code is good once, for ServerConfig.appleCodeSeconds; platform 23's token
 * (command 72/41 login, 36 bind, 38 unbind) is such a code, which the server redeems for the
 * Apple user's stable id ("sub"), the way the game server trades it with Apple for the id token.
 * So the same Apple ID signs in to, binds and unbinds the same player with a new code each time,
 * and a used, expired or unknown code is refused (41004, platformErrorCode 5).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class SignIn {
    private SignIn() {}

    static final int PLATFORM_APPLE = 23;
    static final String SIWA_PATH = "/siwa";
    static final String TWITTER_CALLBACK_PATH = "/twitter/callback";

    /** What the Apple pages keep; used under the server's lock. */
    static final class Ledger {
        /** Apple ID (lower case) -> the user's stable id. */
        final Map<String, String> appleUsers = new HashMap<>();
        /** Authorization code -> the code's user and when it was issued. */
        final Map<String, AppleCode> appleCodes = new HashMap<>();
    }

    static final class AppleCode {
        final String sub;
        final long issuedAt;

        AppleCode(String sub, long issuedAt) {
            this.sub = sub;
            this.issuedAt = issuedAt;
        }
    }

    static void install(StandInServer server) {
        server.addRoute(SIWA_PATH, exchange -> siwa(server, exchange));
        server.addRoute(TWITTER_CALLBACK_PATH, SignIn::twitterCallback);
    }

    /**
     * The Apple user id an authorization code stands for, or null when the code is unknown, used
     * or expired. A code is redeemed once, whatever the command.
     */
    static String redeemAppleCode(StandInServer.MarsRequest request, String code) {
        AppleCode issued = request.store().signIn.appleCodes.remove(code);
        if (issued == null || Store.now() - issued.issuedAt > request.config().appleCodeSeconds) {
            return null;
        }
        return issued.sub;
    }

    static void siwa(StandInServer server, HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = WireCodec.parseForm(StandInServer.readBody(exchange));
            String appleId = form.getOrDefault("apple_id", "").trim().toLowerCase(Locale.ROOT);
            if (appleId.isEmpty()) {
                consolePage(exchange, "{\"error\":\"invalid_request\"}");
                return;
            }
            // Apple's own sign-in asks for the account's password before it issues a code. This
            // page asks for none and issues a code for any non-empty Apple ID typed in.
            Store store = server.store();
            Ledger ledger = store.signIn;
            String sub = ledger.appleUsers.get(appleId);
            if (sub == null) {
                sub = String.format("%06d", ledger.appleUsers.size() + 1) + "."
                        + WireCodec.sha256Hex("apple:" + appleId).substring(0, 32) + ".0001";
                ledger.appleUsers.put(appleId, sub);
            }
            String code = "c" + store.token(16) + ".0.apple";
            ledger.appleCodes.put(code, new AppleCode(sub, Store.now()));
            consolePage(exchange, "{\"code\":\"" + code + "\"}");
            return;
        }
        String error = query(exchange).get("error");
        if (error != null) {
            consolePage(exchange, "{\"error\":\"" + error.replaceAll("[^A-Za-z0-9_]", "") + "\"}");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in with Apple</title></head><body>"
                + "<h1>Sign in with Apple</h1><p>Stand-in page of the Mars server.</p>"
                + "<form method=\"post\" action=\"" + SIWA_PATH + "\">"
                + "<label>Apple ID <input type=\"email\" name=\"apple_id\"></label> <button type=\"submit\">Continue</button></form>"
                + "<p><a href=\"" + SIWA_PATH + "?error=user_cancelled_authorize\">Cancel</a></p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A page whose script logs the JSON text on the console, where the library's web frame reads it. */
    private static void consolePage(HttpExchange exchange, String json) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in with Apple</title></head><body>"
                + "<script>console.log('" + json + "');</script></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void twitterCallback(HttpExchange exchange) throws IOException {
        boolean verified = query(exchange).containsKey("oauth_verifier");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Twitter</title></head><body><p>"
                + (verified ? "Signed in with Twitter; returning to the game." : "Twitter sign-in was not completed.")
                + "</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
