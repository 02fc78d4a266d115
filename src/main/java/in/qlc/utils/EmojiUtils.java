package in.qlc.utils;

public class EmojiUtils {

    /**
     * True when the text holds a code point from the emoji blocks: pictographs, emoticons,
     * transport, flags and the other U+1F000 to U+1FAFF symbols, the miscellaneous symbols and
     * dingbats (U+2600 to U+27BF), the technical and arrow symbols drawn as emoji (U+2300 to
     * U+23FF, U+2B00 to U+2BFF), and the emoji presentation selector U+FE0F.
     */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if ((codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                    || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                    || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                    || codePoint == 0xFE0F) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
