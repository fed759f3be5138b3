/*
 * Builds the domain use cases, handing each to callers as its interface type. Every create method
 * returns a new implementation instance with nothing cached here.
 */
package daltedex.lifestyle.beautyfit.refactoring.domain.usecase;

import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl.DailyRecordUseCaseImpl;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl.FeedDetailUseCaseImpl;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl.FeedsCommentUseCaseImpl;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl.MessageUseCaseImpl;
import daltedex.lifestyle.beautyfit.refactoring.domain.usecase.impl.WorkoutUseCaseImpl;

/**
 * Because instances are never reused, the only state shared between them is static state such as
 * DailyRecordUseCaseImpl's day-count cache.
 */
public class UseCaseFactory {

    public static FeedDetailUseCase createFeedDetailUseCase() {
        return new FeedDetailUseCaseImpl();
    }

    public static FeedsCommentUseCase createFeedsCommentUseCase() {
        return new FeedsCommentUseCaseImpl();
    }

    public static MessageUseCase createMessageUseCase() {
        return new MessageUseCaseImpl();
    }

    public static WorkoutUseCase createWorkoutUseCase() {
        return new WorkoutUseCaseImpl();
    }

    public static DailyRecordUseCase createDailyRecordUseCase() {
        return new DailyRecordUseCaseImpl();
    }
}
