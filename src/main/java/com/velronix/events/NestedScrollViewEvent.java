/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package com.velronix.events;

public class NestedScrollViewEvent {

}
