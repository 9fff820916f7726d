package com.prideren.leparent.common;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类: password rule, digests and the password cipher shared with the server.
 */
public class Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 密码为 6-16 位字母或数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isOKPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Lower-case 32-digit hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        return toHex(digest(text.getBytes(UTF_8)));
    }

    /**
     * Base64 (no line breaks) of AES/ECB/PKCS5Padding over the UTF-8 bytes of text; the AES key is
     * the 16 bytes of MD5(key).
     */
    public static String encryptString(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest(key.getBytes(UTF_8)), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String compatNullString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Lower-case hex MD5 of a file's content, or "" when the file can't be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
