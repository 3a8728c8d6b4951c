// Stand-in for the Umeng update SDK: the update information handed to the listener.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public String path;
}
