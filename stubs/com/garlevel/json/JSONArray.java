/*
 * Stand-in for the outside JSON library's JSONArray: json-simple's array under this name.
 */
package com.garlevel.json;

public class JSONArray extends org.json.simple.JSONArray
{
}
