// Stand-in for the Facebook SDK 3.x Response: the "me" request here is answered on the device, so it carries nothing.
package com.facebook;

public class Response {
}
