/*
 * Wraps one shared Apache DefaultHttpClient that sends form-encoded POST requests and returns the
 * raw response body. Callers get the object through getInstance, which builds it lazily;
 * produceNewInstance replaces it, and makeInstanceNull drops it so the next getInstance builds a
 * fresh client. getResourcesFromResponse first checks connectivity through ConnectivityManager,
 * then turns the parameter map into name/value pairs with prepareParametrs, and turns any request
 * failure into ServerUnavailableException. closeConnection only shuts down the client's connection
 * manager and leaves the cached instance in place.
 */
package com.welberex.moregames.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welberex.core.exceptions.NoNetworkConnectionException;
import com.welberex.core.exceptions.ServerUnavailableException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class Connector {
	private static final String TAG = "Welberex more games: Connector";
	private Context mContext;
	private DefaultHttpClient mHttpClient;
	/**
	 * Cached shared object. getInstance sets it lazily, produceNewInstance replaces it and
	 * makeInstanceNull clears it.
	 */
	private static Connector instance;

	private Connector(Context context)  {
		mContext = context;
		mHttpClient = new DefaultHttpClient();
        final HttpParams hp = mHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(hp, ConnectionSettings.TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(hp, ConnectionSettings.TIMEOUT_SOCKET);
        // Turns off the Expect: 100-continue handshake, so a POST sends its body at once instead
        // of waiting for an interim reply from the server.
        mHttpClient.getParams().setParameter("http.protocol.expect-continue", false);
	}	

	/**
	 * The object keeps the context from the call that built it. Later calls ignore their context
	 * argument until the instance is cleared or replaced.
	 */
	public static synchronized Connector getInstance(Context context){

		if(instance == null){
			instance = new Connector(context);
		}

		return instance;			
	}
	
	public static Connector produceNewInstance(Context context){
        Log.d(TAG, "instance = new Connector(context);");

        instance = new Connector(context);
        return instance;
    }
	
	public static void makeInstanceNull() {
        Log.d(TAG, "instance = null;");
        instance = null;
    }
	
	public void closeConnection() {
	    Log.d(TAG, "shutdown connection");
        if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

	public boolean checkNetworkStatus() {

		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

		// With no active network the info is null. A network that exists but is still connecting
		// or disconnecting also counts as unavailable.
		return activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;
	}

	private boolean isNetworkAvailable() throws NoNetworkConnectionException{
		if(!checkNetworkStatus()) 
		    throw new NoNetworkConnectionException();
		return true;
	}

	public synchronized InputStream getResourcesFromResponse(String url, Map<String, String> map) 
			                              throws ServerUnavailableException, NoNetworkConnectionException {
		Log.i(TAG, "Request to server - " + url);
		// Throws NoNetworkConnectionException before any request is built.
		isNetworkAvailable();
		
		HttpPost post = new HttpPost(url);
		List<NameValuePair> connectionParams = prepareParametrs(map);
		try {			
					
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(connectionParams, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse httpResponse = mHttpClient.execute(post);
			
			Log.i(TAG, "Request to server - " + url + " ended");
		    // Returns the body stream unread, so the caller reads it and closes it.
		    return httpResponse.getEntity().getContent();
		} catch (Exception e) {
			Log.e(TAG, "Exeption during request execution", e);
			throw new ServerUnavailableException(e);
		}
	}

	/**
	 * Copies each entry with a non-null value into a BasicNameValuePair and logs it. Null values
	 * are skipped with a warning, so {uuid=abc, pid=null} yields only uuid=abc. A null key throws
	 * NullPointerException at toString.
	 */
	public List<NameValuePair> prepareParametrs(Map<String, String> map) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();		
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			if (pairs.getValue() != null) {
			    params.add(new BasicNameValuePair(pairs.getKey().toString(), pairs.getValue().toString()));	
			    Log.i(TAG, pairs.getKey().toString() + "=" + pairs.getValue().toString() + ";");				
			} else {
			    Log.w(TAG, pairs.getKey().toString() + " is null");              
			}
		}
		return params;
	}
}
