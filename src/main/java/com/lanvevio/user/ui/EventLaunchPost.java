/*
 * Event object that carries an integer type, which is 0 unless a value is given.
 */
package com.lanvevio.user.ui;

public class EventLaunchPost {
    public int type = 0;

    public EventLaunchPost() {
    }

    public EventLaunchPost(int type) {
        this.type = type;
    }
}
