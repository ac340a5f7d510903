/*
 * Reads lines of the form @name:<value>, optionally preceded by parent annotations joined with
 * ":@". getPropertiesMap returns the name-to-value pairs and fills the child-to-parent map as a
 * side effect, so getgChildParentMap returns an empty map until getPropertiesMap has run.
 */
package com.brirevo.ditajavadoc.converter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class would generate the Map of all the tokens which are used in the
 * input file and which need to be replaced by their correspondingly defined
 * values. It takes in the property file as the argument and returns a Map of
 * (tokens,values).
 * 
 */

public class PropertiesFileProcessor {

    private File propertyFile;

    private HashMap<String,String> gChildParentMap;

    public PropertiesFileProcessor(File propertyFile) {
        this.propertyFile = propertyFile;
        gChildParentMap = new HashMap<String,String>();
    }

    public HashMap<String,String> getgChildParentMap() {
        return gChildParentMap;
    }

    public HashMap<String, String> getPropertiesMap() throws IOException {
        HashMap<String, String> pMap = new HashMap<String, String>();
        FileReader input = new FileReader(propertyFile);
        BufferedReader br = new BufferedReader(input);
        try {
            String strLine;
            int lineNumber = 0;

            while ((strLine = br.readLine()) != null) {
                lineNumber++;

                if (!strLine.startsWith("@"))
                    continue;

                String sAnnotations = "";
                if (strLine.startsWith("@") && strLine.lastIndexOf(":<") != -1) {
                    sAnnotations = strLine.substring(0, strLine.lastIndexOf(":<"));

                    String sAnnotation = "";
                    if (sAnnotations.lastIndexOf(":@") != -1)
                        sAnnotation = strLine.substring(sAnnotations.lastIndexOf(":@") + 1);
                    else
                        sAnnotation = strLine;

                    int iInd = sAnnotation.indexOf(":<");
                    String name = sAnnotation.substring(0, iInd);

                    // The "+ 1" skips the colon, so the value keeps its leading '<'.
                    String value = sAnnotation.substring(iInd + 1);
                    pMap.put(name.trim(), value.trim());
                    String sParent = "";
                    String sChild = "";
                    if (sAnnotations.lastIndexOf(":@") > 0) {
                        sParent = sAnnotations.substring(0, sAnnotations.lastIndexOf(":@"));
                        sChild = sAnnotations.substring(sAnnotations.lastIndexOf(":@") + 1);
                    } else {
                        sParent = "NONE";
                        sChild = sAnnotations;
                    }
                    gChildParentMap.put(sChild, sParent);
                }
            }
        } finally {
            input.close();
        }
        return pMap;
    }
}
