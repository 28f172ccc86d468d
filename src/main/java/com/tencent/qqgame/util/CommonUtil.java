/*
 * Static helpers for random numbers, array lookups, hex conversion, an asynchronous SMS send, URL
 * opening and text wrapping. wrapText splits on CRLF with split, then on LF with splitArray, and
 * hands the paragraphs to wrapParagraphs. That method calls wrapLines on each paragraph and
 * flattens the results into one array of lines, measured with the given Paint.
 */
package com.tencent.qqgame.util;

import android.graphics.Paint;
import android.os.Looper;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

public class CommonUtil {

    /**
     * 返回一个随机的整数
     * 
     * @param low
     *            最小值
     * @param high
     *            最大值
     * @return 结果值
     */
    public static int randomInt(int low, int high) {
        // The result depends only on the current millisecond and the range. high must be at least
        // low, and low == high returns low.
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        // >>> 1 clears the sign bit so the remainder is never negative; for low=1 and high=6 the
        // remainder is 0..5 and the result is 1..6.
        int value = (random.nextInt() >>> 1) % (high - low + 1) + low;
        return value;
    }

    /**
     * 在一个数组中，找到相应的元素
     */
    public static int indexOf(int element, int[] array) {
        // Linear scan that returns the first match, or -1 when the element is absent or the array
        // is null.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == element) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    public static int indexOf(int element, short[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == element) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Compares references with ==, not equals, so an equal but distinct object is not found.
     */
    public static int indexOf(Object element, Object[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == element) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the index in matches of the first entry that starts exactly at position index of
     * str, or -1. Earlier entries win, so with matches {"a", "ab"} at "ab" the result is 0.
     * matches must be non-null.
     */
    public static int indexOfAny(String str, int index, String[] matches) {
        for (int i = 0; i < matches.length; i++) {
            if (str.indexOf(matches[i], index) == index) {
                return i;
            }
        }
        return -1;
    }

    static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

    public static String toHex(byte[] data) {
        StringBuffer ret = new StringBuffer(data.length * 2);
        for (int x = 0; x < data.length; x++) {
            // The byte is sign-extended to int, shifted and masked to its high nibble: 0xAB
            // becomes 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA.
            ret.append(hexDigits[data[x] >>> 4 & 0x0f]);
            ret.append(hexDigits[data[x] & 0x0f]);
        }
        return ret.toString();
    }

    public static void sendSms(String number, String contents, byte mode) {
        // Sends on a new Timer's background thread with no delay, so the call returns before the
        // message goes out.
        Timer timer = new Timer();
        timer.schedule(new SmsSendTask(number, contents), 0);
    }

    public static String[] wrapText(String text, Paint font, int firstLineWidth, int nextLineWidth, boolean hasEmoji) {
        if (text == null) return null;
        // CRLF is split first so that the LF split below leaves no stray CR at line ends.
        final String[] nt = split(text, "\r\n");
        final String[] ptext = splitArray(nt, "\n");
        return wrapParagraphs(ptext, font, firstLineWidth, nextLineWidth, hasEmoji);
    }

    /**
     * Splits on the literal string c, keeping empty pieces and always adding the tail: "a,,b" on
     * "," gives ["a", "", "b"], and "" gives [""]. c must be non-empty.
     */
    public static String[] split(String str, String c) {
        if (str == null || c == null) {
            return null;
        }

        Vector vector = new Vector();
        int searchPos = 0;
        int oldPos = 0;
        String[] result;
        while ((searchPos = str.indexOf(c, oldPos)) >= 0) {
            vector.addElement(str.substring(oldPos, searchPos));
            oldPos = searchPos + c.length();
        }

        vector.addElement(str.substring(oldPos));

        result = new String[vector.size()];
        vector.copyInto(result);
        vector.removeAllElements();
        return result;
    }

    /**
     * Greedy wrap: measures text from start through i, and when that passes maxwidth it closes the
     * line before i and starts the next line at i with nextLineMaxWidth. Lines are appended to vec
     * when it is given, so a recursive call returns the whole paragraph. With 30-pixel characters
     * and maxwidth 100, "abcd" gives ["abc", "d"].
     */
    private static String[] wrapLines(Vector vec, String text, Paint font, int maxwidth, int nextLineMaxWidth,
            boolean hasEmoji) {

        // Empty input still yields one empty line, so a blank paragraph keeps its place.
        if ((text == null) || (text.length() == 0)) return new String[] { "" };

        Vector lines = null;
        if (vec == null) lines = new Vector();
        else lines = vec;
        int start = 0;
        int lastPos = 0;
        int i = 0;
        for (int txtLen = text.length(); i < txtLen; i++) {
            char ch = 0;

            if (hasEmoji) {
                ch = text.charAt(i);
                if (ch == '/') {
                    int index = -1;
                    // A '/' followed by a name in SpriteBank.EMOJI_NAMES counts as one emoji of
                    // width emojiAdvance.
                    index = indexOfAny(text, i + 1, SpriteBank.EMOJI_NAMES);
                    if (index != -1) {
                        int lenOfemoji = SpriteBank.EMOJI_NAMES[index].length() + 1;
                        lastPos += SpriteBank.emojiAdvance;
                        // 超过了
                        if (lastPos > maxwidth) {
                            lines.addElement(text.substring(start, i));

                            // The rest, starting with this emoji, is wrapped by a recursive call
                            // that adds to the same vector, and its result is returned as is.
                            return wrapLines(lines, text.substring(i), font, nextLineMaxWidth, nextLineMaxWidth,
                                    hasEmoji);
                        } else {
                            if (i == txtLen - lenOfemoji) {
                                lines.addElement(text.substring(start, txtLen));
                                break;
                            }
                            // Skips the emoji name; the loop's i++ then moves past its last
                            // character.
                            i += (lenOfemoji - 1);
                        }
                        continue;
                    }
                }
            }
            // 如果找不到emoji或者无需支持emoji
            lastPos = (int) Math.ceil(font.measureText(text, start, i + 1));
            if (lastPos > maxwidth) {
                // 超过一行显示的最大长度
                lines.addElement(text.substring(start, i));
                // i-- offsets the loop's i++, so the character that overflowed is measured again
                // as the first of the new line.
                start = i--;// 开始新的一行
                maxwidth = nextLineMaxWidth;
                lastPos = 0;
            } else {
                // 已经到了结尾
                if (i == txtLen - 1) {
                    lines.addElement(text.substring(start, txtLen));
                    break;
                }
            }
        }
        // 返回字符串
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Only the first line of the first non-null paragraph gets maxwidth; every later line gets
     * nextLineMaxWidth. A nextLineMaxWidth of zero or less returns the paragraphs unwrapped.
     */
    private static String[] wrapParagraphs(String[] text, Paint font, int maxwidth, int nextLineMaxWidth,
            boolean hasEmoji) {
        if (text == null) return null;
        if (nextLineMaxWidth <= 0) return text;

        String[][] lines = new String[text.length][];
        int n = 0;

        for (int i = 0; i < text.length; i++) {
            if (text[i] != null) {
                lines[i] = wrapLines(null, text[i], font, maxwidth, nextLineMaxWidth, hasEmoji);
                n += lines[i].length;
                maxwidth = nextLineMaxWidth;
            }
        }
        String[] result = new String[n];
        n = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                System.arraycopy(lines[i], 0, result, n, lines[i].length);
                n += lines[i].length;
                lines[i] = null;
            }
        }

        return result;
    }

    /**
     * Splits each entry on c and flattens the pieces in order, skipping null entries: ["a\nb",
     * "c"] on "\n" gives ["a", "b", "c"].
     */
    private static String[] splitArray(String[] text, String c) {
        if (text == null || c == null) return null;

        String[][] lines = new String[text.length][];
        int n = 0;

        for (int i = 0; i < text.length; i++) {
            if (text[i] != null) {
                lines[i] = split(text[i], c);
                n += lines[i].length;
            }
        }
        String[] result = new String[n];
        n = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                System.arraycopy(lines[i], 0, result, n, lines[i].length);
                n += lines[i].length;
                lines[i] = null;
            }
        }

        return result;
    }

    public static void openUrl(String url, String hallGid) {
        if (url == null || url.length() == 0) return;
        new BrowserLaunchHandler(Looper.getMainLooper(), url, hallGid).sendEmptyMessage(0);
    }

    /**
     * Accepts only ASCII 0-9, so signs and spaces fail; an empty string returns true.
     */
    public static boolean isDigits(String str) {
        if (str == null) return false;

        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < '0' || chars[i] > '9') return false;
        }
        return true;
    }

    /**
     * Returns 0 for null or unparsable text, so a result of 0 cannot be told apart from a failed
     * parse.
     */
    public static long parseLong(String str) {
        long l = 0;
        try {
            l = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Reverse of toHex: expects lowercase hex digits in pairs, so "ab" gives c1=10, c2=11 and the
     * byte 0xAB. A trailing odd character is ignored.
     */
    public static byte[] hexToBytes(final String source) {
        byte[] data = new byte[source.length() / 2];
        for (int x = 0; x < data.length; x++) {
            int c1 = source.charAt(x * 2);
            int c2 = source.charAt(x * 2 + 1);
            if (c1 >= 97) {
                c1 = c1 - 97 + 10;
            } else {
                c1 = c1 - 48;
            }
            if (c2 >= 97) {
                c2 = c2 - 97 + 10;
            } else {
                c2 = c2 - 48;
            }
            data[x] = (byte) ((c1 << 4 | c2) & 0xFF);
        }
        return data;
    }
}
