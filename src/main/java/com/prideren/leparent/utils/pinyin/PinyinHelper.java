package com.prideren.leparent.utils.pinyin;

/**
 * Chinese to pinyin, through the jpinyin library.
 */
public class PinyinHelper {

    /**
     * The first letter of the pinyin of each Chinese character, other characters kept as they
     * are ("成都3路" gives "cd3l"); used as a sort key.
     */
    public static String getShortPinyin(String str) throws PinyinException {
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(str);
        } catch (com.github.stuxuhai.jpinyin.PinyinException e) {
            throw new PinyinException(e);
        }
    }
}
