// Stand-in for the statistics SDK's sink interface, which the app implements.
package com.common.lib.analyse;

import java.util.Map;

public interface IStatics {
    void onEvent(String page);

    void onPageStart(String page);

    void onPageEnd(String page);

    void onParamEvent(String id, String screen);

    void onValueEvent(String k, String v, Long d);

    void onMapEvent(String k, String v, Long d, Map<String, Object> m);

    String getSegmentId();
}
