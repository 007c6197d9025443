package com.shjuhe.sdk.callback;

/**
 * Stand-in for the aggregator SDK's callback type of this name (the host program that loads the
 * channel plugin); the plugin calls none of its members.
 */
public interface ExitListener {
}
