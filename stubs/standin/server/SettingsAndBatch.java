/*
 * The stand-in server's settings, terms, log and custom-protocol answers (see StandInServer):
 *   11  -> 12   settings (SettingsRequest; handled by BatchReplyHandler's reply-12 branch)
 *   107 -> 108  terms / privacy policy URLs and times (UserRuleInfoReply, UserRuleStatusRequest)
 *   30  -> 31   client log upload (ClientLogUpload; the client reads no reply)
 *   999 batch   a game's own protocol (AddProtocolRequest, BatchResponseHandler, BatchRequest)
 *   GET /pages/<name>.html  the pages the settings link to
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class SettingsAndBatch {
    private SettingsAndBatch() {}

    static void install(StandInServer server) {
        server.addMarsCommand(11, SettingsAndBatch::settings);
        server.addMarsCommand(107, SettingsAndBatch::userRule);
        server.addMarsCommand(30, SettingsAndBatch::clientLog);
        server.setCustomProtocol(SettingsAndBatch::customProtocol);
        server.addRoute(StandInServer.PAGES_PATH, exchange -> page(server.config(), exchange));
    }

    /**
     * Reply 12, status "0". The whole settings go only to a client whose setting_version is older
     * than the server's, or whose language differs from the one this device (sent as the session)
     * last got them in; otherwise only the version, which still completes the client's wait.
     */
    static void settings(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        ServerConfig config = request.config();
        String device = request.session();
        int language = request.body.optInt("language_code", 10);
        long clientVersion = request.body.optLong("setting_version", 0L);
        Integer lastLanguage = request.store().settingsLanguage(device);

        JSONObject item = reply.item(12);
        item.put("status", "0");
        item.put("version", config.settingsVersion);
        if (clientVersion >= config.settingsVersion && lastLanguage != null && lastLanguage == language) {
            return;
        }
        request.store().setSettingsLanguage(device, language);

        String pages = request.baseUrl + StandInServer.PAGES_PATH;
        String tag = ServerConfig.languageTag(language);
        Map<String, String> fanPages = config.fanPageUrls();

        JSONObject setting = new JSONObject();
        setting.put("TermsOfServices", config.termsOfServices);
        setting.put("PrivacyPolicy", config.privacyPolicy);
        setting.put("AgreementCountDown", config.agreementCountDown);
        setting.put("MailVerifyCodeReSendTime", config.mailVerifyCodeResendTime);
        setting.put("NewsURL", pages + "news_" + tag + ".html");
        setting.put("FaqURL", pages + "faq_" + tag + ".html");
        setting.put("FanPageURL", fanPages.isEmpty() ? "" : fanPages.values().iterator().next());
        item.put("setting", setting);

        item.put("platform", numbered(config.loginPlatforms));
        item.put("menu", numbered(config.userCenterMenu));
        item.put("management", numbered(config.accountManagement));
        item.put("fanpages", new JSONObject(fanPages));

        JSONObject socialMedia = new JSONObject();
        int i = 0;
        for (ServerConfig.FanPage page : config.fanPages) {
            socialMedia.put(Integer.toString(i++), new JSONObject()
                    .put("Name", page.name).put("ID", page.id).put("URL", page.url));
        }
        item.put("socialMedia", socialMedia);

        item.put("twitterSettings", new JSONObject()
                .put("apiKey", config.twitterApiKey)
                .put("apiKeySecret", config.twitterApiKeySecret)
                .put("accessToken", config.twitterAccessToken)
                .put("accessTokenSecret", config.twitterAccessTokenSecret));
        item.put("client_ui_type", config.clientUiType);
        Verification.addNumberData(item, config, language);

        JSONObject terms = new JSONObject();
        JSONObject privacy = new JSONObject();
        for (String region : config.agreementRegions) {
            terms.put(region, pages + "terms_" + region + ".html");
            privacy.put(region, pages + "privacy_" + region + ".html");
        }
        item.put("UserRuleURLList", terms);
        item.put("PrivacyURLList", privacy);
    }

    /** {"0": name, "1": name, ...} in list order (the client keeps that order). */
    private static JSONObject numbered(Iterable<String> names) throws Exception {
        JSONObject o = new JSONObject();
        int i = 0;
        for (String name : names) {
            o.put(Integer.toString(i++), name);
        }
        return o;
    }

    /**
     * Reply 108: the terms ("uURL", "time") and privacy policy ("pURL", "ptime") pages for the
     * request's language ("lang") and company ("comp"), with the times they last changed.
     */
    static void userRule(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        ServerConfig config = request.config();
        String region = ServerConfig.agreementRegion(request.body.optInt("lang", 10), request.body.optString("comp", ""));
        String pages = request.baseUrl + StandInServer.PAGES_PATH;
        JSONObject item = reply.item(108);
        item.put("status", "0");
        item.put("uURL", pages + "terms_" + region + ".html");
        item.put("pURL", pages + "privacy_" + region + ".html");
        item.put("time", config.termsUpdatedAt);
        item.put("ptime", config.privacyUpdatedAt);
    }

    /**
     * Keeps the uploaded log (l2s_type, l2s_log, l2s_stackTrace, l2s_saveLog), under the player when
     * the session is a live one; reply 31 with the entry's number. A log never triggers a re-login.
     */
    static void clientLog(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.store().accountBySession(request.session());
        JSONObject entry = new JSONObject();
        entry.put("time", Store.now());
        entry.put("playerId", account != null ? account.playerId : "");
        entry.put("type", request.body.opt("l2s_type"));
        entry.put("log", request.body.optString("l2s_log"));
        entry.put("stackTrace", request.body.optString("l2s_stackTrace"));
        entry.put("saveLog", request.body.optString("l2s_saveLog"));
        entry.put("bundle", request.body.optString("bundle_name"));
        long number = request.store().addClientLog(entry);
        JSONObject item = reply.item(31);
        item.put("status", "0");
        item.put("logId", number);
    }

    /**
     * A game-defined protocol N sent through the batch (999): "data" is its parameters, each
     * followed by a comma. Needs a live session. Reply N*10+1 with the protocol number, the
     * player, this call's parameters, the ones the player sent for N before, and the call count;
     * the library hands the whole item to the game (event 1/9).
     */
    static void customProtocol(StandInServer.MarsRequest request, StandInServer.Reply reply) throws Exception {
        Store.Account account = request.server.authenticate(request, reply);
        if (account == null) {
            return;
        }
        int index = request.cmd;
        String data = request.body.optString("data", "");
        JSONArray params = new JSONArray();
        if (!data.isEmpty()) {
            String trimmed = data.endsWith(",") ? data.substring(0, data.length() - 1) : data;
            for (String p : trimmed.split(",", -1)) {
                params.put(p);
            }
        }
        JSONArray previous = account.customParams.get(index);
        int count = account.customCounts.getOrDefault(index, 0) + 1;
        account.customParams.put(index, params);
        account.customCounts.put(index, count);

        JSONObject item = reply.item(index * 10 + 1);
        item.put("status", "0");
        item.put("cmd", index);
        item.put("playerId", account.playerId);
        item.put("params", params);
        item.put("previous", previous != null ? previous : new JSONArray());
        item.put("count", count);
    }

    /**
     * A plain page for /pages/<kind>_<region or language>.html (terms, privacy, news, faq); the
     * terms and privacy pages say when they last changed.
     */
    static void page(ServerConfig config, HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring(StandInServer.PAGES_PATH.length());
        if (!name.matches("(terms|privacy|news|faq)_[A-Za-z-]+\\.html")) {
            StandInServer.send(exchange, 404, "no such page");
            return;
        }
        String kind = name.substring(0, name.indexOf('_'));
        String which = name.substring(name.indexOf('_') + 1, name.length() - ".html".length());
        long updated = kind.equals("terms") ? config.termsUpdatedAt : kind.equals("privacy") ? config.privacyUpdatedAt : 0L;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + kind + " " + which
                + "</title></head><body><h1>" + kind + " (" + which + ")</h1>"
                + (updated > 0 ? "<p>Last updated: " + java.time.Instant.ofEpochSecond(updated) + "</p>" : "")
                + "<p>Stand-in page of the Mars server.</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
