// Stand-in of the platform server (sign-in and billing service): the sign, password-encryption and
// ID-card rules it shares with the client.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private Codec() {
    }

    /** 小写十六进制 MD5（UTF-8），同客户端 Tool.Md5 */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 请求签名：md5(body + appKey)，同客户端 DesTool.getSign */
    static String sign(String body, String appKey) {
        return md5(body + appKey);
    }

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String randomPassword() {
        return random(CHARS, 8);
    }

    static String randomDigits(int n) {
        return random("0123456789", n);
    }

    /** 客户端 AESHelper 的格式：Base64(JSON{value, iv, sign})，key = md5(appKey) 前16位 */
    static String encrypt(String plain, String appKey) {
        try {
            String key = md5(appKey).substring(0, 16);
            String iv = random(CHARS, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            String value = Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            JsonObject o = new JsonObject();
            o.addProperty("value", value);
            o.addProperty("iv", iv);
            o.addProperty("sign", md5(iv + value + key));
            return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解密客户端发来的密码；格式或签名不对时返回 null */
    static String decrypt(String data, String appKey) {
        try {
            String key = md5(appKey).substring(0, 16);
            JsonObject o = JsonParser.parseString(
                    new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            String value = o.get("value").getAsString();
            String iv = o.get("iv").getAsString();
            if (!md5(iv + value + key).equals(o.get("sign").getAsString())) {
                return null;
            }
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** 18位居民身份证：校验码与出生日期都对时返回周岁年龄，否则 -1 */
    static int idCardAge(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate now = LocalDate.now();
            if (birth.isAfter(now) || birth.getYear() < 1900) {
                return -1;
            }
            return java.time.Period.between(birth, now).getYears();
        } catch (Exception e) {
            return -1;
        }
    }
}
