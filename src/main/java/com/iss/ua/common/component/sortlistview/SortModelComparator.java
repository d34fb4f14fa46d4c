/*
 * Orders sort models by sort letter with String.compareTo, except that "#" goes after every other
 * letter, so B, #, A sorts to A, B, #; two "#" models compare equal.
 */
package com.iss.ua.common.component.sortlistview;

import java.util.Comparator;

class SortModelComparator implements Comparator {

    public int compareSortModels(SortModel lhs, SortModel rhs) {
        String str1 = lhs.getSortLetter();
        String str2 = rhs.getSortLetter();
        if (str1.equals("#")) {
            return str2.equals("#") ? 0 : 1;
        } else if (str2.equals("#")) {
            return -1;
        } else {
            return str1.compareTo(str2);
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSortModels((SortModel) lhs, (SortModel) rhs);
    }
}
