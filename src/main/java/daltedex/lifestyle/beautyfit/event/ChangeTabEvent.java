package daltedex.lifestyle.beautyfit.event;

/** Asks the home screen to show the tab with this index. */
public class ChangeTabEvent {
    private final int tab;

    public ChangeTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
