package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Handler to assist in reading the configuration properties for the SDK
 */
public final class PropertiesLoader {
    
    private static final Logger logger = new Logger(PropertiesLoader.class);
    private final Properties configurationProperties;
    
    private PropertiesLoader(Properties properties) {
        this.configurationProperties = properties;
    }

    /**
     * Loads configuration properties from the given resource XML file
     * @param context The Context to get the resources from
     * @param configFileResourceId The ID of the raw resource XML file
     * @return An instance of PropertiesLoader created with the given configuration properties
     */
    public static PropertiesLoader loadConfigurationProperties(Context context, int configFileResourceId) {
        // Returns null on any IOException, so callers must check the result. A missing resource id
        // throws Resources.NotFoundException, which is not caught here.
        InputStream stream = null;
        PropertiesLoader loader = null;
        try {
            stream = context.getResources().openRawResource(configFileResourceId);
            Properties props = new Properties();
            // Expects the Java properties XML format. Malformed XML raises
            // InvalidPropertiesFormatException, an IOException, and so also gives null.
            props.loadFromXML(stream);
            loader = new PropertiesLoader(props);
        } catch (IOException ioe) {
            logger.error("Unable to load configuration properties! Make sure your \"ingo_config.xml\" "
                + "file is located in res/raw/: " + ioe.toString(), ioe);
            loader = null;
        } finally {
            // Closes the stream whether or not loading succeeded.
            IOUtils.safeClose(stream);
        }
        
        return loader;
    }
    
    /**
     * Reads a String value from the configuration properties for the given key.
     * 
     * If the key is not defined, this will return an empty string
     * 
     * @param key The key to use when looking for the String property value
     * @return The associated property value as a String
     */
    public String readStringValue(String key) {
        // A key defined with an empty value cannot be told apart from a missing key.
        return configurationProperties.getProperty(key, "");
    }
    
    /**
     * Reads a boolean value from the configuration properties for the given key.
     * 
     * If the key is not defined, this will return false
     * 
     * @param key The key to use when looking for the Boolean property value
     * @return The associated property value as a Boolean
     */
    public boolean readBooleanValue(String key) {
        String booleanVal = configurationProperties.getProperty(key, "false");
        // Only "true", in any case, parses as true; values such as "yes" or "1" give false.
        return Boolean.parseBoolean(booleanVal);
    }

    /**
     * Reads a double value from the configuration properties for the given key.
     * 
     * If the key is not defined, this will return -1
     * 
     * @param key The key to use when looking for the double property value
     * @return The associated property value as a double
     */
    public double readDoubleValue(String key) {
        // -1 stands for a missing or unparseable value, so a configured -1 cannot be told apart
        // from either.
        String doubleVal = configurationProperties.getProperty(key, "-1");
        double returnVal;
        try {
            returnVal = Double.parseDouble(doubleVal);
        } catch (NumberFormatException nfe) {
            logger.error("Encountered NumberFormatException while trying to parse a double from config: " + nfe.toString(), nfe);
            returnVal = -1;
        }
        
        return returnVal;
    }

    /**
     * Gets the entire set of property names within the PropertiesLoader instance
     *
     * @return An Enumeration of the property names
     */
    public Enumeration<?> getPropertyNames() {
        return configurationProperties.propertyNames();
    }
}
