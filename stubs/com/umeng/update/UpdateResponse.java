// Stand-in for the Umeng update SDK: the update information handed to the listener.
package com.umeng.update;

public class UpdateResponse {
}
