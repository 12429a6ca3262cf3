package com.fenrivex.showcase.dev.interfaces;

/**
 * Implemented by the activity that shows the tab badges; position is the 1-based tab position.
 */
public interface NotificationInterface {
    void updateNotificationCount(int position);
}
