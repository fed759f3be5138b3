package daltedex.lifestyle.beautyfit.event;

/** The user's premium state changed (or was read again). */
public class PremiumStateEvent {
    private final boolean premium;

    public PremiumStateEvent(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }
}
