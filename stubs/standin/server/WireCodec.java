/*
 * The stand-in server's side of the wire formats the Mars SDK uses (see StandInServer).
 *
 * Account server (Mars_Service) and the web API's batch: the client posts the form
 * "p=<EnvelopeCodec of the JSON, encryptKey>&e=<XxteaCipher of "seed,666-seed,3", protoKey>"
 * (BatchReplyHandler.getTransmitData, NetworkDefine.En_EncryptString / En_ProtoString) and reads
 * back EnvelopeCodec of {"SVRCB":{"0":{...},...}} under replyKey (NetworkDefine.Decrypt_Reply).
 * The three keys are derived here the way NetworkDefine derives them, with the library's own
 * ciphers.
 *
 * Web API (Mars_WebApi): the client posts "signedRequest=<sig>.<payload>", where payload is the
 * URL-safe Base64 of the JSON and sig the URL-safe Base64 of the lower-case hex HMAC-SHA256 of
 * the payload text (SessionLoginRequest.signRequest, UjTools.Hash_Hmac); the reply is the plain
 * JSON {"SVRCB":{"0":{...}}}.
 */
package standin.server;

import com.pribevan.mars.core.common.utils.EnvelopeCodec;
import com.pribevan.mars.core.common.utils.XxteaCipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class WireCodec {
    private WireCodec() {}

    /** The same fixed pairs NetworkDefine runs through XxteaCipher at class load. */
    static final String PROTO_KEY = XxteaCipher.encrypt("9aapruc&", "S4u?Hu");
    static final String ENCRYPT_KEY = XxteaCipher.encrypt("=8sw", "&3jax");
    static final String REPLY_KEY = XxteaCipher.encrypt("atu", "8*+=");

    /** NetworkDefine's protocol formats; the client's "e" names the one its "p" is in. */
    static final int JSPLAIN = 0;
    static final int BASE64 = 1;
    static final int QUHASH = 3;

    /** A request that can't be read; answered with HTTP 400. */
    static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    /** An application/x-www-form-urlencoded body as name -> value, first occurrence kept. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.putIfAbsent(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                form.putIfAbsent(name, value);
            }
        }
        return form;
    }

    /**
     * The JSON of a "p"/"e" form. "e" must open with protoKey and hold two numbers that sum to
     * 666 and the format of "p": 3 (what the library sends) is the envelope under encryptKey,
     * 0 plain JSON, 1 Base64 of the JSON.
     */
    static JSONObject decodeRequest(Map<String, String> form) throws BadRequest {
        String p = form.get("p");
        String e = form.get("e");
        if (p == null || e == null) {
            throw new BadRequest("missing p or e");
        }
        String[] proto = safeXxteaDecrypt(e, PROTO_KEY).split(",");
        int format;
        try {
            if (proto.length != 3 || Integer.parseInt(proto[0]) + Integer.parseInt(proto[1]) != 666) {
                throw new BadRequest("bad e");
            }
            format = Integer.parseInt(proto[2]);
        } catch (NumberFormatException ex) {
            throw new BadRequest("bad e");
        }
        String json;
        switch (format) {
            case JSPLAIN:
                json = p;
                break;
            case BASE64:
                json = new String(urlSafeDecode(p), StandardCharsets.UTF_8);
                break;
            case QUHASH:
                json = safeEnvelopeDecrypt(p, ENCRYPT_KEY);
                break;
            default:
                throw new BadRequest("format " + format + " is not one the client sends");
        }
        try {
            return new JSONObject(json);
        } catch (JSONException ex) {
            throw new BadRequest("p is not JSON");
        }
    }

    /** The reply body the client's NetworkDefine.Decrypt_Reply opens. */
    static String encodeReply(JSONObject reply) {
        return EnvelopeCodec.encrypt(reply.toString(), REPLY_KEY);
    }

    /**
     * The JSON payload of "sig.payload" when sig is the signature of payload under one of keys;
     * null otherwise.
     */
    static JSONObject verifySignedRequest(String signedRequest, Collection<String> keys) {
        int dot = signedRequest.indexOf('.');
        if (dot < 0) {
            return null;
        }
        String sig = signedRequest.substring(0, dot);
        String payload = signedRequest.substring(dot + 1);
        byte[] sigHex;
        try {
            sigHex = urlSafeDecode(sig);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String key : keys) {
            byte[] expected = hmacSha256Hex(payload, key).getBytes(StandardCharsets.UTF_8);
            if (MessageDigest.isEqual(expected, sigHex)) {
                try {
                    return new JSONObject(new String(urlSafeDecode(payload), StandardCharsets.UTF_8));
                } catch (JSONException | IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** UjTools.Hash_Hmac("HmacSHA256", data, key): lower-case hex. */
    static String hmacSha256Hex(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** URL-safe or standard Base64, padded or not (Base64Kit writes both kinds). */
    static byte[] urlSafeDecode(String text) {
        String s = text.trim().replace('+', '-').replace('/', '_');
        while (s.endsWith("=")) {
            s = s.substring(0, s.length() - 1);
        }
        return Base64.getUrlDecoder().decode(s);
    }

    /*
     * The library's ciphers report a wrong key through android.util.Log, which has no native side
     * outside Robolectric; any failure counts as "can't be read".
     */
    private static String safeXxteaDecrypt(String text, String key) throws BadRequest {
        try {
            return XxteaCipher.decrypt(text, key);
        } catch (Throwable t) {
            throw new BadRequest("e can't be read");
        }
    }

    private static String safeEnvelopeDecrypt(String text, String key) throws BadRequest {
        String plain;
        try {
            plain = EnvelopeCodec.decrypt(text, key);
        } catch (Throwable t) {
            throw new BadRequest("p can't be read");
        }
        if (plain.isEmpty()) {
            throw new BadRequest("p can't be read");
        }
        return plain;
    }
}
