/*
 * Carries a sign-in or sign-out request as a single boolean flag.
 */
package com.talrofen.vademecum.events;

public class LoginEvent {
    public boolean loggedIn = false;

    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
