/*
 * Holds the server endpoints derived from one base URL, together with the request key and the
 * message texts the screens use.
 */
package com.aldetor.spitech;

/**
 * Server addresses and app constants. The base URL comes from the system property
 * "aldetor.server" (read once, when this class is first used) and always ends with "/".
 */
public class Config {

    /**
     * The base is read when the class initialises. The four URLs below are built from it at that
     * moment, so later changes to the property do not reach them.
     */
    private static final String BASE = System.getProperty("aldetor.server", "http://localhost:8089/");

    /**
     * These roots are not final: code can reassign them at run time, and every request built
     * afterwards uses the new value.
     */
    public static String CommonAPI = BASE + "api/common/";
    public static String RetailerAPI = BASE + "api/retailer/";
    public static String EmpAPI = BASE + "api/emp/";
    // Image paths from the server are appended to this as they are.
    public static String FileLocation = BASE + "files/";

    public static String api_key = "aldetor-app";
    public static String MessageHeader = "Aldetor";
    // Shown when a request fails or its reply can't be read.
    public static String ErrorMessage = "Something went wrong. Please try again.";
}
