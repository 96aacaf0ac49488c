/*
 * Carries no data; the type of the instance is the whole signal.
 */
package com.obmedex.events;

public class UnbindServiceWithIntentEvent {
    public UnbindServiceWithIntentEvent (){
    }
}
