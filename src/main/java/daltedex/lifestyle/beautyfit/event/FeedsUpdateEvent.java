package daltedex.lifestyle.beautyfit.event;

/** The current user followed or unfollowed userId; feed lists update their rows. */
public class FeedsUpdateEvent {
    private final long userId;
    private final boolean follow;

    public FeedsUpdateEvent(long userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }
}
