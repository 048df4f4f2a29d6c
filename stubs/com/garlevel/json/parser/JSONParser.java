/*
 * Stand-in for the outside JSON library's parser: json-simple's parser, building this library's
 * JSONObject and JSONArray.
 */
package com.garlevel.json.parser;

import com.garlevel.json.JSONArray;
import com.garlevel.json.JSONObject;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.ParseException;

public class JSONParser
{
    private static final ContainerFactory FACTORY = new ContainerFactory()
    {
        public Map createObjectContainer()
        {
            return new JSONObject();
        }

        public List creatArrayContainer()
        {
            return new JSONArray();
        }
    };

    public Object parse(Reader pReader) throws IOException, ParseException
    {
        return new org.json.simple.parser.JSONParser().parse(pReader, FACTORY);
    }

    public Object parse(String pText) throws ParseException
    {
        return new org.json.simple.parser.JSONParser().parse(pText, FACTORY);
    }
}
