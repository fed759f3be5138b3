/*
 * Contract for counting finished workouts and listing workout keys.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

public interface WorkoutUseCase {

    int getWorkoutCompletedCount();

    String[] getWorkoutKeys();
}
