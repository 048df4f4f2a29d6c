/*
 * Stand-in for the outside JSON library's JSONObject: json-simple's object under this name.
 */
package com.garlevel.json;

public class JSONObject extends org.json.simple.JSONObject
{
}
