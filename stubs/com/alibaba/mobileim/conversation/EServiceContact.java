// Stand-in for Alibaba IM's customer-service contact.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    public final String name;
    public final int id;

    public EServiceContact(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
