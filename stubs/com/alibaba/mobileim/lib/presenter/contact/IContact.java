// Stand-in for Alibaba IM's contact (the IM contact list hands them in).
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContact {
    String[] getShortPinyins();

    String getShowName();
}
