package com.belvalin.bus.events;

/**
 * Posted on the EventBus when the 24h hot news list has been shown anew.
 */
public class HotNewsUpdatedEvent {
}
