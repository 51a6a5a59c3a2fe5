/*
 * Static text helpers on an enum with no constants, so it is never instantiated. One method turns
 * backslash-u escape sequences back into the characters they encode. The other reports whether a
 * string holds a character from the basic CJK ideograph block.
 */
package com.u2.sdk.net;

public enum HanSHelper {
    ;
    /**
     * 将Unicode字符串转换为中文
     *
     * @param unicodeStr Unicode字符串
     * @return 中文字符串
     */
    public static String convertUnicodeToChinese(String unicodeStr) {
        if (unicodeStr != null && unicodeStr.contains("\\u")) {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            // The scan runs left to right. Each full six-character escape becomes one char; for
            // example, the text x, backslash-u0041, y becomes xAy. A backslash with fewer than
            // five characters after it is copied unchanged.
            while (index < unicodeStr.length()) {
                // 需要完整的 \\uXXXX 共 6 个字符
                if ('\\' == unicodeStr.charAt(index) && index + 6 <= unicodeStr.length() && unicodeStr.startsWith("\\u", index)) {
                    // If these four characters are not hex digits, parseInt throws
                    // NumberFormatException and the whole call fails.
                    String hex = unicodeStr.substring(index + 2, index + 6);
                    builder.append(Character.toChars(Integer.parseInt(hex, 16)));
                    index += 6;
                } else {
                    builder.append(unicodeStr.charAt(index));
                    index += 1;
                }
            }
            unicodeStr = builder.toString();
        }
        return unicodeStr;
    }

    /**
     * 判断字符串是否包含中文字符
     */
    public static boolean isContainsChineseCharacters(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }

        // Each UTF-16 unit is checked against U+4E00 to U+9FFF. Punctuation, full-width forms and
        // supplementary ideographs therefore give false, while "ab中" returns true at its third
        // char.
        for (char c : input.toCharArray()) {
            // 中文标点符号和全角字符的Unicode范围可能不同，这里仅以中文字符为例
            if ('\u4e00' <= c && c <= '\u9fff') {
                return true;
            }
        }

        return false;
    }

}
