/*
 * Callback interface with one no-argument close method for implementers.
 */
package app.ui;

public interface OnCloseListener {

    public void close();
}
