// Stand-in for the Baichuan SDK's session service.
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionService {
    Session getSession();
}
