// Stand-in for the media SDK's reporter type (the first commit's ReportLogger implements it).
package com.alibaba.sdk.android.media.report;

import java.util.Map;

public interface Reporter {
    void report(Map<String, String> data);
}
