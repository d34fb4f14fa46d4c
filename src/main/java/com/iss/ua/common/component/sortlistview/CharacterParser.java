/*
 * A single shared instance holds a pinyin4j output format, set to lowercase with no tone marks in
 * the private constructor. getSpelling looks up each char through PinyinHelper with that format
 * and appends either the first reading or the char itself.
 */
package com.iss.ua.common.component.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：汉字换成小写无声调的拼音（多音字取第一个读音），其他字符保持不变
 */
class CharacterParser {

    /**
     * Created when the class loads; getInstance always returns it.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * @return 拼音，如"重庆"为"zhongqing"；null为""
     */
    String getSpelling(String chinese) {
        StringBuilder spelling = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (char c : chinese.toCharArray()) {
            // PinyinHelper gives null for chars without a reading, such as digits and Latin
            // letters, so "a1" comes back as "a1".
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式固定，不会发生
            }
            if (pinyins != null && pinyins.length > 0) {
                spelling.append(pinyins[0]);
            } else {
                spelling.append(c);
            }
        }
        return spelling.toString();
    }
}
