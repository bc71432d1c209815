/*
 * Event with no fields, so only its class tells it apart from other events.
 */
package com.lanvevio.user.ui.launch.event;

public class EventSigDialog {

    public EventSigDialog() {
    }
}
