/*
 * Sorts contacts by online status before spelling. When both are IIMContact, the smaller
 * getOnlineStatus value comes first; equal statuses, or any other contact type, fall back to
 * MySpellComparator's order.
 */
package com.alibaba.mobileimexternal.ui.comparator;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

public class MySpellWithOnlineComparator extends MySpellComparator {

    @Override
    public int compare(IContact obj1, IContact obj2) {
        if (obj1 instanceof IIMContact && obj2 instanceof IIMContact) {
            IIMContact contact1 = (IIMContact) obj1;
            IIMContact contact2 = (IIMContact) obj2;
            if (contact1.getOnlineStatus() < contact2.getOnlineStatus()) {
                return -1;
            } else if (contact1.getOnlineStatus() > contact2.getOnlineStatus()) {
                return 1;
            }
        }
        return super.compare(obj1, obj2);
    }
}
