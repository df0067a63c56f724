/*
 * Loads a properties resource bundled with the app, then hands out its entries by key through
 * static getters. init must run before any getter; until then appProperties is null and every
 * getter throws NullPointerException. A key missing from the resource makes its getter return
 * null.
 */
package com.welberex.moregames.utils;

import android.content.Context;

import com.welberex.moregames.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class ApplicationParams {	
	/**
	 * Shared by all getters. Each init call replaces it with a fresh set, so a second init rereads
	 * the resource.
	 */
	private static Properties appProperties;
	
	public static void init(Context context) {
		appProperties=new Properties();
		InputStream inputStream = context.getResources().openRawResource(R.raw.system_strings);

		try {
			appProperties.load(inputStream);
		} catch (IOException e) {
			// A read failure surfaces as an unchecked exception, even though appProperties already
			// holds the new, possibly partly filled, set.
			throw new RuntimeException("Property file was not found",e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// The load has already succeeded or failed; a failed close changes neither.
			}
		}
	}
	
	public static String getNewsConnectionURL(){
		return appProperties.getProperty("newsConnectionURL");
	}
	
	 public static String getGamesConnectionURL(){
		 return appProperties.getProperty("gamesConnectionURL");
	 }
	 
	 public static String getCatalog(){
		 return appProperties.getProperty("marketCatalog");
	 }
	
	 public static String getTwitterGroup(){
		 return appProperties.getProperty("welberexTwitterAccount");
	 }
	 
	 public static String getFacebookGroup(){
		 return appProperties.getProperty("welberexFacebookGroup");
	 }
	 
	 public static String getFacebookApp(){
		 return appProperties.getProperty("welberexFacebookApp");
	 }
	 
	 public static String getPid(){
		 return appProperties.getProperty("pid");
	 }
	 
	 public static String getFlurryKey(){
		 return appProperties.getProperty("flurryKey");
	 }
	 
	 public static String getMoreGamesURL(){
		 return appProperties.getProperty("moreGamesURL");
	 }
}
