package app.security;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Logging helper that prefixes tags and can mask message content.
 */
public class SecurityLog {
    //遮蔽星号*
    private static final String STAR_MASK = "*";
    /**
     * Each character is matched on its own, so this decides which ones count toward masking:
     * digits, ASCII letters and the CJK range given all match, while spaces and most punctuation
     * do not.
     */
    public static final Pattern VISIBLE_CHAR_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * Prints an error log without masking.
     *
     * @param tag printed TAG
     * @param msg print message content
     */
    public static void logError(String tag, String msg) {
        // Null or empty messages are dropped without logging.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(buildTag(tag), formatForLog(msg, false));
    }

    /**
     * Prints an error log, optionally masking the message.
     *
     * @param tag       print TAG
     * @param msg       print content
     * @param needCover Whether confidential data needs to be confusing
     */
    public static void logErrorWithMask(String tag, String msg, boolean needCover) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(buildTag(tag), formatForLog(msg, needCover));
    }

    /**
     * Get a set of string results for printing results。
     *
     * @param content   Write content.
     * @param needCover Whether confidential data needs to be confusing
     * @return the text to log, empty if the content is empty
     */
    public static String formatForLog(String content, boolean needCover) {
        // 1024 >> 1 gives an initial capacity of 512 chars, and longer content grows the buffer.
        // Null or empty content returns "" whatever needCover is.
        StringBuilder buffer = new StringBuilder(1024 >> 1);
        if (!TextUtils.isEmpty(content)) {
            if (needCover) {
                buffer.append(mask(content));
            } else {
                buffer.append(content);
            }
        }
        return buffer.toString();
    }

    public static String buildTag(String tag) {
        // Every tag from this class carries the same prefix, so all of its output can be filtered
        // together.
        return "SecurityComp10300302: " + tag;
    }

    public static void logInfo(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.i(buildTag(tag), formatForLog(msg, false));
    }

    /**
     * Masks every second visible character of the string with '*'.
     *
     * @param str text to mask
     * @return the masked text
     */
    public static String mask(String str) {
        // Null and empty input are returned unchanged, so the result can be null.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        int strLength = str.length();
        // A single character is masked entirely
        if (strLength == 1) {
            // A lone character becomes "*" even when it is not a visible character.
            return STAR_MASK;
        }

        StringBuilder buffer = new StringBuilder(strLength);

        // index counts only visible characters, starting at 1, so the 2nd, 4th and later even ones
        // are masked. For example, "ab-cd" gives "a*-c*": the dash is kept and not counted, and
        // the length never changes.
        int index = 1;
        for (int i = 0; i < strLength; i++) {
            char character = str.charAt(i);

            // Only visible characters are counted; every even-numbered one is masked
            if (VISIBLE_CHAR_PATTERN.matcher(String.valueOf(character)).matches()) {
                if (index % 2 == 0) {
                    character = '*';
                }
                index++;
            }
            buffer.append(character);
        }
        return buffer.toString();
    }
}
