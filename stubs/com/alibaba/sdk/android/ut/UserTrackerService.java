// Stand-in for the Baichuan SDK's user tracking service (plain stand-in: nothing is tracked).
package com.alibaba.sdk.android.ut;

public class UserTrackerService {
}
