/*
 * Keeps one BoneCP pool per JDBC URL in a shared static map. The synchronized getter creates a
 * pool only on the first request for a URL, so the user name and password are used only then. Two
 * partitions of 10 to 30 connections allow 20 to 60 in total.
 */
package com.zenvovan.util.sql;

import com.jolbox.bonecp.BoneCPDataSource;

import java.util.HashMap;

public class MyDataSource {
 public static HashMap<String, BoneCPDataSource> dataSources=new  HashMap<String, BoneCPDataSource>();
  public static synchronized BoneCPDataSource getDataSource(String url,String userName,String  passWord) {
	  BoneCPDataSource ds=dataSources.get(url);
	  if(ds==null){
	  ds=new BoneCPDataSource();
	  ds.setDriverClass("com.mysql.jdbc.Driver");
	  ds.setJdbcUrl(url);
	  ds.setUsername(userName);
	  ds.setPassword(passWord);
	  ds.setAcquireIncrement(5);//每次新增的连接数
	  ds.setMinConnectionsPerPartition(10);//分区最小连接数
	  ds.setMaxConnectionsPerPartition(30);//分区最大连接数
	  ds.setPartitionCount(2);//分区数
	  dataSources.put(url, ds);
	  }
	    return ds;
  }
}
