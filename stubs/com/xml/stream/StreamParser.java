package com.xml.stream;

import android.util.Xml;

import com.xml.stream.handler.ElementHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the com.xml.stream streaming parser (no registry serves it): reads XML with the
 * framework's XmlPullParser, namespaces on, and hands every element's start and end to each
 * handler in turn.
 */
public class StreamParser<T> {
    /**
     * Set to false to stop a parse; parse returns at the next element.
     */
    public volatile boolean running = true;

    private final ElementHandler<T>[] handlers;

    public StreamParser(ElementHandler<T>[] handlers) {
        this.handlers = handlers;
    }

    /**
     * Reads the document, its encoding taken from its XML declaration.
     *
     * @throws XmlParseException when the document is not well-formed: also when it holds no element
     *                           or ends with elements still open
     */
    public void parse(InputStream in, T target) throws XmlParseException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
            boolean elementSeen = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && running; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    texts.add(new StringBuilder());
                    elementSeen = true;
                    for (ElementHandler<T> handler : handlers) {
                        handler.start(parser, target);
                    }
                } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                    texts.get(texts.size() - 1).append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String text = texts.remove(texts.size() - 1).toString();
                    for (ElementHandler<T> handler : handlers) {
                        handler.end(parser, text, target);
                    }
                }
            }
            if (running && (!elementSeen || !texts.isEmpty())) {
                throw new XmlParseException(elementSeen ? "Document ends with open elements" : "Document holds no element", null);
            }
        } catch (XmlPullParserException e) {
            throw new XmlParseException(e.getMessage(), e);
        }
    }
}
