/*
 * Empty marker interface, implemented by NativeListFragment; no member uses its type parameter T.
 */
package app.nativeresult;

public interface NativeViewRef<T> {
}
