/*
 * Turns an XML resource of extra elements into a Bundle with the framework's parser.
 */
package com.belvalin.utils;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ResourceBundles {

    /**
     * Reads an XML resource whose root holds &lt;extra android:name="..." android:value="..."/&gt;
     * elements into a Bundle. A file that fails to parse gives the entries read so far.
     */
    public static Bundle load(Resources resources, int xmlId) {
        Bundle bundle = new Bundle();
        XmlResourceParser parser = resources.getXml(xmlId);
        try {
            int type;
            // Skips events before the root start tag; a document without elements ends the loop at
            // END_DOCUMENT and yields an empty Bundle.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type == XmlPullParser.START_TAG) {
                // The framework method reads the root's extra children into the bundle.
                resources.parseBundleExtras(parser, bundle);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the parser is released on every path, including parse
            // failures.
            parser.close();
        }
        return bundle;
    }
}
