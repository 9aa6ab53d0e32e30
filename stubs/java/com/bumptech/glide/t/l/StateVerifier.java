// Stand-in for Glide's StateVerifier in the copy's package: the real one's setRecycled is package-private.
package com.bumptech.glide.t.l;

/**
 * Marks a pooled object as in use or released. Glide's own StateVerifier cannot serve here: its
 * setRecycled is package-private.
 */
public abstract class StateVerifier {
  public abstract void setRecycled(boolean isRecycled);
}
