/*
 * Holds the index letters as a fixed array; getDefaultLetters gives each caller a fresh modifiable
 * ArrayList copy, so changing that list leaves LETTERS untouched.
 */
package com.iss.ua.common.component.sortlistview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 默认的索引字母：A-Z，最后是"#"
 */
class SortLetters {

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** 可作为索引字母的一个大写字母 */
    static final String LETTER_REGEX = "[A-Z]";

    static List<String> getDefaultLetters() {
        return new ArrayList<>(Arrays.asList(LETTERS));
    }
}
