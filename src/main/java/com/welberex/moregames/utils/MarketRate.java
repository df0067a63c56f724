package com.welberex.moregames.utils;

import android.text.Html;
import android.text.Spanned;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class MarketRate {

	public static final String ATTR_NAME = "average-rating-value";
	/**
	 * Rating is scraped from this page's text, so the result depends on the page layout staying
	 * the same.
	 */
	public static final String MARKET_APP_INFO = "https://market.android.com/details?id=";

	public static final String searchRatingcondition = "Average rating:";

	/**
	 * Takes the text after "Average rating:", skips the space after it, and parses the next three
	 * characters. For example, " 4.5 stars" yields "4.5". A missing label throws
	 * IllegalStateException, too short a page an index error, and text that is not numeric
	 * NumberFormatException.
	 */
	public static float getRate(String packageName)  throws IllegalStateException, IOException{

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet (MARKET_APP_INFO + packageName);

		String result = "";
		String line = "";
		// Shutting the connection manager down releases the connection and its stream, whether the
		// page is read or the request fails.
		try {
			HttpResponse  response = httpClient.execute(httpGet, localContext);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			while((line = reader.readLine()) != null){
			    result += line + "\n";
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Html.fromHtml strips the tags so the label can be found in plain text.
		Spanned  sp   =   Html.fromHtml(result);
		String str = sp.toString();
		StringBuilder sb = new StringBuilder( str );
		
		int i = sb.indexOf( searchRatingcondition );
		if (i < 0) {
			throw new IllegalStateException("No rating on the page of " + packageName);
		}
		str = sb.substring( i + searchRatingcondition.length());
		str = str.substring( 1, 4);
		return Float.valueOf( str );
	}
}
