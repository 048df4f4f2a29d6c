/*
 * Stand-in for the outside configuration locator: each location (NGF_Location,
 * FRM_Config_Location, OA_Config_Location) is read from the system property of the same name,
 * else from the system property "omniforms.config", the folder that holds all of them.
 */
package com.garlevel.omni.jts.ofweb.util;

public class OFConfigurationLocator
{
    private static final OFConfigurationLocator REFERENCE = new OFConfigurationLocator();

    public static OFConfigurationLocator getReference()
    {
        return REFERENCE;
    }

    public String getPath(String pKey)
    {
        return System.getProperty(pKey, System.getProperty("omniforms.config"));
    }
}
