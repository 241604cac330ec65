/*
 * Has no fields or methods; an instance carries only its type.
 */
package com.velronix.events;

public class GetSavedStateEvent {
}
