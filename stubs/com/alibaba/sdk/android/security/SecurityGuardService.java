// Stand-in for the Baichuan SDK's security guard service (plain stand-in).
package com.alibaba.sdk.android.security;

public class SecurityGuardService {
}
