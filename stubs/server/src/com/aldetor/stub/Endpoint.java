// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

/** One API endpoint: reads the request, returns the JSON body. */
public interface Endpoint {
    String handle(Req r) throws Exception;
}
