/*
 * Checks that PaymentXmlHandler collects the listed child elements of the named root into a
 * JSONObject. Entities must be decoded, the text of each field kept whole, and elements not in the
 * set left out.
 */
package com.garrovo.my2c2psdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class PaymentXmlHandlerTest {

    /** As the payment callbacks parse a response: the default parser, listed fields of the root. */
    @Test
    public void keepsWholeTextOfListedFieldsUnderTheRoot() throws Exception {
        // The set names the fields to keep, and the second argument names the root element they
        // must sit under.
        PaymentXmlHandler handler = new PaymentXmlHandler(new HashSet<>(Arrays.asList("respCode", "openURL", "failReason")), "PaymentResponse");
        // "&amp;" inside a value can make a SAX parser deliver the text in several characters()
        // calls, so these values also check that the pieces are joined; the unlisted "secret" must
        // not appear in the result.
        String xml = "<PaymentResponse><respCode>1000</respCode><openURL>https://acs.test/p?a=1&amp;b=2</openURL>"
                + "<failReason>A &amp; B</failReason><secret>x</secret></PaymentResponse>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);

        JSONObject result = handler.getResult();
        assertEquals("1000", result.getString("respCode"));
        assertEquals("https://acs.test/p?a=1&b=2", result.getString("openURL"));
        assertEquals("A & B", result.getString("failReason"));
        assertFalse(result.has("secret"));
    }
}
