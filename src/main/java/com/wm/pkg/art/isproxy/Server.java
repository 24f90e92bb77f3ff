package com.wm.pkg.art.isproxy;

public class Server {
 public static final boolean isRunning(){
	 
	 boolean flag =  com.wm.app.b2b.server.Server.isRunning() ;
	 
	 return flag;
	 
 }
 
 public static final boolean inILive(){
	 
	 boolean flag =  com.wm.app.b2b.server.Server.inILive() ;
	 
	 return flag;
	 
 }
}
