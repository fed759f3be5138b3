/*
 * Holds a list of switch entries, each a type string with an on-sale flag; both classes are plain
 * Serializable getter and setter beans, so the whole config serializes together.
 */
package daltedex.lifestyle.beautyfit.bean;

import java.io.Serializable;
import java.util.List;

public class FitSwitchConfig implements Serializable {

    /**
     * Null until setSwitches is called; nothing here creates an empty list.
     */
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public void setSwitches(List<SwitchesBean> switches) {
        this.switches = switches;
    }

    public static class SwitchesBean implements Serializable{
        private boolean on_sale;
        private String type;

        public boolean isOn_sale() {
            return on_sale;
        }

        public void setOn_sale(boolean on_sale) {
            this.on_sale = on_sale;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
}
