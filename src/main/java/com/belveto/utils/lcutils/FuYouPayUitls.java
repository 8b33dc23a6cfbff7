package com.belveto.utils.lcutils;

import android.util.Xml;

import com.belveto.entity.lcbean.FyInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class FuYouPayUitls {
    private static final String RESPONSEMSG = "RESPONSEMSG";
    private static final String RESPONSECODE = "RESPONSECODE";

    /**
     * Never returns null. A null or malformed input is caught below and yields a FyInfo holding
     * only the fields read before the failure.
     */
    public static FyInfo getFyInfo(String rspSdkData) {
        FyInfo fyInfo = new FyInfo();
        InputStream xml = null;
        try {
            try {
                xml = new ByteArrayInputStream(subIntercept(rspSdkData).getBytes());
                XmlPullParser rawPullParser = Xml.newPullParser();
                rawPullParser.setInput(xml, "UTF-8");
                int eventtype = rawPullParser.getEventType();
                while (eventtype != XmlPullParser.END_DOCUMENT) {
                    switch (eventtype) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String loadName = rawPullParser.getName();
                            if (RESPONSECODE.equals(loadName)) {
                                // nextText consumes the element's text and its end tag, so the
                                // loop continues after the element.
                                fyInfo.setResponseCode(rawPullParser.nextText());
                            } else if (RESPONSEMSG.equals(loadName)) {
                                fyInfo.setResponseMsg(rawPullParser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventtype = rawPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (xml != null) {
                    xml.close();
                }
            } catch (Exception e) {
                // ignore me
            }
        }
        return fyInfo;
    }

    /**
     * Drops everything up to and including the first "?>" and one trailing quote. For example,
     * `<?xml ...?><A>x</A>"` becomes `<A>x</A>`. With no "?>" the result is empty, so nothing is
     * parsed.
     */
    private static String subIntercept(String rspSdkData) {

        String data = "";
        String subString = "?>";
        int nIndex = rspSdkData.indexOf(subString);
        if (nIndex >= 0) {
            data = rspSdkData.substring(nIndex + subString.length());
        }
        if (data.endsWith("\"")) {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }
}
