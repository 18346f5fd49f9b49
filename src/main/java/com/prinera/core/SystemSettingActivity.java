/*
 * Builds a settings screen that reports storage use: the app database size in Kb, the size of the
 * app's folder on external storage in Mb, and an "euk" value from Dps appended to that
 * preference's summary. The activity replaces its content with PrefsFragment, which does all the
 * work in onCreate. Any exception there is logged, and the summaries not yet set keep their XML
 * text.
 */
package com.prinera.core;

import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.prinera.config.Singleton;
import com.prinera.entity.Dps;
import com.prinera.utility.Util;

import java.io.File;

public class SystemSettingActivity extends PreferenceActivity {
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
     }

     public static class PrefsFragment extends PreferenceFragment{
        
         /**
          * Static, so the found preferences stay reachable without a fragment instance.
          */
         public static Preference database_size_setting,resource_size_setting;
         public static Preference euk;
         private String FOLDERNAME = "";
 		 private String DBNAME = "";
         @Override
         public void onCreate(final Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              
             try{
                 addPreferencesFromResource(R.xml.system_settings);
                 
                 database_size_setting = findPreference("database_size_setting");
                 resource_size_setting = findPreference("resource_size_setting");
                 euk = findPreference("euk");
                 
                 FOLDERNAME = "/" + getResources().getString(R.string.app_folder_name) + "/";
         		 DBNAME = getResources().getString(R.string.app_folder_name);
         		 
         		
     			//calculate the database size and display it in the setting page.
     			File dbFile = getActivity().getDatabasePath(DBNAME);
     			// File length in bytes divided by 1024f, so a 2048-byte database shows as 2.0 Kb.
     			float dbSize = dbFile.length()/1024f;
     			database_size_setting.setSummary(getResources().getString(R.string.database_size_setting_explanation)+" "+dbSize+" Kb");
     			//display the remote resource size on setting page
     			if(Util.isExternalMemoryAvailable()){
     				File sdcard = Environment.getExternalStorageDirectory(); // get the directory of folder storage.
     			    File filesInFolder = new File(sdcard.getAbsolutePath() + FOLDERNAME);
     			    
     			    if(!filesInFolder.exists()){
     			    	resource_size_setting.setSummary(getResources().getString(R.string.no_resource_file_to_show));
     			    }else{
     			    	// Bytes divided by 1024 twice in float, then formatted to two decimals, so
     			    	// 3,145,728 bytes show as 3.00 Mb.
     			    	float size = folderSize(filesInFolder)/1024/1024;
         				String remoteResourceSize = String.format("%.2f", size);
         				resource_size_setting.setSummary(getResources().getString(R.string.resource_size_setting_explanation)+" "+remoteResourceSize+" Mb");
     			    }
     				
     				
     			}else{
     				resource_size_setting.setSummary(getResources().getString(R.string.sdcard_required));
     			}

         	    // Appends to the summary from the XML, so the text in the resource should end
         	    // where the value starts.
         	    euk.setSummary("" + euk.getSummary() + Dps.getInstance().getEuk());
         	    
             }catch(Exception e){
            	 Log.e("SystemSetting Activity Exception", e.getMessage()+"");
             }
             
         }
         
         private void setSettingChanged() {
             // Sets the global setting-changed flag held by the Singleton.
             Singleton.getInstance().setSettingChanged(true);
         }
         
         /**
          * Sums the lengths of all files under directory, recursing into subfolders. When
          * listFiles returns null, for a missing or unreadable folder, that branch counts as 0.
          */
         public static float folderSize(File directory) {
             float length = 0;
             File[] files = directory.listFiles();
             if (files == null)
                 return length;
             for (File file : files) {
                 if (file.isFile())
                     length += file.length();
                 else
                     length += folderSize(file);
             }
             return length;
         }

        

     }

}
