/*
 * Turns JSON strings into hospital or doctor entries with Jackson, ignoring properties the entity
 * classes lack. Each method returns null for null or empty input and for JSON it cannot read,
 * printing the stack trace instead of throwing.
 */
package com.prinera.medline.widget;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prinera.medline.entity.MedlineDoctorItem;
import com.prinera.medline.entity.MedlineHospitalItem;
import com.prinera.utility.ParseOperations;

import java.io.IOException;

public class MedlineParseOperations extends ParseOperations {
	/**
	 * A fresh parser and ObjectMapper are built on each call, so no mapper state carries over
	 * between parses.
	 */
	public MedlineHospitalItem parseMedlineHospitalItemObject(String data) {
		MedlineHospitalItem medlineHospitalItem = null;
		if (data != null && !data.equals("")) {
	    	try {
	    		// Setting up the JSON Parser
	    		JsonParser parser = (new JsonFactory()).createParser(data);
	    		// Using Jackson JSON Library
	    		ObjectMapper mapper = new ObjectMapper();
	    		// Without this, any JSON field with no matching property in MedlineHospitalItem
	    		// would fail the whole parse and give null.
	    		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	        	medlineHospitalItem = new MedlineHospitalItem();
	    		medlineHospitalItem = mapper.readValue(parser, MedlineHospitalItem.class);
	    	} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return medlineHospitalItem;
	}
	
    public MedlineDoctorItem parseMedlineDoctorItemObject(String data) {
    	MedlineDoctorItem medlineDoctorItem = null;
		if (data!=null && !data.equals("")){
	    	try {
	    		// Setting up the JSON Parser
	    		JsonParser parser = (new JsonFactory()).createParser(data);
	    		// Using Jackson JSON Library
	    		ObjectMapper mapper = new ObjectMapper();
	    		// The same rule as for hospitals: extra JSON fields are skipped rather than
	    		// failing the parse.
	    		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	        	medlineDoctorItem = new MedlineDoctorItem();
	    		medlineDoctorItem = mapper.readValue(parser, MedlineDoctorItem.class);
	    	} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return medlineDoctorItem;
	}
}
