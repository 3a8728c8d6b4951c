// Stand-in for the Umeng push SDK: the holder of the exception its alias calls declare.
package com.umeng.message.proguard;

public class k {
	public static class e extends Exception {
	}
}
