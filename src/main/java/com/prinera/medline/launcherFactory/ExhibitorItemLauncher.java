/*
 * Launches screens for exhibitor items with the same two custom actions as the location launcher.
 * Hospital lists get a controller, function and id parsed from the link path, and Ambulans items
 * get a web address checked by its prefix. Other actions use the inherited exhibitor launcher. The
 * item is cast to GridItem before the switch, and true is returned on every path that completes.
 */
package com.prinera.medline.launcherFactory;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.AmbulansActivity;
import com.prinera.medline.MedlineHospitalItemListActivity;
import com.prinera.springboard.GridItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;

public class ExhibitorItemLauncher extends com.prinera.activitylauncherfactory.ExhibitorItemLauncher
{
	private Launcher launcher ;
    public Intent IntentOfListActivity;
    public String link="" ;
    private String page_title = "";
    public String[] separated;
    public int lastIndex;
    /**
     * Sentinel for a link whose last segment is not numeric.
     */
    public int Id=-9999;
    public DatabaseHelper database;

    @Override
    public void setDatabase(DatabaseHelper db)
    {
    	database=db;
    }
    
	@Override
    public boolean launchActivity(Object object,Context context,SpringBoardItemBase item)
    {
        GridItem gridItem= (GridItem)item;
        NextActionEnum nextAction = gridItem.getNextAction();
        
        switch (nextAction)
        {
            case MedlineHospitalList:
                link = gridItem.getLink();
                page_title = gridItem.getTitle();
                
                IntentOfListActivity = new Intent(context, MedlineHospitalItemListActivity.class);
                try{
                    // The new-task flag lets the list activity start from a non-Activity context.
                    IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                IntentOfListActivity.putExtra("SpringBoardItemBase", gridItem);
	              
	               // SEPARING STRING INTENT
	                separated=link.split("/");
	    			// Scans every segment and keeps the position of the last non-empty one.
	    			lastIndex=0;
	    			for(int cntr=0;cntr<separated.length;cntr++)
	    				if(!separated[cntr].equals(""))lastIndex=cntr;
	    			
	    			Id=-9999;
	    			
	    			// CONDITION OF SEPARATING ID INTENT
	    			if(!separated[lastIndex].matches("[0-9]+"))
	    			{
	    				// A text last segment is the function: "x/doctors/search" gives controller
	    				// doctors and function search, and Id stays -9999.
	    				IntentOfListActivity.putExtra("Controller",separated[lastIndex-1]);
	    			    IntentOfListActivity.putExtra("Function",separated[lastIndex]);
	    			    IntentOfListActivity.putExtra("Id",Id);
		                IntentOfListActivity.putExtra("page_title", page_title);
		                context.startActivity(IntentOfListActivity);
	    			}
	    			else
	    			{
	    				// ASSIGN FIRST ID INTENT TO ID
	    				Id=Integer.parseInt(separated[lastIndex]);
	    				
		    			// CONDITION OF SEPARATED ID INTENT CONTROLLER 
		    			IntentOfListActivity.putExtra("Controller",separated[lastIndex-2]);
		    			// A numeric last segment is the id: "x/doctors/search/7" gives controller
		    			// doctors, function search and Id 7. Fewer than three segments throws, and
		    			// the exception is caught.
		    			IntentOfListActivity.putExtra("Function",separated[lastIndex-1]);
		    			IntentOfListActivity.putExtra("Id",Id);
		    			IntentOfListActivity.putExtra("page_title", page_title);
		                context.startActivity(IntentOfListActivity);
	    			}
	             }
	             catch(Exception e){
	                 // Errors are only logged; no activity starts and true is still returned.
	                 Log.e("SpringBoardGridItemLauncher", e.getMessage());
	             }
                break;
                
	        case Ambulans:
				link = gridItem.getLink();
                page_title = gridItem.getTitle();
                
				Intent c = new Intent(context,AmbulansActivity.class);
            	c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	c.putExtra("SpringBoardItemBase", gridItem);
				String prehtt = "htt";
				String prewww = "www";
				if(link!=null && !link.isEmpty()){
	            	// First three characters, clamped for links shorter than three.
	            	String pre = this.link.substring(0, Math.min(3, this.link.length()));
	            	if(pre.equals(prehtt)){
	            		c.putExtra("Url", this.link); c.putExtra("page_title", this.page_title);
	            		context.startActivity(c);
	            	}
	            	else if(pre.equals(prewww)){
	            		this.link = "http://"+this.link;
	            		c.putExtra("Url", this.link); c.putExtra("page_title", this.page_title);
	            		context.startActivity(c);
	            	}
	            	else{
	            		Toast.makeText(context, this.link+" is not a valid url !", Toast.LENGTH_LONG).show();
	            		
	            	}
            	}
				
				break;
	                
            default:
                // Unhandled actions go to the inherited exhibitor launcher.
                super.launchActivity(object,context, item);
                break;
            }
        return true;
    }
}
