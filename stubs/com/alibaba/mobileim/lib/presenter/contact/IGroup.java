// Stand-in for Alibaba IM's contact group.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IGroup {
    String getName();
}
