/*
 * Declares no members, so it carries no data apart from its class.
 */
package com.velronix.events;

public class GetUserDataEvent {

}
