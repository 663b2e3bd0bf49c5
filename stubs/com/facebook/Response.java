/*
 * Stand-in for the Facebook SDK 3 Response; the callers read nothing from it.
 */
package com.facebook;

public class Response {
}
