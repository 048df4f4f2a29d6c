package com.garlevel.omniforms.xmlviewerapi;

/**
 * Marks the classes that read and write the workflow server's request and response XML.
 */
public interface IFormXMLTags
{
}
