/*
 * Provides static string helpers: position-based replacement, readable dumps of objects,
 * throwables and arrays, MD5 hex digests, null and whitespace checks, full-width and half-width
 * conversion, regex extraction, random digit strings and bracket clean-up. The methods share no
 * state beyond constants. The width converters rely on full-width forms of printable ASCII lying a
 * fixed 65248 code points above their ASCII forms, with the space handled on its own.
 */
package com.brilarex.lib.video.until;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * description：字符串工具类
 */
public final class StringUtil {

    /**
     * NULL
     */
    private static final String NULL = "null";
    /**
     * 空字符串 ""
     */
    private static final String EMPTY = "";

    /**
     * 私有构造函数
     */
    private StringUtil() {
    }

    /**
     * 字符串替换
     *
     * @param source
     * @param start
     * @param replace
     * @return
     */
    public static String replace(String source, int start, String replace) {
        // start is 1-based, and the character at that position is replaced, e.g. replace("abcde",
        // 3, "X") keeps "ab", adds "X" and resumes at index 3, giving "abXde"; a start below 1 or
        // past length plus one throws StringIndexOutOfBoundsException.
        return source.substring(0, start - 1) + replace
                + source.substring(start, source.length());
    }

    /**
     * 字符串替换
     *
     * @param source
     * @param start
     * @param end
     * @param str
     * @return
     */
    public static String replace(String source, int start, int end, String str) {
        // Positions are 1-based, and positions start through end-1 are replaced, e.g.
        // replace("abcdef", 2, 4, "X") gives "a" + "X" + "def" = "aXdef".
        return source.substring(0, start - 1) + str
                + source.substring(end - 1, source.length());
    }

    /**
     * 超全字符串转换
     *
     * @param o 任意数据类型
     */
    public static String parseObj2Str(Object o) {
        // A null argument gives the text "null".
        if (o == null) {
            return NULL;
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Throwable) {
            Throwable e = (Throwable) o;
            // The throwable's own text is followed directly by its cause's text, or "null" when
            // there is no cause, then by one indented "at" line per stack frame; the cause's own
            // frames are not listed.
            sb.append(e).append(e.getCause());
            StackTraceElement[] stes = e.getStackTrace();
            if (stes != null) {
                for (StackTraceElement ele : stes) {
                    sb.append("\n\tat ").append(ele);
                }
            }
            return sb.toString();
        }
        // Object[] matches arrays of any reference type; each element is dumped recursively, and
        // every element, the last one included, is followed by a comma, e.g. {"a", null} as a
        // String[] gives "String[][a,null,]". Primitive arrays fall through to toString.
        if (o instanceof Object[]) {
            Object[] array = (Object[]) o;
            sb.append(array.getClass().getSimpleName());
            sb.append("[");
            for (Object obj : array) {
                sb.append(parseObj2Str(obj)).append(",");
            }
            sb.append("]");
            return sb.toString();
        }
        return o.toString();
    }

    /**
     * 获取字符串的MD5编码
     *
     * @param orignal   原始字符串
     * @param charsetStr 字符集
     */
    public static String string2Md5(String orignal, String charsetStr) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The digest goes through bytes2Hex, so the result is 32 uppercase hex characters; an
        // unknown charset name throws UnsupportedEncodingException.
        MessageDigest md = java.security.MessageDigest.getInstance("MD5");//获取MD5信息摘要对象
        md.reset();
        md.update(orignal.getBytes(charsetStr));
        return bytes2Hex(md.digest());
    }

    /**
     * 二进制转字符串
     *
     * @param bytes 字节数组
     */
    public static String bytes2Hex(byte[] bytes) {
        StringBuilder strBuilder = new StringBuilder();
        // E.g. byte -1 masks to 255 and gives "FF", while byte 10 gives "a", which is padded and
        // uppercased to "0A".
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);//将每一个byte做一个与运算 0xff; 0xff为十六进制，二进制为1111 1111
            if (hex.length() < 2) {//凡是byte转换成为16进制字符都是两位的
                strBuilder.append(0);//高位补0
            }
            strBuilder.append(hex.toUpperCase(Locale.ENGLISH)); //变成大写
        }
        return strBuilder.toString();
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isNull(String str) {
        // Also treats the literal text "null" as empty, so the output of parseObj2Str(null) counts
        // as null; whitespace-only strings do not.
        return EMPTY.equals(str) || NULL.equals(str) || str == null;
    }

    /**
     * 判断字符串是否为空或包含空白字符
     *
     * @param str
     * @return
     */
    public static boolean containSpace(String str) {

        // Both null and "" count as containing space; otherwise any character
        // Character.isWhitespace accepts, such as a tab or newline, returns true.
        if (str == null || str.equals("")) {
            return true;
        }
        // 遍历指定字符串
        for (char c : str.toCharArray()) {
            // 如果存在空白字符
            if (Character.isWhitespace(c)) {
                return true;
            }
        }

        return false;
    }

    private static final char DBC_SPACE = ' ';// 半角空格
    /**
     * The full-width space lies outside the shifted range, so it is mapped directly rather than by
     * CONVERT_STEP.
     */
    private static final char SBC_SPACE = 12288;// 全角空格
    private static final char SBC_CHAR_START = 65281;// 全角!
    private static final char SBC_CHAR_END = 65374;// 全角～
    private static final char DBC_CHAR_START = 33;// 半角!
    private static final char DBC_CHAR_END = 126;// 半角～
    /**
     * E.g. full-width '!' at 65281 minus 65248 gives 33, the ASCII '!'.
     */
    private static final int CONVERT_STEP = 65248;// 全角半角转换间隔

    /**
     * @param str 1、String -> 2、object, 直接调用 str,toString(), 可能导致空指针
     */
    public static String parseStr(Object str) {
        // This overload trims; the CharSequence overload below does not, and Java picks that one
        // for String arguments, so parseStr(" a ") returns " a " untrimmed.
        return str != null ? String.valueOf(str).trim() : null;
    }

    /**
     * @param str 1、String -> 2、CharSquence, 直接调用 str,toString(), 可能导致空指针
     */
    public static String parseStr(CharSequence str) {
        return str != null ? String.valueOf(str) : null;
    }

    /**
     * 全角转半角
     *
     * @param src
     * @return
     */
    public static String qj2bj(String src) {
        // A null input is returned as is.
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());

        char[] ca = src.toCharArray();

        for (int i = 0; i < src.length(); i++) {
            // E.g. full-width 'A' at 65313 becomes 65313 - 65248 = 65, the ASCII 'A'.
            if (ca[i] >= SBC_CHAR_START && ca[i] <= SBC_CHAR_END) { // 如果位于全角！到全角～区间内
                buf.append((char) (ca[i] - CONVERT_STEP));
            } else if (ca[i] == SBC_SPACE) { // 如果是全角空格
                buf.append(DBC_SPACE);
            } else { // 不处理全角空格，全角！到全角～区间外的字符
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    /**
     * 半角转全角
     *
     * @param src
     * @return
     */
    public static String bj2qj(String src) {
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());
        char[] ca = src.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            // The ASCII space is checked first because it lies just below DBC_CHAR_START and has
            // its own full-width form.
            if (ca[i] == DBC_SPACE) { // 如果是半角空格，直接用全角空格替代
                buf.append(SBC_SPACE);
            } else if ((ca[i] >= DBC_CHAR_START) && (ca[i] <= DBC_CHAR_END)) { // 字符是！到～之间的可见字符
                // E.g. '1' at 49 becomes 49 + 65248 = 65297, the full-width '1'.
                buf.append((char) (ca[i] + CONVERT_STEP));
            } else { // 不对空格以及ascii表中其他可见字符之外的字符做任何处理
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    /**
     * 获取串中特定模式的字符串，以“|”分隔
     *
     * @param input   待搜索的字符串
     * @param pattern 匹配模式
     */
    public static String getSpecContent(String input, String pattern) {
        // The pattern is compiled on every call, and an invalid pattern throws
        // PatternSyntaxException.
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(input);
        StringBuilder buf = new StringBuilder(64);
        // Each non-overlapping match is appended with a trailing '|', and the last '|' is removed
        // below, e.g. input "a1b22" with pattern \d+ gives "1|22"; no match gives "".
        while (m.find()) {
            buf.append(m.group()).append("|");
        }
        int count = buf.length();
        if (count > 0) {
            buf.deleteCharAt(count - 1);
        }
        return buf.toString();
    }

    /**
     * 获得随机数字串
     *
     * @param size 随机数字串的长度
     */
    public static String getRandomStr(int size) {
        // Seeded from the current time in milliseconds, so calls within the same millisecond
        // return the same digits; size 0 gives "", and a negative size throws when the builder is
        // created.
        StringBuilder buf = new StringBuilder(size);
        long now = new Date().getTime();
        Random r = new java.util.Random(now);
        for (int i = 0; i < size; i++) {
            buf.append((char) ('0' + r.nextInt(10)));
        }
        return buf.toString();
    }

    /**
     * 手机号码匹配模式
     */
    public static final String PATTERN_TEL = "(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9}))(?!\\d)";

    /**
     * 将全角的【】！替换为半角字符，并清除『』
     *
     * @throws PatternSyntaxException {@link Pattern#compile(String)}
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // replaceAll takes regexes, but these characters have no special meaning, so they are
        // replaced literally; a null str throws.
        String resultStr = str.replaceAll("【", "[");
        resultStr = resultStr.replaceAll("】", "]");
        resultStr = resultStr.replaceAll("！", "!");
        String regEx = "[『』]"; // 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(resultStr);
        // The two corner brackets are deleted and surrounding whitespace is trimmed, e.g.
        // "【a】『b』！" becomes "[a]b!".
        resultStr = m.replaceAll("");
        return resultStr.trim();
    }

    /**
     * 把全角字符转换成半角字符
     *
     * @param input
     */
    public static String ToDBC(String input) {
        // Uses the same mapping as qj2bj, with the bounds written as 65280 < c < 65375, i.e. 65281
        // to 65374; unlike qj2bj, it throws on null and edits a char array in place.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == SBC_SPACE) {
                c[i] = DBC_SPACE;

                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - CONVERT_STEP);
        }
        return new String(c);
    }
}
