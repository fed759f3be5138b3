/*
 * Gson target for a switch config answer; each entry pairs a switch type with its flag.
 */
package com.daltedex.business.func.switchconfig;

import java.util.List;

/**
 * The switches of a config answer: {"switches":[{"type":"sw138","on_sale":true}, ...]}.
 */
public class SwitchConfigModel {
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public static class SwitchesBean {
        private String type;
        /**
         * Gson fills fields by name, so this field must keep the JSON key "on_sale".
         */
        private boolean on_sale;

        public String getType() {
            return type;
        }

        public boolean isOn_sale() {
            return on_sale;
        }
    }
}
