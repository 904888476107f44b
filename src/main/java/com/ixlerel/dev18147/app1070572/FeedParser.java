package com.ixlerel.dev18147.app1070572;

import android.content.ContentValues;

import com.xml.stream.handler.ElementHandler;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * The handlers that read RSS 2.0, RSS 1.0 (RDF) and Atom feeds for StreamParser. Each item is
 * collected under the entries table's column names and handed to the FeedWriter when it ends.
 */
public final class FeedParser {
    static final String RSS1 = "http://purl.org/rss/1.0/";
    static final String ATOM = "http://www.w3.org/2005/Atom";
    static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    static final String DUBLIN_CORE = "http://purl.org/dc/elements/1.1/";
    static final String MEDIA = "http://search.yahoo.com/mrss/";

    /**
     * Adds the handler to the list. With mediaSupport it reads Media RSS (media:content,
     * media:thumbnail) and Atom enclosures; with extensions, content:encoded and dc:date.
     */
    public void addParser(List<ElementHandler> parsers, FeedHandler handler, boolean mediaSupport, boolean extensions) {
        handler.mediaSupport = mediaSupport;
        handler.extensions = extensions;
        parsers.add(handler);
    }

    /**
     * Reads the title of the channel element and the items, both in the feed's namespace.
     */
    public static class FeedHandler extends ElementHandler<FeedWriter> {
        private final String namespace;
        private final String channelElement;
        private final String itemElement;
        boolean mediaSupport;
        boolean extensions;
        /**
         * Whether RSS enclosure elements give the media link.
         */
        boolean enclosures;
        private int channelDepth = -1;
        private int itemDepth = -1;
        private ContentValues item;

        FeedHandler(String namespace, String channelElement, String itemElement) {
            this.namespace = namespace;
            this.channelElement = channelElement;
            this.itemElement = itemElement;
        }

        @Override
        public void start(XmlPullParser parser, FeedWriter writer) {
            String ns = parser.getNamespace();
            String name = parser.getName();
            if (item == null) {
                if (namespace.equals(ns) && name.equals(itemElement)) {
                    item = new ContentValues();
                    itemDepth = parser.getDepth();
                } else if (namespace.equals(ns) && name.equals(channelElement)) {
                    channelDepth = parser.getDepth();
                }
                return;
            }
            String url = parser.getAttributeValue(null, "url");
            String type = parser.getAttributeValue(null, "type");
            if (mediaSupport && MEDIA.equals(ns) && name.equals("content")
                    && isImage(parser.getAttributeValue(null, "medium"), type)) {
                putFirst("media_link", url);
            } else if (mediaSupport && MEDIA.equals(ns) && name.equals("thumbnail")) {
                putFirst("thumb", url);
            } else if (enclosures && ns.equals("") && name.equals("enclosure") && isImage(null, type)) {
                putFirst("media_link", url);
            } else if (namespace.equals(ATOM) && ATOM.equals(ns) && name.equals("link") && parser.getDepth() == itemDepth + 1) {
                String rel = parser.getAttributeValue(null, "rel");
                String href = parser.getAttributeValue(null, "href");
                if (rel == null || rel.equals("alternate")) {
                    putFirst("link", href);
                } else if (mediaSupport && rel.equals("enclosure") && isImage(null, type)) {
                    putFirst("media_link", href);
                }
            }
        }

        @Override
        public void end(XmlPullParser parser, String text, FeedWriter writer) {
            int depth = parser.getDepth();
            String ns = parser.getNamespace();
            String name = parser.getName();
            if (item == null) {
                if (depth == channelDepth + 1 && namespace.equals(ns) && name.equals("title")) {
                    writer.setChannelTitle(text.trim());
                } else if (depth == channelDepth) {
                    // RSS 1.0 items and images stand beside the channel, at its depth
                    channelDepth = -1;
                }
            } else if (depth == itemDepth) {
                writer.write(item);
                item = null;
            } else if (depth == itemDepth + 1) {
                String column = column(ns, name);
                if (column != null) {
                    putFirst(column, text.trim());
                }
            }
        }

        /**
         * The entries column an item's child element fills, or null.
         */
        private String column(String ns, String name) {
            if (namespace.equals(ns)) {
                if (name.equals("title")) {
                    return "title";
                } else if (name.equals("link") && !namespace.equals(ATOM)) {
                    return "link";
                } else if (name.equals("description")) {
                    return "description";
                } else if (name.equals("summary")) {
                    return "summary";
                } else if (name.equals("content")) {
                    return "content";
                } else if (name.equals("pubDate") || name.equals("published") || name.equals("updated")) {
                    return "pubdate";
                }
            } else if (extensions && CONTENT.equals(ns) && name.equals("encoded")) {
                return "content";
            } else if (extensions && DUBLIN_CORE.equals(ns) && name.equals("date")) {
                return "pubdate";
            }
            return null;
        }

        private static boolean isImage(String medium, String type) {
            return medium != null ? medium.equals("image") : type == null || type.startsWith("image/");
        }

        /**
         * Keeps the first non-empty value of a column.
         */
        private void putFirst(String column, String value) {
            if (value != null && !value.equals("") && !item.containsKey(column)) {
                item.put(column, value);
            }
        }
    }

    /**
     * The channel of an RSS 1.0 (RDF) feed, whose items stand beside it.
     */
    public static final class RdfChannelParser extends FeedHandler {
        public RdfChannelParser() {
            super(RSS1, "channel", null);
        }
    }

    /**
     * The items of an RSS 1.0 (RDF) feed.
     */
    public static final class RdfItemParser extends FeedHandler {
        public RdfItemParser() {
            super(RSS1, null, "item");
        }
    }

    /**
     * RSS 2.0 (and 0.9x) channel and items; with mediaSupport, image enclosures give the media link.
     */
    public static final class RssParser extends FeedHandler {
        public RssParser(boolean mediaSupport) {
            super("", "channel", "item");
            enclosures = mediaSupport;
        }
    }

    /**
     * Atom feed and entries.
     */
    public static final class AtomParser extends FeedHandler {
        public AtomParser() {
            super(ATOM, "feed", "entry");
        }
    }
}
