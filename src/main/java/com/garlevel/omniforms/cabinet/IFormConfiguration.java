/*
 * Loads cablist.ini from the ofcommon folder under the application path into a new Properties
 * object and publishes it through a volatile static field. getCabList reloads the file on every
 * call; a missing file or read error is thrown, and cabList keeps its previous value.
 */
package com.garlevel.omniforms.cabinet;

import com.garlevel.omniforms.util.IFormUtility;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class IFormConfiguration {

    static volatile Properties cabList = null;

    public static void loadCabProperties() throws Exception {
        File fIni = new File(IFormUtility.getStrOAApplicationPath() + "ofcommon" + File.separator + "cablist.ini");
        Properties loaded = new Properties();
        try {
            if (fIni.isFile() && fIni.exists()) {
                FileInputStream is = new FileInputStream(fIni);
                try {
                    loaded.load(is);
                } finally {
                    is.close();
                }
                // Assigned only after a full load, so readers never see a partly filled set.
                cabList = loaded;
            } else {
                throw new Exception("cablist.ini not present");
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static Properties getCabList() throws Exception {
        loadCabProperties();
        return cabList;
    }

}
