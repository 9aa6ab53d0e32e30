package app.core;

/** Marks the state handed to the KYC screen. */
public interface TranQueryCallback {
}
