/*
 * Counts finished workouts from settings against a fixed, ordered list of workout keys. Only an
 * unbroken run from the start of the list counts, so later workouts count only once all earlier
 * ones are done.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl;

import daltedex.lifestyle.beautyfit.SMSettings;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.HttpDaoMarker;
import daltedex.lifestyle.beautyfit.refactoring.data.dao.http.impl.PlaceholderHttpDao;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.WorkoutUseCase;

import java.util.List;

public class WorkoutUseCaseImpl implements WorkoutUseCase {
    /**
     * The order matters: the completed count stops at the first key that is missing.
     */
    private static final String[] WORKOUT_KEYS = new String[]{
            "abs_workout", "butt_workout", "leg_workout"
    };

    private HttpDaoMarker workoutHttpApi = new PlaceholderHttpDao();

    @Override
    public int getWorkoutCompletedCount() {
        int completedCount = 0;
        List<String> completedWorkout = SMSettings.getInstance().getFatBurningWorkouts();
        if (completedWorkout != null) {
            // For example, if abs_workout and leg_workout are done but butt_workout is not, the
            // count is 1. A null list gives 0.
            for (int i = 0; i < WORKOUT_KEYS.length; ++i) {
                if (completedWorkout.contains(WORKOUT_KEYS[i])) {
                    ++completedCount;
                } else {
                    break;
                }
            }
        }
        return completedCount;
    }

    @Override
    public String[] getWorkoutKeys() {
        // Returns the shared static array itself, so callers must not modify it.
        return WORKOUT_KEYS;
    }
}
