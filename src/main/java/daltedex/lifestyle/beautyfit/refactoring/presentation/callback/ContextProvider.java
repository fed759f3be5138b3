/*
 * Lets a caller get an Android Context from whatever implements this interface.
 */
package daltedex.lifestyle.beautyfit.refactoring.presentation.callback;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
