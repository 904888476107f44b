package com.xml.stream.handler;

import org.xmlpull.v1.XmlPullParser;

/**
 * Part of the stand-in for the com.xml.stream streaming parser (no registry serves it): receives
 * the start and end of every element that StreamParser reads. The parser passed in stands on the
 * element's tag, so its name, namespace, depth and, at the start, attributes can be read.
 */
public abstract class ElementHandler<T> {
    public void start(XmlPullParser parser, T target) {
    }

    /**
     * @param text the character data directly inside the element
     */
    public void end(XmlPullParser parser, String text, T target) {
    }
}
