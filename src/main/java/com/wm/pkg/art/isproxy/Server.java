/*
 * Static pass-throughs to the server's running and iLive checks.
 */
package com.wm.pkg.art.isproxy;

public class Server {
 public static final boolean isRunning(){
	 
	 return com.wm.app.b2b.server.Server.isRunning();
	 
 }
 
 public static final boolean inILive(){
	 
	 return com.wm.app.b2b.server.Server.inILive();
	 
 }
}
