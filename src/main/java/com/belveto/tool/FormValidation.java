package com.belveto.tool;

/**
 * Checks of what the user types in the account screens.
 */
public class FormValidation {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        // matches() needs the whole text to match, so a "+86" prefix or spaces make it fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 6 to 20 letters and digits, with at least one of each.
     */
    public static boolean isPwd(String pwd) {
        // The lookaheads ask for at least one letter and one digit: "abc123" passes, while
        // "abcdef" and "123456" fail.
        return pwd != null && pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{6,20}");
    }

    /**
     * Exactly 6 digits.
     */
    public static boolean payPassword(String pwd) {
        // Exactly six digits, with no spaces or signs allowed.
        return pwd != null && pwd.matches("\\d{6}");
    }

    /**
     * Chinese characters, letters and the middle dot of transliterated names only.
     */
    public static boolean isName(String name) {
        // An empty name fails, because + needs at least one character.
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z·]+");
    }

    /**
     * Length with each Chinese character counted as 2.
     */
    public static int count(String text) {
        if (text == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For example, "中a" counts 3; null counts 0.
            n += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return n;
    }
}
