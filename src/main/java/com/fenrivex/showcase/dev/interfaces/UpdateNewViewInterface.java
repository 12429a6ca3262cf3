package com.fenrivex.showcase.dev.interfaces;

/**
 * Told when a collection update has been parsed and stored, so the list can be rebuilt.
 */
public interface UpdateNewViewInterface {
    void updateNewView();
}
