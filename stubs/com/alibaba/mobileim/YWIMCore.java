// Stand-in for Alibaba IM's core (plain stand-in).
package com.alibaba.mobileim;

public class YWIMCore {
}
