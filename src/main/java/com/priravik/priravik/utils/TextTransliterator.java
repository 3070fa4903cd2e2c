/*
 * Converts text between upper- and lower-case Russian Cyrillic and a Latin letter scheme, in both
 * directions. toLatin upper-cases each char, looks it up in toLatinChar's table, and lower-cases
 * the result when the input char was lower case. toCyrillic scans left to right. It first tries
 * sequences that start with J, then two-letter sequences that end in H, then single letters. It
 * throws IllegalArgumentException for a J or H combination it does not know. Chars outside the
 * tables pass through unchanged in both directions.
 */
package com.priravik.priravik.utils;

public class TextTransliterator {

    /**
     * Callers pass upper-case Cyrillic constants, so false keeps the capital and true gives the
     * small letter.
     */
    private static char applyCase(char c, boolean lower){
        if (lower)
            c = Character.toLowerCase(c);
        return c;
    }

    /**
     * Expects an upper-case letter; a lower-case Cyrillic char matches no case and comes back
     * unchanged. Some letters map to several chars, for example 'Щ' gives "SHH".
     */
    public static String toLatinChar(char ruCode){
        String latCode;
        switch (ruCode){
            case 'А':
                latCode = "A";
                break;
            case 'Б':
                latCode = "B";
                break;
            case 'В':
                latCode = "V";
                break;
            case 'Г':
                latCode = "G";
                break;
            case 'Д':
                latCode = "D";
                break;
            case 'Е':
                latCode = "E";
                break;
            case 'Ё':
                latCode = "JO";
                break;
            case 'Ж':
                latCode = "ZH";
                break;
            case 'З':
                latCode = "Z";
                break;
            case 'И':
                latCode = "I";
                break;
            case 'Й':
                latCode = "Y";
                break;
            case 'К':
                latCode = "K";
                break;
            case 'Л':
                latCode = "L";
                break;
            case 'М':
                latCode = "M";
                break;
            case 'Н':
                latCode = "N";
                break;
            case 'О':
                latCode = "O";
                break;
            case 'П':
                latCode = "P";
                break;
            case 'Р':
                latCode = "R";
                break;
            case 'С':
                latCode = "S";
                break;
            case 'Т':
                latCode = "T";
                break;
            case 'У':
                latCode = "U";
                break;
            case 'Ф':
                latCode = "F";
                break;
            case 'Х':
                latCode = "KH";
                break;
            case 'Ц':
                latCode = "C";
                break;
            case 'Ч':
                latCode = "CH";
                break;
            case 'Ш':
                latCode = "SH";
                break;
            case 'Щ':
                latCode = "SHH";
                break;
            case 'Ъ':
                latCode = "JHH";
                break;
            case 'Ы':
                latCode = "IH";
                break;
            case 'Ь':
                latCode = "JH";
                break;
            case 'Э':
                latCode = "EH";
                break;
            case 'Ю':
                latCode = "JU";
                break;
            case 'Я':
                latCode = "JA";
                break;
            // Latin letters, digits, punctuation and lower-case input are returned as a one-char
            // string.
            default:
                latCode = String.valueOf(ruCode);
        }
        return latCode;
    }

    public static String toLatin(String str){
        // Doubled capacity because many letters expand to two or three Latin chars.
        StringBuilder builder = new StringBuilder(str.length()*2);
        char curr;
        String subst;
        for(char c : str.toCharArray()){
            // Upper-casing first lets one table serve both cases.
            curr = Character.toUpperCase(c);
            subst = toLatinChar(curr);
            // A char that changed when upper-cased was lower case, so 'ж' becomes "ZH" and then
            // "zh". A lower-case Latin 'a' also ends as "a".
            if (c != curr)
                subst = subst.toLowerCase();
            builder.append(subst);
        }
        return builder.toString();
    }

    public static String toCyrillic(String str){
        // Each loop pass appends exactly one char and consumes at least one, so the output is
        // never longer than the input.
        StringBuilder builder = new StringBuilder(str.length());
        int i = 0;
        char curr, next, nextNext;
        while (i < str.length()){
            curr = str.charAt(i);
            // Case comes from the first letter of a sequence only, so "Zh" and "ZH" both give Ж
            // while "zH" gives ж.
            boolean lower = Character.isLowerCase(curr);
            curr = Character.toUpperCase(curr);
            // J always starts a multi-letter sequence, so the J itself is consumed here and the
            // switch reads the letter after it.
            if (curr == 'J'){
                i++;
                // A J at the very end is dropped with no output: i already equals the length, and
                // continue ends the loop.
                if (i < str.length())
                    curr = Character.toUpperCase(str.charAt(i));
                else
                    continue;
                switch (curr){
                    case 'A': builder.append(applyCase('Я', lower)); break;
                    case 'U': builder.append(applyCase('Ю', lower)); break;
                    // "JHH" gives Ъ and consumes the extra H; "JH" followed by anything else, or
                    // at the end, gives Ь.
                    case 'H':
                        if ((i+1) < str.length()){
                            next = Character.toUpperCase(str.charAt(i+1));
                            if (next == 'H'){
                                builder.append(applyCase('Ъ', lower));
                                i++;
                            }else
                                builder.append(applyCase('Ь', lower));
                        }
                        else
                            builder.append(applyCase('Ь', lower));
                        break;
                    case 'O': builder.append(applyCase('Ё', lower)); break;
                    // Any other letter after J throws, for example "JX"; the reported position is
                    // that of the letter after J.
                    default: throw new IllegalArgumentException("Illegal transliterated symbol '" + curr +"' at position "+ i);
                }
            }
            else if (
                    ((i+1) < str.length()) &&
                 Character.toUpperCase((str.charAt(i+1))) == 'H'){

                // Reached when the next char is H. Only the pairs ZH, KH, CH, SH, EH and IH are
                // accepted, so input such as "AH" throws.
                switch (curr){
                    case 'Z': builder.append(applyCase('Ж', lower)); break;
                    case 'K': builder.append(applyCase('Х', lower)); break;
                    case 'C': builder.append(applyCase('Ч', lower)); break;
                    case 'S':
                        // "SHH" gives Щ: the extra i++ here plus the two below consume all three
                        // letters.
                        if ((i+2) < str.length()){
                            nextNext = Character.toUpperCase(str.charAt(i+2));
                            if (nextNext == 'H'){
                                builder.append(applyCase('Щ',lower));
                                i++;
                            }else
                                builder.append(applyCase('Ш', lower));
                        }
                        else
                            builder.append(applyCase('Ш', lower));
                        break;
                    case 'E': builder.append(applyCase('Э', lower)); break;
                    case 'I': builder.append(applyCase('Ы', lower)); break;
                    default: throw new IllegalArgumentException("Illegal transliterated symbol '" + curr +"' at position "+ i);
                }
                // Skips the H; with the increment at the end of the loop, the pair consumes two
                // chars.
                i++;
            }
            else {
                // Single-letter mapping. H, X, W, digits, spaces and Cyrillic input fall to the
                // default and are kept.
                switch (curr) {
                    case 'A':
                        curr = applyCase('А', lower);
                        break;
                    case 'B':
                        curr = applyCase('Б', lower);
                        break;
                    case 'V':
                        curr = applyCase('В', lower);
                        break;
                    case 'G':
                        curr = applyCase('Г', lower);
                        break;
                    case 'D':
                        curr = applyCase('Д', lower);
                        break;
                    case 'E':
                        curr = applyCase('Е', lower);
                        break;
                    case 'Z':
                        curr = applyCase('З', lower);
                        break;
                    case 'I':
                        curr = applyCase('И', lower);
                        break;
                    case 'Y':
                        curr = applyCase('Й', lower);
                        break;
                    case 'K':
                        curr = applyCase('К', lower);
                        break;
                    case 'L':
                        curr = applyCase('Л', lower);
                        break;
                    case 'M':
                        curr = applyCase('М', lower);
                        break;
                    case 'N':
                        curr = applyCase('Н', lower);
                        break;
                    case 'O':
                        curr = applyCase('О', lower);
                        break;
                    case 'P':
                        curr = applyCase('П', lower);
                        break;
                    case 'R':
                        curr = applyCase('Р', lower);
                        break;
                    case 'S':
                        curr = applyCase('С', lower);
                        break;
                    case 'T':
                        curr = applyCase('Т', lower);
                        break;
                    case 'U':
                        curr = applyCase('У', lower);
                        break;
                    case 'F':
                        curr = applyCase('Ф', lower);
                        break;
                    case 'C':
                        curr = applyCase('Ц', lower);
                        break;
                    default:
                        // Restores the original case of a pass-through char that was upper-cased
                        // above.
                        curr = applyCase(curr, lower);
                }
                builder.append(curr);
            }
            // Moves past the last char consumed in this pass.
            i++;
        }
        return builder.toString();
    }
}
