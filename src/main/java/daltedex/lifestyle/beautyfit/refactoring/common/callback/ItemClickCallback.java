/*
 * Callback for a click on a list item, given the item and its position.
 */
package daltedex.lifestyle.beautyfit.refactoring.common.callback;

public interface ItemClickCallback<T> {
    void onItemClick(T item, int position);
}
