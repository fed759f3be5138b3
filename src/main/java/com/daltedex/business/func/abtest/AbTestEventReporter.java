/*
 * Forwards the A/B test client's usage events to bbase's usage recorder, joining tag and name with
 * no separator between them.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.UsageRecorder;

import java.util.Map;

public class AbTestEventReporter implements UsageRecorder {
    @Override
    public void record(String name, Map<String, Object> extraInfo, String tag) {
        bbase.usage().record(tag + name, extraInfo);
    }
}
