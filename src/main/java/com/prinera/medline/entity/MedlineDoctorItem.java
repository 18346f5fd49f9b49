package com.prinera.medline.entity;

import com.prinera.entity.DefaultLocationItem;

public class MedlineDoctorItem extends DefaultLocationItem implements Comparable<MedlineDoctorItem>
{
    public MedlineDoctorItem(){
        super();
    }
    
    public int Gender ;
    public String Degree ;
    public String FirstName ;
    public String LastName ;
    public String Phone ;
    public String Email ;
    public String Section ;
    public String ImagePath ;
    public boolean isOn ;
    
    /**
     * Orders by FirstName with the alphabet below, so Turkish letters sit by their base letter,
     * e.g. Ç between C and D. A name that is a prefix of another sorts first, and a null
     * name sorts before any other name.
     */
    @Override
    public int compareTo(MedlineDoctorItem another)
    {
        int result =0;
        if(FirstName!=null && another.FirstName!=null)
        {
            int minLen = Math.min(FirstName.length(), another.FirstName.length());
            int i = 0;        
            while (i < minLen && FirstName.charAt(i) == another.FirstName.charAt(i)) 
                i++;        
            if (i == minLen)
                result = FirstName.length() - another.FirstName.length();
            else
            {
                // sort order including Turkish letters
                String alphabet = "0123456789AaBbCc\u00c7\u00e7DdEeFfGg\u011e\u011fHhI\u0131\u0130iJjKkLlMmNnOo\u00d6\u00f6PpQqRrSs\u015e\u015fTtUu\u00dc\u00fcVvWwXxYyZz";
                int firstPos = alphabet.indexOf(FirstName.charAt(i));                                 
                int secondPos = alphabet.indexOf(another.FirstName.charAt(i));                    
                if (firstPos == secondPos)
                    result = FirstName.charAt(i) - another.FirstName.charAt(i);
                else if (firstPos < secondPos)
                    result = -1;
                else
                    result = 1;
            }
        }
        else if (FirstName != another.FirstName)
            result = FirstName == null ? -1 : 1;
        return result;
    }
}
