/*
 * SAX handler that copies the text of chosen elements into a JSONObject keyed by element name.
 * Fields count only between the start and end of the element named rootTag or of one named
 * "Error". Inside that, a start tag in fieldNames sets inField, characters collects text while it
 * is set, and the end tag stores the text and clears it. getResult is read once parsing finishes.
 */
package com.garrovo.my2c2psdk.utils;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class PaymentXmlHandler extends DefaultHandler
{
    private boolean inRootElement = false;
    private boolean inField = false;
    private String rootTag;
    private String text;
    private HashSet<String> fieldNames;
    private JSONObject result;

    public PaymentXmlHandler(HashSet<String> fieldNames, String rootTag)
    {
        this.fieldNames = fieldNames;
        this.rootTag = rootTag;
        this.result = new JSONObject();
    }

    public final JSONObject getResult()
    {
        return this.result;
    }

    @Override
    public final void characters(char ch[], int startIndex, int endIndex)
    {
        if (inField) {
            // A field's text may arrive in several pieces
            this.text = (this.text == null ? "" : this.text) + new String(ch, startIndex, endIndex);
        }
    }

    @Override
    public final void endDocument()
    {
        this.inRootElement = false;
    }

    @Override
    public final void endElement(String namespaceURI, String localName, String tag)
    {
        // Without namespace processing the parser gives the name only as tag
        localName = localName.isEmpty() ? tag : localName;
        if (localName.equals(this.rootTag) || localName.equals("Error")) {
            this.inRootElement = false;
        }
        else if (fieldNames.contains(localName) && this.inRootElement) {
            try {
                // An element with no text is stored as an empty string. A repeated field name
                // overwrites the earlier value, so the last one wins.
                if (this.text == null) {
                    this.text = "";
                }

                this.result.put(localName, this.text);
            }
            catch (JSONException ex) {
                // A failed put is only logged, so the field is left out and text is still reset
                // below.
                ex.printStackTrace();
            }

            this.text = null;
        }

        // Closing any element, including one that is not collected, stops text collection.
        this.inField = false;
    }

    @Override
    public final void startDocument()
    {
        // Do nothing
    }

    @Override
	public final void startElement(String namespaceURI, String localName, String tag,
	    Attributes attributes)
	{
        localName = localName.isEmpty() ? tag : localName;
        if (localName.equals(this.rootTag) || localName.equals("Error")) {
            this.inRootElement = true;
        }
        else if (fieldNames.contains(localName) && this.inRootElement) {
            this.inField = true;
        }
	}
}
