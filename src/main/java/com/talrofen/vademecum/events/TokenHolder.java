package com.talrofen.vademecum.events;

/**
 * Stores the token exactly as passed, with no null or format check.
 */
public class TokenHolder {
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
