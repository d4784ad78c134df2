/*
 * Converts text to pinyin one char at a time through one shared instance. Its pinyin4j format is
 * set once in the private constructor: lowercase, no tone marks, ü written as v. Characters with
 * no pinyin are copied through unchanged.
 */
package com.pellenix.mp.trucking.android.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字换成不带声调的小写拼音，其它字符原样保留
 */
public class CharacterParser {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same format.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private HanyuPinyinOutputFormat format;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 取一段文字的拼音
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // Results are concatenated with no separator, so "中a" becomes "zhonga".
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the trace is printed and pinyins stays null, so the character
                // is appended as it is.
                e.printStackTrace();
            }
            // 非汉字返回 null，多音字取第一个读音
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
