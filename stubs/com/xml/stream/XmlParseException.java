package com.xml.stream;

/**
 * Part of the stand-in for the com.xml.stream streaming parser (no registry serves it): thrown
 * when the input is not well-formed XML.
 */
public class XmlParseException extends Exception {
    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
