/*
 * Orders contacts by the first character of their first short pinyin, with English letters ahead
 * of other characters, then breaks ties by show name. Contacts without that pinyin go to the end.
 */
package com.alibaba.mobileimexternal.ui.comparator;

import android.text.TextUtils;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.utility.IMUtil;

import java.text.Collator;
import java.util.Comparator;

public class MySpellComparator implements Comparator<IContact> {
    private final Collator collator;

    public MySpellComparator() {
        // Uses the default-locale collator, not ComparatorUtils.getCollator.
        collator = Collator.getInstance();
    }

    @Override
    public int compare(IContact obj1, IContact obj2) {
        int compare;
        // A null contact or an empty first short pinyin sorts last, and two such contacts compare
        // equal. getShortPinyins must return an array of at least one element, or the indexing
        // throws.
        if (obj1 == null
                || TextUtils.isEmpty(obj1.getShortPinyins()[0])) {
            if (obj2 == null
                    || TextUtils.isEmpty(obj2.getShortPinyins()[0])) {
                compare = 0;
            } else {
                compare = 1;
            }
        }
        else if (obj2 == null
                || TextUtils.isEmpty(obj2.getShortPinyins()[0])) {
            compare = -1;
        }
        else {
            boolean isEng1 = IMUtil.isEnglishOnly(obj1.getShortPinyins()[0].charAt(0));
            boolean isEng2 = IMUtil.isEnglishOnly(obj2.getShortPinyins()[0].charAt(0));
            // An English first character beats a non-English one whatever the collation says; the
            // collator decides only when both are of the same kind.
            if (!isEng1) {
                if (isEng2) {
                    return 1;
                }
            } else if (!isEng2) {
                return -1;
            }
            // Only the single first character is collated, so "zhang" and "zhao" tie here on 'z'
            // and fall through to the show-name comparison, where null names sort last.
            compare = collator.compare(String.valueOf(obj1.getShortPinyins()[0].charAt(0)), String.valueOf(obj2.getShortPinyins()[0].charAt(0)));
            if (compare == 0) {
                if (obj1.getShowName() == null) {
                    if (obj2.getShowName() == null) {
                        compare = 0;
                    }
                    else {
                        compare = 1;
                    }
                }
                else if (obj2.getShowName() == null) {
                    compare = -1;
                }
                else {

                    compare = collator.compare(obj1.getShowName(), obj2.getShowName());
                }
            }

        }
        return compare;
    }
}
