package daltedex.lifestyle.beautyfit.refactoring.data.event;

/** Something happened to a workout program; event id 1 = the workout was finished. */
public class WorkoutEvent {
    private final String programId;
    private final int eventId;

    public WorkoutEvent(String programId, int eventId) {
        this.programId = programId;
        this.eventId = eventId;
    }

    public String getProgramId() {
        return programId;
    }

    public int getEventId() {
        return eventId;
    }
}
