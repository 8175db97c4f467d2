package com.jalvonor.zalnera.common;

public class RemotePath {
 /**
  * Base URL for remote requests. The system property zalnera.epg points it, and searchRoot, at
  * another server (the EPG stand-in in stubs/ for the tests).
  */
 public static  final String root=System.getProperty("zalnera.epg", "http://epg.mobile.pptv.com/");
 /**
  * Starts with '&', so it must follow an existing query parameter.
  */
 public static  final String auth="&auth=YOUR_AUTH_KEY";
 public static  final String searchRoot=System.getProperty("zalnera.epg", "http://epg.mobile.pptv.com/");//远程获取搜索数据路径
 /**
  * Where VideoViewActive fetches the jump file of a play link; the system property zalnera.jump
  * points it at another server.
  */
 public static  final String jumpRoot=System.getProperty("zalnera.jump", "http://jump.g1d.net/");
}
