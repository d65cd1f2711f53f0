// Stand-in for Alibaba IM's contact with an online status.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IIMContact extends IContact {
    int getOnlineStatus();
}
