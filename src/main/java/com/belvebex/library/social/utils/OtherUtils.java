/*
 * Static helpers for the social login and sharing code. They find and set up a WebView by its
 * resource name, read a key from a properties asset, convert between query strings and Bundles,
 * and find the device's IP address. The methods share no state and can be called in any order.
 */
package com.belvebex.library.social.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

public class OtherUtils {

	@SuppressLint("SetJavaScriptEnabled")
	public static WebView findWebView (Activity activity) {

		// The id is looked up by name at run time, so the calling app's layout must define an id
		// named webview.
		int viewId = activity.getResources().getIdentifier(
				"webview", "id", activity.getPackageName());
	
		WebView webView = (WebView) activity.findViewById(viewId);

		// When no view is found, setup is skipped and null is returned to the caller.
		if(webView != null){
			webView.setVerticalScrollBarEnabled(false);
      	  	webView.setHorizontalScrollBarEnabled(false);
      	  	webView.getSettings().setJavaScriptEnabled(true);
      	  	webView.setBackgroundColor(Color.TRANSPARENT);
		}
      

		return webView;
	}
	
	public static String getConfigInfo(Context context, String key){
		String valueInfo = null;
		Properties prop = new Properties();
		// The asset named social is read as a properties file. On a read error the stack trace is
		// printed and null is returned, just as it is for a missing key.
		try (InputStream in = context.getAssets().open("social")) {
			prop.load(in);
			valueInfo = prop.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return valueInfo;
	}
	
	public static Bundle decodeUrl(String s) throws UnsupportedEncodingException {
		  Bundle params = new Bundle();
		  if (s != null) {
			  // Pairs without exactly two parts are dropped. For "a=1&b&c=x=y&d=" only a is kept:
			  // b and d split into one part each, and c splits into three. A repeated key keeps
			  // its last value.
			  String array[] = s.split("&");
			  for (String parameter : array) {
				   String v[] = parameter.split("=");
				   if(v.length == 2)
					   params.putString(URLDecoder.decode(v[0], "UTF-8"), URLDecoder.decode(v[1], "UTF-8"));
			  }
		  }
		  return params;
	}
	
	public static String getIP() {
        try {
            // Interfaces are scanned in enumeration order and the first non-loopback address wins,
            // which may be IPv4 or IPv6. A null enumeration, a SocketException or no match yields
            // an empty string.
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
            	en != null && en.hasMoreElements(); ) {
            	NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); 
                	enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress())
                        return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

	public static String bundleToString(Bundle params) throws UnsupportedEncodingException{
	    if (params != null) {
	        StringBuilder sb = new StringBuilder();
	        // Each String value becomes key=value and each String[] becomes key=v1,v2, all
	        // URL-encoded. Other value types are skipped. Pair order follows the Bundle's key set.
	        for (String key : params.keySet()) {
	            Object value = params.get(key);
	            if (value instanceof String) {
	                sb.append("&");
	                sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.getString(key), "UTF-8"));
	            } else if (value instanceof String[]) {
	            	sb.append("&");
	            	sb.append(URLEncoder.encode(key, "UTF-8") + "=");
	                String[] values = params.getStringArray(key);
	                for (int i = 0; i < values.length; i++) {
	                	
	                	if(i == 0)
	                		sb.append(URLEncoder.encode(values[i], "UTF-8"));
	                	else
	                		sb.append(URLEncoder.encode("," + values[i], "UTF-8"));
	                }
	            }
	        }
	        // Every pair is written with a leading '&', so the first character is cut off. An
	        // empty or null Bundle gives an empty string.
	        return sb.length() > 0 ? sb.substring(1) : "";
	    }
	    return "";
	}
}
