/*
 * Empty marker interface; no member uses its type parameter P.
 */
package app.cardoption;

public interface CardOptionViewRef<P> {
}
