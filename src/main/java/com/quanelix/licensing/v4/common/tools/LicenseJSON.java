/*
 * Converts license objects to and from JSON with Jackson, creating a new ObjectMapper on every
 * call so no mapper state is shared between calls. PrettyPrint reformats text by parsing it into
 * the license type and writing it back with indentation.
 */
package com.quanelix.licensing.v4.common.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.quanelix.licensing.v4.objects.QuanelixLicense;

public class LicenseJSON
{
    /**
     * Throws, so even a reflective instantiation fails and only the static methods can be used.
     */
    private LicenseJSON() {
        throw new IllegalStateException("Utility class");
    }
    
    public static QuanelixLicense Decode(String data)
            throws JsonProcessingException
    {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(data, QuanelixLicense.class);
    }
    
    public static String Encode(QuanelixLicense obj)
            throws JsonProcessingException
    {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(obj);
    }
    
    /**
     * Any parse or write failure is only printed as a stack trace, and the input string comes back
     * unchanged.
     */
    public static String PrettyPrint (String json0)
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            QuanelixLicense license = mapper.readValue(json0, QuanelixLicense.class);
            ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
            return writer.writeValueAsString(license);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }       
        return json0;
    }
}
