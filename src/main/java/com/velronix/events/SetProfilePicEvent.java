/*
 * Has no fields; its explicit constructor takes no arguments and does nothing.
 */
package com.velronix.events;

public class SetProfilePicEvent {


    public SetProfilePicEvent() {

    }

}
