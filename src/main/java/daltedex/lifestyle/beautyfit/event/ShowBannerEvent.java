package daltedex.lifestyle.beautyfit.event;

/** Posted when the home screen leaves the workouts tab, with the banner's name and a value. */
public class ShowBannerEvent {
    public ShowBannerEvent(String name, int value) {
    }
}
