// Stand-in for Alibaba IM's tip shown after a processing step.
package com.alibaba.mobileim.channel.flow.processor;

public class TipInfo {
    public String infoTitle;
    public String infoDetail;
}
