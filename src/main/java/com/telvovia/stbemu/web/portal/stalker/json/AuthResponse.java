/*
 * Holds the js field parsed from the portal's auth reply; isSuccess treats both an absent field
 * and false as failure.
 */
package com.telvovia.stbemu.web.portal.stalker.json;

/**
 * The portal's answer to do_auth: {"js": true} when the login is accepted.
 */
public class AuthResponse {

    private Boolean js;

    public boolean isSuccess() {
        return Boolean.TRUE.equals(js);
    }
}
