// Stand-in for Facebook's HttpMethod (see Request): the one method the app sends.
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK's enum also has POST and DELETE.
     */
    GET
}
