package daltedex.lifestyle.beautyfit.stats;

/** Usage names under which the time spent on a page is recorded. */
public class StayTimeStats {

    public static String discoverKey() {
        return "Discovery_Fragment_Stay_Time";
    }
}
