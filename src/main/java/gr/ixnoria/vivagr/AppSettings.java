/*
 * Holds the settings text, the database version and cached server strings, and copies them to and
 * from SecurePreferences. loadPreferences reads each key and uses the current field value as the
 * default. savePreferences writes every field back, with numbers stored as text.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import securityClasses.SecurePreferences;

public class AppSettings {

	public String settings;
	public int dbVersion = 0;
	
	public String cachedInitialSettings = "";
	public String cachedMenuSettings = "";
	public String cachedCRMSource = "";
	
	public String cachedChannelDescription;
	public long cachedchannelId = 0;
	
	
	public void loadPreferences(SecurePreferences sp)
	{
		 settings = sp.getString("settings", settings);
		 
		 // A missing or empty stored value falls back to the bundled settings string, which needs
		 // StaticValues.myContext to be set before loading.
		 if(settings==null || settings.equalsIgnoreCase(""))
			 settings = StaticValues.myContext.getString(R.string.settings);
		 
		 dbVersion = sp.getInt("dbVersion", dbVersion);
		 
		 cachedInitialSettings = sp.getString("cachedInitialSettings", cachedInitialSettings);
		 cachedMenuSettings = sp.getString("cachedMenuSettings", cachedMenuSettings);
		  
		 cachedCRMSource = sp.getString("cachedCRMSource", cachedCRMSource);
		 
		 
		 cachedChannelDescription = sp.getString("cachedChannelDescription", cachedChannelDescription);
		 
		 
		 
		 cachedchannelId = sp.getLong("cachedchannelId", cachedchannelId);
	}
	
	public void savePreferences(SecurePreferences sp)
	{
		// Numbers are written as text by string concatenation; for example, dbVersion 3 is stored
		// as "3" and read back through getInt.
		sp.put("dbVersion", ""+dbVersion);
		
		sp.put("settings", settings);
		
		sp.put("cachedInitialSettings", cachedInitialSettings);
		sp.put("cachedMenuSettings", cachedMenuSettings);
		
		sp.put("cachedCRMSource", cachedCRMSource);
		
		sp.put("cachedChannelDescription", cachedChannelDescription);
		
		sp.put("cachedchannelId",  ""+cachedchannelId);
		
		
	}	
}
