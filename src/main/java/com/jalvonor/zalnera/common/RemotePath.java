package com.jalvonor.zalnera.common;

public class RemotePath {
 /**
  * Base URL for remote requests.
  */
 public static  final String root="http://epg.mobile.pptv.com/";
 /**
  * Starts with '&', so it must follow an existing query parameter.
  */
 public static  final String auth="&auth=YOUR_AUTH_KEY";
 public static  final String searchRoot="http://epg.mobile.pptv.com/";//远程获取搜索数据路径
}
