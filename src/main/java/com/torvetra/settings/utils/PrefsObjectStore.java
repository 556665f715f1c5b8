package com.torvetra.settings.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * for storing a serializable object in shared prefereces 
 *
 */
public class PrefsObjectStore{
	/**
	 * Static and shared: the last constructed instance decides the prefs that every static call
	 * uses. It stays null until a constructor has run.
	 */
	static SharedPreferences prefs;
	public PrefsObjectStore(SharedPreferences prefs) {
		PrefsObjectStore.prefs=prefs;
	}
	/**
	 * get object from string of shared prefences
	 * @param context
	 * @param key the key of string 
	 * @return object
	 */
	public static Object getObject(Context context,String key) {
		 Object object=null;
	        try {
	            // The context argument is unused. A missing key or an empty string means no
	            // object, and any decode failure also returns null.
	            String productBase64 = prefs.getString(key, "");
	            if (productBase64.equals("")) {
	                return null;
	            }
	            byte[] base64Bytes = Base64.decode(productBase64.getBytes(),
	                    Base64.NO_PADDING);
	            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
	            ObjectInputStream ois;

	            ois = new ObjectInputStream(bais);
	            object = ois.readObject();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return object;
	}
	/**
	 * put object into sharePreference's string with key
	 * @param context
	 * @param key     the key of string
	 * @param obj    object must serializable
	 */
	public static void putObject(Context context, String key, Object obj) {
		// Rejected before anything is written. A nested field that is not serializable fails later
		// as an IOException, and then nothing is stored.
		if (!(obj instanceof Serializable))
		{
			throw new IllegalArgumentException("the obj must implement Serializble");
		}
		try
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String product = new String(Base64.encode(baos.toByteArray(), 0));
			// commit writes synchronously before returning.
			prefs.edit().putString(key, product).commit();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
