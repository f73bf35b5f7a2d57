/*
 * Helpers that convert between JSON text and Java objects or lists with Jackson, turn a value into
 * a clamped percentage string, and pass base64 text through two byte helpers to get a hex string.
 * The methods share no state: each JSON method builds its own ObjectMapper set to skip properties
 * the target type lacks. Single-object parsing throws on bad JSON, while the list parser and both
 * writers print the stack trace and return null.
 */
package io.welsario.lorawan.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Utils {
    /**
     * Reads the JVM's working directory from the user.dir system property.
     */
    public String getJarRootPath() throws FileNotFoundException {
        return System.getProperty("user.dir");
    }

    public <T> T getJSONObjectFromString(String JSONString, Class<T> object_type)
            throws JsonMappingException,
            JsonProcessingException {

        // With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields with no match in object_type are
        // ignored rather than failing the parse.
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(JSONString, object_type);
    }

    public <T> String getJsonStringFromJSONObject(T request_object) {

        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.writeValueAsString(request_object);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> List<T> getJSONArrayFromJSONString(String JSONString, Class<T> object_type) {
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Building an ArrayList type of object_type makes each element bind to that class
            // instead of a generic map.
            CollectionType listType = mapper.getTypeFactory().constructCollectionType(ArrayList.class, object_type);
            return mapper.readValue(JSONString, listType);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> String getJSONStringFromJsonArray(List<T> request_object) {

        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.writeValueAsString(request_object);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPercentage(Integer current_value, Integer min_value, Integer max_value) {
        // Integer division truncates, so current 75, min 50, max 150 gives 2500 / 100 = 25. Equal
        // min and max divides by zero, and a null argument fails on unboxing.
        Integer percentage = ((current_value - min_value) * 100) / (max_value - min_value);
        if (percentage > 100) {
            percentage = 100;
        }
        if (percentage < 0) {
            percentage = 0;
        }
        return percentage.toString();
    }

    public String base64StringToHexString(String base64String) {
        byte[] byteArray = ByteTool.decode(base64String);
        String hexString = ByteUtils.byteArray2HexString(byteArray);
        return hexString;
    }
}
