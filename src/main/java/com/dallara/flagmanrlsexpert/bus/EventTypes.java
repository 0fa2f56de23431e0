/*
 * Lists the kinds of bus event that EventSubscriber matches on; IntakeDeleted is the only one.
 */
package com.dallara.flagmanrlsexpert.bus;

public enum EventTypes {
    IntakeDeleted
}
