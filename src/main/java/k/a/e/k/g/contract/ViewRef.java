/*
 * A type with no members; CardPresenter casts its ViewRef to CardActivity.
 */
package k.a.e.k.g.contract;

public interface ViewRef<T> {
}
