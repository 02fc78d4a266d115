/*
 * Supplies a one-element InputFilter array for setFilters that limits text entry to letters,
 * digits and space characters. Each insertion is scanned: any surrogate or other-symbol character
 * drops the whole insertion, other disallowed characters are stripped, and an insertion where
 * every character is allowed is left untouched.
 */
package in.qlc.DatabaseTables.dialog;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class EmojiFilter
{
    public static InputFilter[] getFilter()
    {
        return new InputFilter[]
                {
                        new InputFilter()
                        {
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                            {
                                StringBuilder builder = new StringBuilder(end - start);
                                boolean keepOriginal = true;
                                // Scans only the inserted range of source, from start up to end;
                                // dest and the range being replaced are not examined.
                                for (int i = start; i < end; i++)
                                {
                                    int type = Character.getType(source.charAt(i));
                                    // Characters outside the Basic Multilingual Plane, including
                                    // most emoji, arrive as surrogate pairs, so one such character
                                    // rejects everything typed or pasted in this call; "ab"
                                    // followed by one emoji yields "".
                                    if (type == Character.SURROGATE || type==Character.OTHER_SYMBOL)
                                    {
                                        return "";
                                    }
                                    char c = source.charAt(i);
                                    if (isCharAllowed(c))
                                    {
                                        builder.append(c);
                                    }
                                    else
                                    {
                                        keepOriginal = false;
                                    }
                                }
                                if (keepOriginal)
                                {
                                    // Returning null tells the framework to accept the source
                                    // unchanged.
                                    return null;
                                }
                                else
                                {
                                    if (source instanceof Spanned)
                                    {
                                        SpannableStringBuilder sp = new SpannableStringBuilder(source, start, end);
                                        // For styled input the spans are kept by copying the range
                                        // and deleting from the end, so earlier indices stay
                                        // valid; "a-b" loses the '-' and returns "ab".
                                        for (int i = end - start - 1; i >= 0; i--)
                                        {
                                            if (!isCharAllowed(sp.charAt(i)))
                                            {
                                                sp.delete(i, i + 1);
                                            }
                                        }
                                        return sp;
                                    }
                                    else
                                    {
                                        return builder;
                                    }
                                }
                            }
                        }

                };
    }

    private static boolean isCharAllowed(char c)
    {
        return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
    }
}
