package com.iss.ua.common.component.sortlistview;

/**
 * getSortLetter decides the group and the order. The default comparator puts "#" after every other
 * letter.
 */
public interface SortModel {

    /**
     * 设置名称
     * @param name 名称
     */
    void setName(String name);

    /**
     * 获取名称
     * @return 名称
     */
    String getName();

    /**
     * 获取归属字母
     * @return 字母
     */
    String getSortLetter();

    /**
     * 设置归属字母
     * @param sortLetter 字母
     */
    void setSortLetter(String sortLetter);
}
