package com.prinera.utility;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.prinera.entity.ExhibitorItem;
import com.prinera.entity.ExhibitorItemFieldEnum;
import com.prinera.entity.NextActionEnum;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills an ExhibitorItem one top-level field at a time, as EventSectionItemDeserializer does. A
 * bad or unknown field is logged and skipped. Fields that are absent, blank or null keep their
 * defaults, except Booths, which is always an (empty) map. Booths arrives as an object of
 * "id":"name" pairs.
 */
public class ExhibitorItemDeserializer extends JsonDeserializer<ExhibitorItem>{
    @Override
    public ExhibitorItem deserialize(JsonParser jp, DeserializationContext ctx)
            throws IOException, JsonProcessingException{

    	ExhibitorItem item = new ExhibitorItem();
    	item.Booths = new HashMap<Integer, String>();
    	try{

    	    JsonNode root = jp.readValueAsTree();

    	    Iterator<String> elements = root.fieldNames();
    	    while (elements.hasNext()) {
    	        String element = elements.next();
    	        String value = root.findValues(element).toString();
    	        // strip the list brackets and surrounding quotes
    	        value = value.substring(1, value.length()-1);
    	        if(value.startsWith("\"")){
    	        	value = root.get(element).asText();
    	        }
    	        if(value.equalsIgnoreCase("null")){
    	        	value=null;
    	        }
    	        if(!element.trim().equalsIgnoreCase("") && value != null && !value.trim().equalsIgnoreCase("")){
    		       	try{
	      	          ExhibitorItemFieldEnum TAG = ExhibitorItemFieldEnum.valueOf(element.trim());
	        		  switch(TAG){
	        		      	case ItemId: item.ItemId=Integer.parseInt(value);break;
	        		      	case Link: item.Link=value;break;
	        		      	case Title: item.Title=value;break;
	        		      	case Version: item.Version=Integer.parseInt(value);break;
	        		      	// NextAction arrives as an ordinal of NextActionEnum.
	        		      	case NextAction: item.NextAction=NextActionEnum.values()[Integer.parseInt(value)];break;
	        		      	case ExhibitorName: item.ExhibitorName=value;break;
	        		      	case CountrName: item.CountrName=value;break;
	        		      	case CountrId: item.CountrId=Integer.parseInt(value);break;
	        		      	case Email: item.Email=value;break;
	        		      	case Phone: item.Phone=value;break;
	        		      	case Fax: item.Fax=value;break;
	        		      	case Representative: item.Representative=value;break;
	        		      	case Booths: item.Booths=readBooths(root.get(element));break;
	        		      	case isFavorite: item.isFavorite=Boolean.parseBoolean(value);break;
	        		      	case VisitorNote: item.VisitorNote=value;break;
	        		      	case LogoPath: item.LogoPath=value;break;
	        		      	// ExhibitorItem has no field for the others (ListRowId is set by the caller).
	        		      	default: Log.w("TAG : ", element+" : "+value);break;
	        		  }
    		  		}catch(Exception e){
    		  			Log.w("Second Tag", element+" : "+value+"  cannot be recognized"+e.getMessage());
    		  		}
    	        }
    	    }

		}catch(Exception ex){
			// return whatever was parsed so far
		}

    	return item;
    }

    /**
     * Reads the booth object {"id":"name",...} into a map.
     */
    private HashMap<Integer, String> readBooths(JsonNode node) {
    	HashMap<Integer, String> booths = new HashMap<Integer, String>();
    	Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
    	while (fields.hasNext()) {
    		Map.Entry<String, JsonNode> booth = fields.next();
    		booths.put(Integer.parseInt(booth.getKey()), booth.getValue().asText());
    	}
    	return booths;
    }
}
